/*
 * Application object that records itself as the static instance, starts the map SDK, push service
 * and statistics client, logs the first configured statistics event, and installs the crash
 * handler. It also carries state between screens in public fields: current city, coordinates, and
 * fileList, which the image pager fills before opening the viewer.
 */
package com.garvarel.client.application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.frontia.api.FrontiaStatistics;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.SendStrategyEnum;
import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.bean.AttactmentBean;
import com.garvarel.client.ui.R;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.CrashHandler;

import java.util.LinkedList;

public class MyApplication extends FrontiaApplication {
	private static MyApplication mInstance = null;
	
	public boolean m_bKeyRight = true;
	
	public String cityId;//当前城市的ID
	public String cityCode;//当前城市的code
	public String cityName;//当前城市的名称
	
	public double lon;//当前所在位置的经度
	public double lat;//当前所在位置的纬度
	/**待浏览的图片列表*/
	public LinkedList<AttactmentBean> fileList;
	
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance returns this object; before onCreate runs it returns null.
		mInstance = this;
		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(this);
		
		//极光推送
		// 关闭日志
		JPushInterface.setDebugMode(false);
		// 初始化 JPush
		JPushInterface.init(this);
		JPushInterface.resumePush(this);//恢复推送
		// Uses the device id as the push alias, with no tags.
		JPushInterface.setAliasAndTags(this, CommonUtil.getDeviceId(this), null);
		
		// Must run before logEvent, which reads the static stat this fills in.
		getBdStatistics();
		// Logs entry 0 of the paired id and name arrays, so both need at least one item.
		BdStatistics.logEvent(stat, getResources().getStringArray(R.array.bd_statistic_id_arr)[0], getResources().getStringArray(R.array.bd_statistic_name_arr)[0]);
		
		CrashHandler handle = CrashHandler.getInstance();
		handle.init(this);
	}
	
	public static MyApplication getInstance(){
		return mInstance;
	}
	
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	/**首次调用时初始化百度统计，之后返回同一实例
	 * 
		* return: FrontiaStatistics
	 */
	static FrontiaStatistics stat = null;
	/**
	 * stat is static and built only on the first call; later calls return it unchanged.
	 */
	public FrontiaStatistics getBdStatistics(){
		if(null==stat){
			// 第一个参数    ： Context或 Activity
			// 第二个参数    ： 百度开发者平台 AppKey
			Frontia.init(this.getApplicationContext(), "YOUR_FRONTIA_API_KEY");
			stat = Frontia.getStatistics();
			stat.setAppDistributionChannel("X-men", true);
			stat.setSessionTimeout(50);
			//开启异常（Exception）日志的上传
			stat.enableExceptionLog();
			stat.setReportId("YOUR_REPORT_ID");
			// 按时间间隔发送统计数据
			stat.start(
					SendStrategyEnum.SET_TIME_INTERVAL,
					10,
					10,
					false);
		}
		
		
		return stat;
	}
	

}
