/*
 * Shows a paged list of nearby job postings that can be narrowed by distance or district and by
 * job type, with pull-to-refresh. onViewCreated reads the saved city id, and when it has changed,
 * it rebuilds the area spinner through loadAreaData, which then calls queryList. Spinner picks,
 * pull gestures, the empty-view refresh icon, setData and setDataByType also reset paging before
 * calling queryList. queryList fills one reusable request bean and hands it to JobsControl, and
 * the answer comes back in getJobsData. The isDrop flag set before each query decides whether
 * getJobsData replaces jobList or appends to it.
 */
package com.garvarel.client.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvarel.client.adapters.RecruitListAdapter;
import com.garvarel.client.adapters.SpinnerAddressGrayAdapter;
import com.garvarel.client.adapters.SpinnerStringAdapter;
import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.bean.JobBean;
import com.garvarel.client.controls.JobsControl;
import com.garvarel.client.db.AddressDB;
import com.garvarel.client.interfaces.ResultShopJobsInterface;
import com.garvarel.client.request.RequestShopJobsBean;
import com.garvarel.client.result.ResultShopJobsBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.garvarel.client.ui.MainActivity;
import com.garvarel.client.ui.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.NetManagerUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.LinkedList;

/**
 * 发现职位
 */
public class ExploreJobsFragment extends BaseFragment implements ResultShopJobsInterface {
	/**
	 * Page number sent as currentPage. Every refresh path resets it to 1 and a pull-up adds one.
	 * It is taken back down when that pull-up sends no request or its response fails.
	 */
	int currentPageNo = 1;
	int isDrop = 0;//0:普通请求，1:刷新请求，2:上拉加载
	
	@ViewInject(R.id.activity_jobs_distance)
	Spinner activity_jobs_distance_spinner;
	@ViewInject(R.id.activity_jobs_type)
	Spinner activity_jobs_type_spinner;
	
	String[] sortArr = null;
	
	SpinnerAddressGrayAdapter areaAdapter;//区域数据源
	int areaIndex = 0;//区域当前索引
	
	SpinnerStringAdapter activity_jobs_type_spinner_adapter;//分类数据源
	/**
	 * Position in the job type spinner. queryList sends it as the type string, where 0 means no
	 * type filter.
	 */
	int sortIndex;//分类当前索引
	
	String cityId;
	String cityName;
	
	/**
	 * The first four entries are the fixed choices built in loadAreaData (the whole city, then
	 * 500, 1000 and 3000 metres). The entries after them are districts from AddressDB, so
	 * queryList reads any index of 4 or more as a district.
	 */
	LinkedList<AddressBean> areaList;//返回的区域数据
	AddressBean curArea;//当前区域
	
	LinkedList<AddressBean> basicAreaList;//基本区域数据
	
	@ViewInject(R.id.activity_jobs_lv)
	PullToRefreshListView activity_jobs_lv;
	
	LinkedList<JobBean> jobList;
	
	RecruitListAdapter recruitListAdapter;
	
	RequestShopJobsBean requestShopJobsBean;
	/**
	 * List row to scroll back to after a load-more. onPullUpToRefresh sets it to the first visible
	 * row, and getJobsData adds one when the next page arrives.
	 */
	int lastIndex;
	
	/**
	 * Part of the empty view. queryList hides it while the loading animation runs, and getJobsData
	 * shows it again.
	 */
	LinearLayout empty_include;
	JobsControl shopJobsControl;
	
