/*
 * Shows a pull-to-refresh grid of prizes that can be bought with points, shows the logged-in
 * user's point balance, and lets the user redeem a prize. Pages of prizes come back through
 * PrizesControl into getPrizes. That method uses isDrop and currentPageNo to decide whether to
 * replace or extend the shared prizes list. Point queries and redemptions both answer through
 * getResultStringData, which tells them apart by the type field that queryMyIntegral and cashGift
 * set before sending. Tapping a grid item checks login, stock and curScore, then opens either the
 * shortfall dialog or the delivery form, whose commit button calls cashGift. A successful
 * redemption reloads page one and queries the points again.
 */
package com.garvarel.client.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvarel.client.R;
import com.garvarel.client.adapters.GridPrizesAdapter;
import com.garvarel.client.bean.PrizeBean;
import com.garvarel.client.controls.CashGiftControl;
import com.garvarel.client.controls.GetIntegralControl;
import com.garvarel.client.controls.PrizesControl;
import com.garvarel.client.interfaces.ResultPrizesInterface;
import com.garvarel.client.interfaces.ResultStringInterface;
import com.garvarel.client.request.RequestCashGiftBean;
import com.garvarel.client.request.RequestGoodsListBean;
import com.garvarel.client.result.ResultPrizesBean;
import com.garvarel.client.result.ResultStringBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 积分兑换界面
 */
public class IntegralShopActivity extends BaseActivity implements ResultStringInterface, ResultPrizesInterface {

	/**
	 * The header pull always reloads page one; the footer pull exists only while getPrizes has set
	 * Mode.BOTH.
	 */
	@ViewInject(R.id.integral_shop_gridv)
	PullToRefreshGridView integral_shop_gridv;
	@ViewInject(R.id.integral_shop_user_name_tv)
	TextView integral_shop_user_name_tv;
	@ViewInject(R.id.integral_shop_myintegral_value_tv)
	TextView integral_shop_myintegral_value_tv;

	/**
	 * The append path in getPrizes only adds to prizes and calls notifyDataSetChanged; setData was
	 * handed that same list on the earlier replace.
	 */
	GridPrizesAdapter prizesAdapter;

	/**
	 * A 1-based page number copied into request.pg.currentPage. A pull-up raises it before
	 * sending, and getPrizes lowers it again if that load fails.
	 */
	int currentPageNo = 1;

	/**
	 * Set by each caller just before queryPrizes, and read by getPrizes when the response arrives.
	 */
	int isDrop = 0;//0==第一次加载  1==下拉刷新，  2==上拉查询更多

	/**
	 * Built once with pageSize set; later calls change only currentPage.
	 */
	RequestGoodsListBean request;

	PrizesControl prizesControl;

	/**
	 * Backs the grid and is indexed by grid position in itemClick. It stays null until the first
	 * successful page.
	 */
	LinkedList<PrizeBean> prizes;

	/**
	 * Taken from rocketImage's background in queryPrizes while the list is empty, and stopped at
	 * the start of every getPrizes.
	 */
	AnimationDrawable rocketAnimation;
	ImageView rocketImage;         //加载动画
	LinearLayout empty_include;    //显示布局
	/**
	 * Position of the last item loaded before a pull-up; getPrizes scrolls back to it after
	 * appending.
	 */
	int lastIndex;             //当前界面下标位置

	GetIntegralControl getIntegralControl;
	/**
	 * Must be set before the request goes out, because getResultStringData only sees this flag to
	 * tell the two responses apart.
	 */
	int type = 0;// 0 == 查询积分  1 == 兑现

	// dialog_lack_of_interal
	Dialog mLackOfIntegralDialog;
	TextView dialog_lack_of_interal_current_interal_tv;
	Button dialog_lack_of_interal_konw_btn;

	/**
	 * Balance parsed from the last successful point query. It stays 0 until a query succeeds, and
	 * itemClick compares prize scores against it.
	 */
	int curScore;

	/**
	 * The prize tapped last. Both showCashGiftDialog and cashGift read its name, id, score and
	 * isReal.
	 */
	PrizeBean curPrize;

	Dialog cashGiftDialog;
	TextView dialog_cash_gift_goods_tv;
	EditText dialog_cash_gift_name_et;
	EditText dialog_cash_gift_phone_et;
	EditText dialog_cash_gift_address_et;
	CheckBox dialog_cash_gift_protocol_cb;
	Button dialog_cash_gift_commit_btn;
	Button dialog_cash_gift_close_btn;

