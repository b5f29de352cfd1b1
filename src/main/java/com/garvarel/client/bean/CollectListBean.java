package com.garvarel.client.bean;

//收藏列表项：活动、招聘、商家、优惠等共用
public class CollectListBean {
	 /**
	  * Holds fields for every kind of collection entry. Fields not used by an entry's type stay
	  * null or 0.
	  */
	 public String id;   //ID
	 public String title; //活动标题
	 public String picPath;//图片uri
	 public String host;//主办方
	 public int status;//状态
	 public String shopId; //商家id
	 public String shopName;//商家名称
	 public String logo;//商家图片
	 public String jdTitle;//招聘标题
	 public int type;//类型
	 public int salaryType;//	薪金类别
	 /**
	  * Salary bounds are strings, so comparisons need parsing first.
	  */
	 public String salaryFrom;//	底薪
	 public String salaryTo;//薪水
	 public String address;
	 public String smallCate1Name;//    商家小分类
	 public String name;//名称
	 /**
	  * All price and discount values are strings, not numbers.
	  */
	 public String oldPrice;//原价
    public String consume;//满多少
    public String derate;//减多少
	 public String discount;//	优惠折扣            
	 public String nowPrice;//现价            
    public String numberOfPeoPle;	//	人数
    public String activeTimeStart;//活动开始时间
    public String activeTimeEnd;//活动结束时间
    public int activeTimeType;
    public int tag;//	标签
     /**
      * stars is the only fractional score field here.
      */
     public float stars;//得分
    public String avgPrice;//人均价格
    public String price;
    public int isProvideFood;
    public int hasPromotion;//	是否有打折商品[0：否；1：是]
    public int isCommission;
    public int isWrap;
    public int isDelivery;//	是否送货上门  0否 1是
    public int hasRecruitment;//[0：否；1：是]
    public int isExpire;//是否过期
    public int isReservation;//	是否预定 0：否；1：是

}