	AnimationDrawable rocketAnimation;
	ImageView rocketImage;
	String type;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_explore_jobs_list, null);
		// Fills the @ViewInject fields from v. This must run before initView or initListener touch
		// the spinners or the list.
		ViewUtils.inject(this, v);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		//读取城市数据
		XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
		String tmpCityId = xmlDb.getKeyStringValue("cityid", getString(R.string.default_city_id));
		
		//如果城市id发生改变，则重新加载区域数据
		if (cityId == null || cityId.length() == 0 || !tmpCityId.equals(cityId)) {
			cityId = tmpCityId;
			//如果城市id发生改变，清空历史jobList数据,重新设置adapater
			if (jobList != null) {
				jobList.clear();
			}	
			if (recruitListAdapter != null) {
				recruitListAdapter.setList(jobList);
			}
			// The new city's jobs start again from the first page.
			currentPageNo = 1;
			isDrop = 1;
			
			loadAreaData();//加载区域数据
		}
		
		cityName = xmlDb.getKeyStringValue("cityname", getResources().getString(R.string.default_city_name));
	}
	
	@Override
	protected void initView() {
		if (shopJobsControl == null) {
			shopJobsControl = new JobsControl(this);
		}
		
		if (activity_jobs_type_spinner_adapter == null) {
			activity_jobs_type_spinner_adapter = new SpinnerStringAdapter(getActivity());
		}
		if (areaAdapter == null) {
			areaAdapter = new SpinnerAddressGrayAdapter(getActivity());
		}
		
		if (getActivity() != null) {
			// Type spinner entries come from a string array resource, and position 0 means no type
			// filter in queryList.
			activity_jobs_type_spinner_adapter.setList(getActivity().getResources().getStringArray(R.array.near_jobs_type_arr));
		}
		activity_jobs_type_spinner.setAdapter(activity_jobs_type_spinner_adapter);
		activity_jobs_distance_spinner.setAdapter(areaAdapter);
		if (recruitListAdapter == null && getActivity() != null) {
			recruitListAdapter = new RecruitListAdapter(getActivity(), 2);
		}
		
		// Starts with pull-down only. getJobsData turns on pull-up once a full page arrives.
		activity_jobs_lv.setMode(Mode.PULL_FROM_START);
		ListView actualListView = activity_jobs_lv.getRefreshableView();
		if (getActivity() != null) {
			// The empty view doubles as a loading indicator. The image background is an animation
			// that queryList starts, and empty_include holds the refresh icon shown after a
			// response.
			View emptyLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.load_animation, null);
            rocketImage = (ImageView) emptyLoadingView.findViewById(R.id.imageView1);
            rocketImage.setBackgroundResource(R.anim.load_animation);
            
            empty_include = (LinearLayout) emptyLoadingView.findViewById(R.id.empty_include);

            emptyLoadingView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            //添加重新刷新响应事件
            ImageView empty_refresh_iv = (ImageView) emptyLoadingView.findViewById(R.id.empty_refresh_iv);
            empty_refresh_iv.setOnClickListener(refreshListListener);
            actualListView.setEmptyView(emptyLoadingView);
		}
		actualListView.setAdapter(recruitListAdapter);
	}
	
	@Override
	protected void initListener() {
		activity_jobs_lv.setOnRefreshListener(refreshListener);
		activity_jobs_type_spinner.setOnItemSelectedListener(onItemSelectListener);
		activity_jobs_distance_spinner.setOnItemSelectedListener(onItemSelectListener);		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (activity_jobs_type_spinner != null) {
			activity_jobs_type_spinner.setOnItemSelectedListener(null);
			activity_jobs_type_spinner.setAdapter(null);
		}
		activity_jobs_type_spinner = null;
		
		if (activity_jobs_distance_spinner != null) {
			activity_jobs_distance_spinner.setOnItemSelectedListener(null);
			activity_jobs_distance_spinner.setAdapter(null);
		}
		activity_jobs_distance_spinner = null;
	}
	
	@Override
	public void getJobsData(ResultShopJobsBean data) {
		if (activity_jobs_lv != null) {
			activity_jobs_lv.onRefreshComplete();
		}
		if (empty_include != null) {
			empty_include.setVisibility(View.VISIBLE);
			rocketAnimation.stop();
		}
		if (data != null) {
			if (data.status == 1) {
				
				// Normal load: the returned list becomes jobList.
				if (isDrop == 0) {
					jobList = data.returnListObject;
					if (recruitListAdapter != null) {
						recruitListAdapter.setList(jobList);
					}
				} else if (isDrop == 1) {
					
					// Refresh: the old list is cleared before the returned list takes its place.
					if (jobList != null) {
						jobList.clear();
						jobList = null;
					}
					jobList = data.returnListObject;
					//更新职位列表数据
					if (recruitListAdapter != null) {
						recruitListAdapter.setList(jobList);
					}
				} else {
					// Load-more: appends the page to the existing list. An empty page shows a "no
					// more data" toast and leaves the list unchanged.
					if (jobList == null) {
						jobList = new LinkedList<JobBean>();
					}
					if (data.returnListObject != null && data.returnListObject.size() > 0) {
						jobList.addAll(data.returnListObject);
						// Moves the restored position one row past the row that was first visible
						// before the pull.
						lastIndex++;
						if (recruitListAdapter != null) {
							recruitListAdapter.notifyDataSetChanged();
						}
					} else {
						if (getActivity() != null) {
							ToastUtil.showToast(getActivity(), "暂无更多数据", false);
						}
					}
				}
				
				if (isDrop == 2 && activity_jobs_lv != null) {
					if (activity_jobs_lv != null) {
						ListView actualListView = activity_jobs_lv.getRefreshableView();
						actualListView.setSelection(lastIndex);
					}
				}
				
				// PAGECOUNT is the page size set in queryList. A full page means more may follow, so
				// pull-up is enabled. A short page allows pull-down only.
				if (data.returnListObject != null && data.returnListObject.size() >= ConstInt.PAGECOUNT) {
					if (activity_jobs_lv != null && activity_jobs_lv.getMode() != Mode.BOTH) {
						activity_jobs_lv.setMode(Mode.BOTH); 
					}
				} else {
					if (activity_jobs_lv != null && activity_jobs_lv.getMode() != Mode.PULL_FROM_START) {
						activity_jobs_lv.setMode(Mode.PULL_FROM_START);
					}
				}
			} else {
				// Failure status: shows the server's message. A failed pull-up gives its page
				// back, so the next pull-up asks for the same page. For example, a failed page 2
				// sets currentPageNo back to 1, and the next pull-up requests 2 again.
				if (getActivity() != null) {
					ToastUtil.showToast(getActivity(), data.errorMsg, false);
				}
				if (isDrop == 2) {
					currentPageNo -= 1;
				}
			}
		} else {
			// No response at all: shows a generic request error, with the same page rollback for a
			// pull-up.
			if (getActivity() != null) {
				ToastUtil.showToast(getActivity(), R.string.request_error, false);
			}
			if (isDrop == 2) {
				currentPageNo -= 1;
			}
		}
	}
	
	@Override
	public void destoryRes() {
		super.destoryRes();
		curArea = null;
		sortArr = null;
		cityId = null;
		
		if (activity_jobs_type_spinner != null) {
			// The listener is removed first, so changing the selection here starts no query.
			activity_jobs_type_spinner.setOnItemSelectedListener(null);
			activity_jobs_type_spinner.setSelection(3, true);
			activity_jobs_type_spinner.setAdapter(null);
			activity_jobs_type_spinner = null;
		}
		
		if (activity_jobs_distance_spinner != null) {
			activity_jobs_distance_spinner.setOnItemSelectedListener(null);
			activity_jobs_distance_spinner.setAdapter(null);
			activity_jobs_distance_spinner = null;
		}
		
		if (areaAdapter != null) {
			areaAdapter.destory();
			areaAdapter = null;
		}
		
		if (activity_jobs_type_spinner_adapter != null) {
			activity_jobs_type_spinner_adapter.destory();
			activity_jobs_type_spinner_adapter = null;
		}
		if (activity_jobs_lv != null) {
			activity_jobs_lv.setAdapter(null);
			activity_jobs_lv = null;
		}
		if (shopJobsControl != null) {
			shopJobsControl.destory();
			shopJobsControl = null;
		}
		if (recruitListAdapter != null) {
			recruitListAdapter.destory();
			recruitListAdapter = null;
		}
		
		requestShopJobsBean = null;
		if (jobList != null) {
			jobList.clear();
			jobList = null;
		}
	}
	
	/**
	 * Rebuilds areaList from four fixed entries plus the entries AddressDB returns for cityId. It
	 * resets both indexes and curArea, moves the spinners back to position 0 after a delay, and
	 * queries when there are no jobs. It does nothing while detached from an activity.
	 */
	void loadAreaData() {
		if (getActivity() != null) {
			if (areaList == null) {
				areaList = new LinkedList<AddressBean>();
			} else {
				areaList.clear();	
			}
			if (basicAreaList != null) {
				basicAreaList.clear();	
			}
			if (basicAreaList == null) {
				basicAreaList = new LinkedList<AddressBean>();
			}
			
			//读取城市数据
			XmlDB xmlDb = XmlDB.getInstance(getActivity().getApplicationContext());
			cityName = xmlDb.getKeyStringValue("cityname", getResources().getString(R.string.default_city_name));
			
			AddressBean item;
			item = new AddressBean();
			// Index 0 is labelled with the city name and means no distance or district filter.
			item.name = "全部" + cityName;
			basicAreaList.add(item);
			
			item = new AddressBean();
			item.name = "500米";
			basicAreaList.add(item);
			
			item = new AddressBean();
			item.name = "1000米";
			basicAreaList.add(item);
			
			item = new AddressBean();
			item.name = "3000米";
			basicAreaList.add(item);
			
			// Order matters here: queryList maps positions 1 to 3 to the distances 500, 1000 and
			// 3000 by index.
			areaList.addAll(basicAreaList);

			AddressDB db = new AddressDB(getActivity());
			LinkedList<AddressBean> tmpList = db.queryByParnet(cityId,  3);
			
			if (tmpList != null && tmpList.size() > 0) {
				areaList.addAll(tmpList);
				tmpList.clear();
			}
			
			db.destory();
			
			areaAdapter.setList(areaList);
			//重置当前选中数据索引
			sortIndex = 0;
			areaIndex = 0;
			curArea = null;
			areaAdapter.setCurIndex(areaIndex);
			
			//延迟更新操作
			Message msg = handler.obtainMessage();
			msg.arg1 = areaIndex;
			msg.arg2 = sortIndex;
			handler.sendMessageDelayed(msg, 200l);
			//如果jobList为空则调用查询操作
			if (jobList == null || jobList.size() == 0) {
				queryList();
			}
		}
	}
	
	/**
	 * Applies arg1 to the distance spinner and arg2 to the type spinner. It skips this if either
	 * spinner reference has been nulled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//spinner为空说明视图已经被销毁，需要做一次非空校验
			if (activity_jobs_distance_spinner != null && activity_jobs_type_spinner != null) {
				activity_jobs_distance_spinner.setOnItemSelectedListener(null);
				activity_jobs_type_spinner.setOnItemSelectedListener(null);
				activity_jobs_distance_spinner.setSelection(msg.arg1);
				activity_jobs_type_spinner.setSelection(msg.arg2);
				activity_jobs_distance_spinner.setOnItemSelectedListener(onItemSelectListener);
				activity_jobs_type_spinner.setOnItemSelectedListener(onItemSelectListener);
			}
		}
	};
	
	/**
	 * Spinner选中监听事件
	 */
	OnItemSelectedListener onItemSelectListener = new OnItemSelectedListener() {

		// Both spinners share this listener and are told apart by view id. Only a position
		// different from the stored index acts. It then resets to page 1 in refresh mode, empties
		// the list and queries, or shows a network toast when offline. For example, choosing
		// position 2 with areaIndex 0 makes queryList send distance "1000".
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtils.e("position=" + position);
			switch (parent.getId()) {
			case R.id.activity_jobs_type:
				//如果选择数据与当前数据不一致，执行查询动作
				if (position != sortIndex) {
					sortIndex = position;
					activity_jobs_type_spinner_adapter.setCurIndex(sortIndex);
					//重置current_page_no
					currentPageNo = 1;
					isDrop = 1;
					if (jobList != null) {
						jobList.clear();
					}
					// The list is cleared in place, so the adapter falls back to the empty
					// (loading) view.
					recruitListAdapter.setList(jobList);
					
					if (getActivity() != null && NetManagerUtil.isConnectNet(getActivity())) {
						queryList();
					} else {
						if (getActivity() != null) {
							ToastUtil.showToast(getActivity(), R.string.check_net, false);
						}
					}
				}
				break;
			case R.id.activity_jobs_distance:
				//如果选择数据与当前数据不一致，执行查询动作
				if (position != areaIndex) {
					areaIndex = position;
					areaAdapter.setCurIndex(areaIndex);
					
					currentPageNo = 1;
					isDrop = 1;
					if (jobList != null) {
						jobList.clear();
					}
					recruitListAdapter.setList(jobList);
					
					if (getActivity() != null && NetManagerUtil.isConnectNet(getActivity())) {
						queryList();
					} else {
						if (getActivity() != null) {
							ToastUtil.showToast(getActivity(), R.string.check_net, false);
						}
					}
				}
				break;
			default: break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	};
	
	/**
	 * 刷新按钮点击事件
	 */
	OnClickListener refreshListListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getActivity() != null && NetManagerUtil.isConnectNet(getActivity())) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				if (getActivity() != null) {
					ToastUtil.showToast(getActivity(), R.string.check_net, false);
				}
			}
		}
	};
	
	/**
	 * Pull Refresh 监听事件
	 */
	OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (getActivity() != null) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
			
			if (getActivity() != null && NetManagerUtil.isConnectNet(getActivity())) {
				currentPageNo = 1;
				isDrop = 1;
				queryList();
			} else {
				if (getActivity() != null) {
					ToastUtil.showToast(getActivity(), R.string.check_net, false);
				}
				refreshView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (getActivity() != null) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
			
			if (getActivity() != null && NetManagerUtil.isConnectNet(getActivity())) {
				isDrop = 2;
				currentPageNo += 1;
				queryList();
				
				if (jobList != null) {
					lastIndex = refreshView.getRefreshableView().getFirstVisiblePosition();
				}
			} else {
				if (getActivity() != null) {
					ToastUtil.showToast(getActivity(), R.string.check_net, false);
				}
				refreshView.onRefreshComplete();
			}
		}
	};
	
	void queryList() {
		// Built once with page size PAGECOUNT and updated on each call after that.
		if (requestShopJobsBean == null) {
			requestShopJobsBean = new RequestShopJobsBean();
			requestShopJobsBean.pg.pageSize = ConstInt.PAGECOUNT;
		}
		requestShopJobsBean.pg.currentPage = currentPageNo;
		requestShopJobsBean.city = cityId;
		// Indexes 0 to 3 choose a distance (0 means none) and clear the area. Any higher index
		// sends that district's id with no distance, so areaIndex 5 sends areaList.get(5).id.
		if (areaIndex < 4) {
			switch (areaIndex) {
			case 0: requestShopJobsBean.distance = null; break;
			case 1: requestShopJobsBean.distance = "500"; break;
			case 2: requestShopJobsBean.distance = "1000"; break;
			case 3: requestShopJobsBean.distance = "3000"; break;
			default: break;
			}
			requestShopJobsBean.area = null;
		} else {
			requestShopJobsBean.distance = null;
			requestShopJobsBean.area = areaList.get(areaIndex).id;
		}
		// Uses the activity's coordinates first, and the application's when either of those is
		// 0.0. If either is still 0.0, no request is sent.
		double lat = 0.0, lon = 0.0;
		if (getActivity() != null) {
			MainActivity activity = (MainActivity)getActivity();
			lat = activity.lat;
			lon = activity.lon;
			//读取本地坐标
			if (lat == 0.0 || lon == 0.0) {
				lat = activity.application.lat;
				lon = activity.application.lon;
			}
		}
		if (lat == 0.0 || lon == 0.0) {
			if (getActivity() != null) {
				ToastUtil.showToast(getActivity(), R.string.gps_error, false);
			}
			// No request: the refresh ends and a pull-up's page is given back.
			if (activity_jobs_lv != null) {
				activity_jobs_lv.onRefreshComplete();
			}
			if (isDrop == 2) {
				currentPageNo -= 1;
			}
			return ;
		}
		requestShopJobsBean.latitude = "" + lat;
		requestShopJobsBean.longtitude = "" + lon;
		// A sortIndex of 0 sends no type, and 2 sends "2".
		requestShopJobsBean.type = sortIndex == 0 ? null : sortIndex + "";
		if (getActivity() != null) {
			if (getParentFragment() != null) {
				TabExploreFragment exploreFragment = (TabExploreFragment)getParentFragment();
				String typeId = exploreFragment.typeId;
				// The parent's typeId becomes bigCate. A null typeId or "0" means no category.
				requestShopJobsBean.bigCate = typeId == null || typeId.equals("0") ? null : typeId;
			}
		}
		shopJobsControl.requestNearJobs(requestShopJobsBean);
		// An empty list hides empty_include and starts the loading animation, which getJobsData
		// stops.
		if (jobList == null || jobList.size() == 0) {
			if (getActivity() != null) {
				empty_include.setVisibility(View.GONE);
				rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
		        rocketAnimation.start();
			}
		}
	}
	
	/**
	 * Resets paging and empties the list, stores the city and type, then rebuilds the area data.
	 * That resets both spinners to 0 and queries, because the list is now empty.
	 */
	public void setData(String cityId, String type) {
		currentPageNo = 1;
		isDrop = 1;
		if (jobList != null) {
			jobList.clear();
		}	
		if (recruitListAdapter != null) {
			recruitListAdapter.setList(jobList);
		}
		
		this.type = type;
		this.cityId = cityId;
		loadAreaData();
	}
	
	/**
	 * 只根据type重新查询工作数据，不重新加载区域数据
	 */
	public void setDataByType(String type) {
		// Keeps the current area and type selections and only restarts from page 1 in refresh
		// mode.
		currentPageNo = 1;
		isDrop = 1;
		if (jobList != null) {
			jobList.clear();
		}	
		if (recruitListAdapter != null) {
			recruitListAdapter.setList(jobList);
		}
		
		this.type = type;
		queryList();
	}
}