	CashGiftControl cashGiftControl;
	/**
	 * Reused for every redemption; cashGift overwrites each field before sending.
	 */
	RequestCashGiftBean requestCashGift;

	@OnClick(value = { R.id.title_back_btn, R.id.integral_shop_myintegral_tv, R.id.integral_shop_history_tv, R.id.title_more_btn })
	public void btnClick(View view) {
		Intent intent;
		switch (view.getId()) {

			case R.id.title_back_btn:
				exitFunction();
				break;

			case R.id.integral_shop_myintegral_tv:
				// When isLogin returns false it has already opened the login screen for a result,
				// and onActivityResult then loads the points.
				if (isLogin()) {// 查询积分
					queryMyIntegral();
				}
				break;

			case R.id.integral_shop_history_tv:
				if (isLogin()) {// 积分兑换记录
					intent = new Intent();
					intent.setClass(this, HistoryintegralListActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.title_more_btn:
				intent = new Intent();
				intent.setClass(this, MyWebActivity.class);
				intent.putExtra("typeNum", 4);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intergral_shop);
		ViewUtils.inject(this);

		// initParams must run first, because initView hands the adapter it creates to the grid.
		initParams();
		initView();
		initListener();

		// Points are only queried when a non-empty authCode is stored, but the prize list loads
		// either way.
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		if (authCode != null && authCode.length() > 0) {
			queryMyIntegral();// 查询积分
			integral_shop_user_name_tv.setText(xmlDB.getKeyStringValue("loginname", ""));
		}

		queryPrizes();
	}

	@Override
	protected void initParams() {
		prizesAdapter = new GridPrizesAdapter(this);
	}

	@Override
	protected void initView() {
		integral_shop_gridv.setMode(Mode.PULL_FROM_START);
		GridView mPullRefreshGridView = integral_shop_gridv.getRefreshableView();
		mPullRefreshGridView.setSelector(new ColorDrawable(0));// 设置点击某个项时的背景颜色为透明色

		// A single inflated view holds both the loading spinner and empty_include. The grid shows
		// it only while the adapter has no items; queryPrizes hides empty_include while the
		// spinner runs, and getPrizes shows it again.
		View view = LayoutInflater.from(this).inflate(R.layout.load_animation, null);
		rocketImage = (ImageView) view.findViewById(R.id.imageView1);
		rocketImage.setBackgroundResource(R.anim.load_animation);
		empty_include = (LinearLayout) view.findViewById(R.id.empty_include);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageView empty_refresh_iv = (ImageView) view.findViewById(R.id.empty_refresh_iv);
		// Tapping the refresh icon on the empty view reloads page one.
		empty_refresh_iv.setOnClickListener(refreshListListener);
		mPullRefreshGridView.setEmptyView(view);
		integral_shop_gridv.setAdapter(prizesAdapter);
	}

	@Override
	protected void initListener() {
		integral_shop_gridv.setOnItemClickListener(itemClick);
		integral_shop_gridv.setOnRefreshListener(refreshListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a login screen that reports a changed value leads to re-reading authCode and
		// refreshing the balance and name.
		if (requestCode == ConstInt.REQUEST_LOGINACTIVITY_CODE && ConstInt.RESULT_VALUECHANGED_CODE == resultCode) {
			String authCode = xmlDB.getKeyStringValue("authCode", null);
			if (authCode != null && authCode.length() > 0) {
				queryMyIntegral();// 查询积分
				integral_shop_user_name_tv.setText(xmlDB.getKeyStringValue("loginname", ""));
			}
		}
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		// Detaches the adapter and listeners from the grid, then calls destory on each control and
		// drops the references.
		if (integral_shop_gridv != null) {
			integral_shop_gridv.setAdapter(null);
			integral_shop_gridv.setOnItemClickListener(null);
			integral_shop_gridv = null;
		}
		itemClick = null;
		if (getIntegralControl != null) {
			getIntegralControl.destory();
			getIntegralControl = null;
		}
		request = null;

		if (prizesControl != null) {
			prizesControl.destory();
			prizesControl = null;
		}

		if (prizesAdapter != null) {
			prizesAdapter.destoryRes();
			prizesAdapter = null;
		}

		if (prizes != null) {
			prizes.clear();
			prizes = null;
		}

		curPrize = null;

		if (cashGiftControl != null) {
			cashGiftControl.destory();
			cashGiftControl = null;
		}
		requestCashGift = null;
	}

	/**
	 * 是否登录，未登录时跳转登录界面
	 * @return 是否已登录
	 */
	boolean isLogin() {
		// Besides answering, a missing or empty authCode makes this method start LoginActivity for
		// a result.
		boolean flag = false;
		String authCode = xmlDB.getKeyStringValue("authCode", null);
		if (authCode != null && authCode.length() > 0) {
			flag = true;
		} else {
			Intent intent = new Intent(IntegralShopActivity.this, LoginActivity.class);
			startActivityForResult(intent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
		}
		return flag;
	}

	/**
	 * 查询我的积分
	 */
	void queryMyIntegral() {
		if (getIntegralControl == null) {
			getIntegralControl = new GetIntegralControl(this);
		}
		// The progress dialog shown here is closed by getResultStringData.
		show_prossdialog("");
		getIntegralControl.requestGetIntegral(xmlDB.getKeyStringValue("userid", null), xmlDB.getKeyStringValue("authCode", null));
		type = 0;
	}

	/**
	 * request 回调接口    --   查询 我的积分值；兑换礼品
	 */
	@Override
	public void getResultStringData(ResultStringBean data) {
		// Both the progress dialog and the redemption form are dismissed for every response,
		// failures included, so a rejected redemption also closes the form.
		cancle_prossdialog();

		if (cashGiftDialog != null && cashGiftDialog.isShowing()) {
			cashGiftDialog.dismiss();
		}

		if (data != null) {
			if (data.status == 1) {// 成功
				if (data.returnSingleObject != null) {
					if (type == 0) {// 查询积分
						integral_shop_myintegral_value_tv.setText(data.returnSingleObject);
						// An empty string leaves curScore as it was; for example "350" sets
						// curScore to 350.
						if (data.returnSingleObject.length() > 0) {
							curScore = Integer.parseInt(data.returnSingleObject);
						}
					} else {// 兑换礼品
						ToastUtil.showToast(this, "兑换成功", false);
						// Page 1 with isDrop 1 makes getPrizes replace the list. queryMyIntegral
						// then sets type back to 0 for the balance response.
						currentPageNo = 1;
						isDrop = 1;
						queryPrizes();// 刷新兑换列表
						queryMyIntegral(); // 刷新我的积分
					}
				}
			} else {
				// Any status other than 1 shows the server's errorMsg. A success with a null
				// returnSingleObject changes nothing.
				ToastUtil.showToast(this, data.errorMsg, false);
			}
		} else {// 数据异常
			ToastUtil.showToast(this, R.string.request_error, false);
		}
	}

	/**
	 * 查询礼品列表
	 */
	void queryPrizes() {
		if (prizesControl == null) {
			prizesControl = new PrizesControl(this);
		}

		if (request == null) {
			request = new RequestGoodsListBean();
			request.pg.pageSize = ConstInt.PAGECOUNT;
		}
		request.pg.currentPage = currentPageNo;
		prizesControl.requestPrizes(request);

		// The spinner runs only when nothing is loaded yet; refreshing or paging an existing list
		// relies on the pull header or footer instead.
		if (prizes == null || prizes.size() == 0) {
			empty_include.setVisibility(View.GONE);

			rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
			rocketAnimation.start();
		}
	}

	@Override
	public void getPrizes(ResultPrizesBean data) {
		// These three steps run before data is examined, so the refresh state and empty view are
		// reset on failures too.
		integral_shop_gridv.onRefreshComplete();
		empty_include.setVisibility(View.VISIBLE);
		rocketAnimation.stop();

		if (data != null) {
			if (data.status == 1) {
				// Both the first load and a pull-down replace the list; a pull-down first clears
				// the old list.
				if (isDrop == 0) {
					prizes = data.returnListObject;
					prizesAdapter.setData(data.returnListObject);
				} else if (isDrop == 1) {// 下拉刷新
					if (prizes != null) {
						prizes.clear();
						prizes = null;
					}
					prizes = data.returnListObject;
					prizesAdapter.setData(data.returnListObject);
				} else {// 上拉加载更多
					if (prizes == null) {
						prizes = new LinkedList<PrizeBean>();
					}
					if (data.returnListObject != null && data.returnListObject.size() > 0) {
						prizes.addAll(data.returnListObject);
						prizesAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast(this, "暂无更多数据", false);
					}
				}
				// For example, if 20 items were shown before the pull-up, lastIndex is 19 and the
				// grid selects that item after the append.
				if (isDrop == 2 && integral_shop_gridv != null) {
					GridView mPullRefreshGridView = integral_shop_gridv.getRefreshableView();
					mPullRefreshGridView.setSelection(lastIndex);
				}
				// A full page (size at least PAGECOUNT) turns pull-up on. A shorter or null page
				// is treated as the last one and leaves only pull-down, so paging stops there.
				if (data.returnListObject != null && data.returnListObject.size() >= ConstInt.PAGECOUNT) {
					if (integral_shop_gridv.getMode() != Mode.BOTH) {
						integral_shop_gridv.setMode(Mode.BOTH);
					}
				} else {// 返回数据不足
					if (integral_shop_gridv.getMode() != Mode.PULL_FROM_START) {
						integral_shop_gridv.setMode(Mode.PULL_FROM_START);
					}
				}
			} else if (data.status == ConstInt.RESULT_RELOGIN_CODE) {// 需要重新登录
				showReLoginDialog(data.errorMsg);
				// Rolling the page back means the next pull-up asks for the same page. For
				// example, a failed request for page 3 sets currentPageNo back to 2, and the next
				// pull sends 3 again.
				if (isDrop == 2) {
					currentPageNo--; // 请求失败，回退页码
				}
			} else {
				ToastUtil.showToast(this, data.errorMsg, false);

				if (isDrop == 2) {
					currentPageNo--; // 请求失败，回退页码
				}
			}
		} else {// 数据异常
			ToastUtil.showToast(this, R.string.request_error, false);
			if (isDrop == 2) {
				currentPageNo--;// 请求失败，回退页码
			}
		}
	}

	/**
	 * 积分不足提示框
	 * @param score 还差的积分值
	 */
	void showLackOfIntegralDialog(int score) {
		// Built once and reused; only the shortfall text changes on later calls.
		if (mLackOfIntegralDialog == null) {
			mLackOfIntegralDialog = new Dialog(this, R.style.shareDialog);
			mLackOfIntegralDialog.setContentView(R.layout.dialog_lack_of_interal);
			mLackOfIntegralDialog.setCanceledOnTouchOutside(true);

			dialog_lack_of_interal_current_interal_tv = (TextView) mLackOfIntegralDialog.findViewById(R.id.dialog_lack_of_interal_current_interal_tv);
			dialog_lack_of_interal_konw_btn = (Button) mLackOfIntegralDialog.findViewById(R.id.dialog_lack_of_interal_konw_btn);

			dialog_lack_of_interal_konw_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mLackOfIntegralDialog.isShowing())
						mLackOfIntegralDialog.dismiss();
				}
			});
		}
		// Dismissing before show keeps the dialog from being shown twice when it is already open.
		if (mLackOfIntegralDialog.isShowing()) {
			mLackOfIntegralDialog.dismiss();
		}
		dialog_lack_of_interal_current_interal_tv.setText(score + "");

		mLackOfIntegralDialog.show();
	}

	/**
	 * 显示填写 兑奖信息框
	 */
	void showCashGiftDialog() {
		// Built once and reused. It is not closed by touching outside, the text fields keep what
		// was typed before, and the agreement box is re-checked on every opening.
		if (cashGiftDialog == null) {
			cashGiftDialog = new Dialog(this, R.style.shareDialog);
			cashGiftDialog.setContentView(R.layout.dialog_cash_gift);
			cashGiftDialog.setCanceledOnTouchOutside(false);

			dialog_cash_gift_goods_tv = (TextView) cashGiftDialog.findViewById(R.id.dialog_cash_gift_goods_tv);

			dialog_cash_gift_name_et = (EditText) cashGiftDialog.findViewById(R.id.dialog_cash_gift_name_et);
			dialog_cash_gift_phone_et = (EditText) cashGiftDialog.findViewById(R.id.dialog_cash_gift_phone_et);
			dialog_cash_gift_address_et = (EditText) cashGiftDialog.findViewById(R.id.dialog_cash_gift_address_et);
			dialog_cash_gift_protocol_cb = (CheckBox) cashGiftDialog.findViewById(R.id.dialog_cash_gift_protocol_cb);

			dialog_cash_gift_commit_btn = (Button) cashGiftDialog.findViewById(R.id.dialog_cash_gift_commit_btn);
			dialog_cash_gift_close_btn = (Button) cashGiftDialog.findViewById(R.id.dialog_cash_gift_close_btn);

			dialog_cash_gift_commit_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cashGift();
				}
			});
			dialog_cash_gift_close_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cashGiftDialog.isShowing())
						cashGiftDialog.dismiss();
				}
			});
		}
		if (cashGiftDialog.isShowing())
			cashGiftDialog.dismiss();

		dialog_cash_gift_goods_tv.setText(curPrize.name);
		dialog_cash_gift_protocol_cb.setChecked(true);

		cashGiftDialog.show();
	}

	/**
	 * Checks the fields in order: name, phone (present and passing CommonUtil.checkPhoneNum),
	 * address for physical prizes only, then the agreement box. The first failure shows a toast
	 * and returns without sending anything. Otherwise it sends userId, the prize id and the prize
	 * score as a string.
	 */
	void cashGift() {
		if (requestCashGift == null) {
			requestCashGift = new RequestCashGiftBean();
		}

		requestCashGift.userName = dialog_cash_gift_name_et.getText().toString().trim();// 收货人姓名
		if (requestCashGift.userName.length() == 0) {
			ToastUtil.showToast(this, "请输入姓名！", false);
			return;
		}
		requestCashGift.phone = dialog_cash_gift_phone_et.getText().toString().trim();// 联系电话
		if (requestCashGift.phone.length() == 0) {
			ToastUtil.showToast(this, "请输入联系方式！", false);
			return;
		} else if (!CommonUtil.checkPhoneNum(requestCashGift.phone)) {
			ToastUtil.showToast(this, "请输入正确的联系方式！", false);
			return;
		}
		requestCashGift.address = dialog_cash_gift_address_et.getText().toString().trim();// 收货地址
		// For other prizes the trimmed address, possibly empty, is still sent.
		if (curPrize.isReal == 1) {// 1 == 实体礼物，需要收货地址
			if (requestCashGift.address.length() == 0) {
				ToastUtil.showToast(this, "请输入收货地址！", false);
				return;
			}
		}
		if (!dialog_cash_gift_protocol_cb.isChecked()) {
			ToastUtil.showToast(this, "请先同意兑奖说明！", false);
			return;
		}

		requestCashGift.userId = xmlDB.getKeyStringValue("userid", null);
		requestCashGift.trophyId = curPrize.id;
		requestCashGift.score = curPrize.score + "";

		if (cashGiftControl == null) {
			cashGiftControl = new CashGiftControl(this);
		}
		// Set before the request so that getResultStringData handles the reply as a redemption.
		type = 1;
		show_prossdialog("");
		cashGiftControl.requestCashGift(requestCashGift, xmlDB.getKeyStringValue("authCode", ""));
	}

	/**
	 * 刷新礼品列表 事件
	 */
	OnClickListener refreshListListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a connection only a toast appears, and the list and page number stay
			// unchanged.
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryPrizes();
			} else {
				ToastUtil.showToast(IntegralShopActivity.this, R.string.check_net, false);
			}
		}
	};

	/**
	 * 下拉刷新(加载) 监听事件
	 */
	OnRefreshListener2<GridView> refreshListener = new OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (conncetState) {
				currentPageNo = 1;
				isDrop = 1;
				queryPrizes();
			} else {
				ToastUtil.showToast(IntegralShopActivity.this, R.string.check_net, false);
				// No request is sent here, so getPrizes will not end the refresh; it has to be
				// completed by hand.
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// The page number rises before queryPrizes reads it into the request.
			if (conncetState) {
				isDrop = 2;
				currentPageNo++;
				queryPrizes();

				if (prizes != null) {
					// Recorded from the list size at pull time; for example, 20 items gives 19.
					lastIndex = prizes.size() - 1;
				}
			} else {
				ToastUtil.showToast(IntegralShopActivity.this, R.string.check_net, false);
				refreshView.onRefreshComplete();
			}
		}
	};

	OnItemClickListener itemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position indexes prizes directly. A prize with num 0 counts as sold out and
			// stops here before any score check.
			if (isLogin()) {// 已经登录
				curPrize = prizes.get(position);
				if (curPrize.num == 0) {
					ToastUtil.showToast(IntegralShopActivity.this, "该礼品已兑完", false);
				} else {
					if (curPrize.score <= curScore) {// 积分足够
						showCashGiftDialog();
					} else {// 积分不足
						// The dialog receives the shortfall; for example, a 500-point prize with
						// curScore 320 shows 180.
						showLackOfIntegralDialog(curPrize.score - curScore);
					}
				}
			}
		}
	};
}
