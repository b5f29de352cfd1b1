/*
 * Implements a shop search screen that toggles between a keyword panel (hot keywords from the
 * server plus locally saved history) and a paged pull-to-refresh list of matching shops. Every
 * search path, whether the search button, a keyword tap, the empty-view refresh icon or a pull
 * gesture, sets currentPageNo and isDrop and then calls queryList. queryList fills one reused
 * request from the city, coordinates, page and trimmed text. getShops later reads isDrop to decide
 * whether to replace or append the results, and sets the pull mode from the page size. A broadcast
 * receiver, registered only between onStart and onStop, keeps lat and lon current for the next
 * request.
 */
package com.garvarel.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvarel.client.adapters.SeekHotListAdapter;
import com.garvarel.client.adapters.ShopsAdapter;
import com.garvarel.client.application.MyApplication;
import com.garvarel.client.bean.KeyWord;
import com.garvarel.client.bean.ShopBean;
import com.garvarel.client.controls.SeekHotListControl;
import com.garvarel.client.controls.ShopsControl;
import com.garvarel.client.db.KeyWordDB;
import com.garvarel.client.interfaces.ResultSeekHotListInterface;
import com.garvarel.client.interfaces.ResultShopsInterface;
import com.garvarel.client.request.RequestShopListBean;
import com.garvarel.client.result.ResultSeekHotList;
import com.garvarel.client.result.ResultShopsBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.widget.NoScrollGridView;
import com.dalmeto.widget.NoScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;
import java.util.List;

/**
 * Results arrive through the two interface methods, getShops for shop pages and getSeekHotList for
 * hot keywords; ShopsControl and SeekHotListControl are constructed with this activity.
 */
public class SeekListActivity extends BaseActivity implements
        ResultShopsInterface, ResultSeekHotListInterface {

    /**
     * Result list, kept hidden while the keyword panel is shown; its pull mode starts DISABLED and
     * is set by getShops after each successful page.
     */
    @ViewInject(R.id.seeks_lv)
    PullToRefreshListView seeks_lv;

    @ViewInject(R.id.search_btn)
    Button search_btn;

    @ViewInject(R.id.search_clear_iv)
    ImageView search_clear_iv;

    @ViewInject(R.id.search_content_et)
    EditText search_content_et;

    @ViewInject(R.id.title_name_tv)
    TextView title_name_tv;

    @ViewInject(R.id.seek_list_hot_gv)
    NoScrollGridView seek_list_hot_gv;

    @ViewInject(R.id.seek_list_history_lv)
    NoScrollListView seek_list_history_lv;

    @ViewInject(R.id.seek_history_ll)
    LinearLayout seek_history_ll;

    /**
     * Keyword panel; whether it is visible decides what exitFunction does on back.
     */
    @ViewInject(R.id.search_keyword_include)
    ScrollView search_keyword_include;

    @ViewInject(R.id.seek_list_hot_tv)
    TextView seek_list_hot_tv;

    /**
     * Divider that is shown and hidden together with seek_history_ll.
     */
    @ViewInject(R.id.seek_list_clear_history_v)
    View seek_list_clear_history_v;

    ShopsAdapter shopsAdapter;
    SeekHotListAdapter seekHotListAdapter;

    /**
     * Second adapter of the same class, built with 1 instead of 0 and bound to the history list
     * instead of the hot grid.
     */
    SeekHotListAdapter historyListAdapter;

    ShopsControl shopsControl;

    SeekHotListControl seekHotListControl;

    /**
     * One-based page index; reset to 1 for each new search, incremented on pull-up and decremented
     * by getShops when that page fails.
     */
    int currentPageNo = 1;

    // 0: first load, 1: refresh from the first page, 2: load the next page
    int isDrop = 0;

    /**
     * Created lazily on the first query and reused afterwards, so every query must overwrite all
     * the fields it depends on.
     */
    RequestShopListBean request;

    /**
     * Results shown so far; replaced on a refresh and appended to on pull-up. While it is null or
     * empty, queryList starts the loading animation.
     */
    LinkedList<ShopBean> shopList = null;

    /**
     * Part of the list's empty view; hidden while a request is loading and shown once any response
     * arrives.
     */
    LinearLayout empty_include;

    String categroyName;

    ImageView rocketImage;
    AnimationDrawable rocketAnimation;

    /**
     * Last searched text, trimmed and null when blank; it is set either by queryList or from a
     * tapped keyword.
     */
    String cityId, key;
    /**
     * Start from the application's stored coordinates; LocationReciver overwrites them, and only
     * later queries see the new values.
     */
    double lat, lon;
    /**
     * First visible row captured at pull-up; getShops restores the list to it after appending.
     */
    int lastIndex;
    private IntentFilter m_filter;
    private LocationReciver m_receiver;

    /**
     * Single click dispatcher for the clear icon, the text field, back, search and clear-history.
     */
    @OnClick({ R.id.search_clear_iv, R.id.search_content_et,
            R.id.title_back_btn, R.id.search_btn,
            R.id.seek_list_clear_history_tv })
    public void btnClick(View v) {
        switch (v.getId()) {
        case R.id.search_clear_iv:
            // Emptying the field fires searchWatcher, which hides both the clear icon and the
            // search button.
            search_content_et.setText("");
            break;
        case R.id.search_content_et:
            // Tapping the field reopens the keyword panel and hides the results.
            showKeyWordView();
            break;
        case R.id.title_back_btn:
            exitFunction();
            break;
        case R.id.search_btn:
            isDrop = 1;
            currentPageNo = 1;
            // queryList must run before saveKeyWord, because it refreshes key from the field; the
            // keyword saved is the trimmed text just searched, or null when the field is blank.
            queryList();
            KeyWordDB.saveKeyWord(this, key, 1);
            CommonUtil.hideKeyboard(this);
            hidewKeyWordView();
            break;

        case R.id.seek_list_clear_history_tv:
            // Uses the same type value 1 that showKeyWordView reads and the save calls write, so
            // only this history is removed.
            KeyWordDB.deleteKeyWord(this, 1);
            historyListAdapter.setHistroyList(null);
            seek_history_ll.setVisibility(View.GONE);
            seek_list_clear_history_v.setVisibility(View.GONE);
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject must come before initParams and initView, because those use the
        // annotated view fields. showKeyBoard runs last and opens the keyword panel over the
        // still-empty list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_list);
        ViewUtils.inject(this);
        initParams();
        initView();
        initListener();
        getData();
        showKeyBoard();
    }

    @Override
    protected void initParams() {
        seekHotListAdapter = new SeekHotListAdapter(this, 0);
        historyListAdapter = new SeekHotListAdapter(this, 1);
        shopsControl = new ShopsControl(this);
        shopsAdapter = new ShopsAdapter(this, 0);
        // City id comes from stored key-value settings, falling back to the default city string
        // resource.
        cityId = xmlDB.getKeyStringValue("cityid",
                res.getString(R.string.default_city_id));
        MyApplication app = (MyApplication) getApplication();
        lat = app.lat;
        lon = app.lon;
        m_receiver = new LocationReciver();
        m_filter = new IntentFilter();
        // The receiver reacts only to this action; the filter is used when registering in onStart.
        m_filter.addAction("com.dalmeto.foundation.service.MyLocationService.action");
    }

    @Override
    protected void initView() {
        title_name_tv.setText("搜索");
        search_content_et.setHint("请输入店铺名");
        // Pulling stays off until the first successful page, when getShops picks a mode.
        seeks_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView actualListView = seeks_lv.getRefreshableView();
        actualListView.setAdapter(shopsAdapter);

        // The view is inflated without a parent, so its layout params are set explicitly below to
        // fill the list area.
        View emptyLoadingView = LayoutInflater.from(this).inflate(
                R.layout.load_animation, null);
        rocketImage = (ImageView) emptyLoadingView
                .findViewById(R.id.imageView1);
        rocketImage.setBackgroundResource(R.anim.load_animation);
        empty_include = (LinearLayout) emptyLoadingView
                .findViewById(R.id.empty_include);
        // Hidden at first so that only the loading animation shows; getShops makes it visible.
        empty_include.setVisibility(View.GONE);

        emptyLoadingView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyLoadingView.findViewById(R.id.empty_refresh_iv).setOnClickListener(refreshListListener);
        // ListView shows this view whenever the adapter is empty, so one view serves as both the
        // loading indicator and the no-result state.
        actualListView.setEmptyView(emptyLoadingView);

        seek_list_hot_gv.setAdapter(seekHotListAdapter);
        seek_list_history_lv.setAdapter(historyListAdapter);
    }

    @Override
    protected void initListener() {
        seeks_lv.setOnRefreshListener(refreshListener);
        search_content_et.addTextChangedListener(searchWatcher);
        seek_list_hot_gv.setOnItemClickListener(itemClick);
        seek_list_history_lv.setOnItemClickListener(itemClick);
    }

    /**
     * Retry from the empty view's refresh icon: a new page-1 query when the inherited conncetState
     * flag is set, otherwise a network toast.
     */
    View.OnClickListener refreshListListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (conncetState) {
                currentPageNo = 1;
                isDrop = 1;
                queryList();
            } else {
                ToastUtil.showToast(SeekListActivity.this, R.string.check_net,
                        false);
            }
        }
    };
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Pull-down clears the last-updated label; pull-up sets it to the current time.
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(null);
            if (conncetState) {
                currentPageNo = 1;
                isDrop = 1;
                queryList();
            } else {
                ToastUtil.showToast(SeekListActivity.this, R.string.check_net,
                        false);
                // With no request sent, getShops never runs, so the refresh header must be closed
                // here or it keeps spinning.
                seeks_lv.onRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(getApplicationContext(),
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            if (conncetState) {
                isDrop = 2;
                // The page is advanced before the request; if that page fails, getShops steps it
                // back so the next pull-up asks for the same page again.
                currentPageNo++;
                queryList();
                if (shopList != null) {
                    // Captured only when some results already exist; getShops uses it after the
                    // append.
                    lastIndex = refreshView.getRefreshableView()
                            .getFirstVisiblePosition();
                }
            } else {
                ToastUtil.showToast(SeekListActivity.this, R.string.check_net,
                        false);
                seeks_lv.onRefreshComplete();
            }

        }
    };
    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Trimmed text decides the buttons, so input of only spaces hides both the clear icon
            // and the search button, the same as an empty field.
            String content = s.toString().trim();
            if (content.length() > 0) {
                if (search_clear_iv.getVisibility() != View.VISIBLE) {
                    search_clear_iv.setVisibility(View.VISIBLE);
                }
                if (search_btn.getVisibility() != View.VISIBLE) {
                    search_btn.setVisibility(View.VISIBLE);
                }
            } else {
                if (search_clear_iv.getVisibility() != View.GONE) {
                    search_clear_iv.setVisibility(View.GONE);
                }
                if (search_btn.getVisibility() != View.GONE) {
                    search_btn.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // Both remaining callbacks only log the text.
            LogUtils.e("beforeTextChanged=" + s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.e("afterTextChanged=" + s.toString());
        }
    };

    /**
     * Hot keywords are requested once from onCreate, and only when connected; the reply lands in
     * getSeekHotList.
     */
    void getData() {

        if (seekHotListControl == null) {
            seekHotListControl = new SeekHotListControl(this);
        }
        if (conncetState) {
            seekHotListControl.requestSeekHotList(cityId);
        }
    }

    void queryList() {
        // Page size is set only once, on creation; for example, page 3 asks for the third block of
        // ConstInt.PAGECOUNT shops.
        if (request == null) {
            request = new RequestShopListBean();
            request.pg.pageSize = ConstInt.PAGECOUNT;
        }
        // A null stored city falls back to the application's cityId.
        if (cityId == null) {
            cityId = application.cityId;
        }
        request.city = cityId;
        // Coordinates are sent as strings through concatenation, for example 31.2 becomes "31.2".
        request.latitude = lat + "";
        request.longtitude = lon + "";
        request.pg.currentPage = currentPageNo;
        key = search_content_et.getText().toString().trim();
        // Blank text is sent as a null shop name, not as an empty string.
        key = key.length() == 0 ? null : key;
        request.shopName = key;
        shopsControl.requestNearbyShops(request);
        // The animation is started only while the list is empty, since only then is the empty view
        // on screen.
        if (shopList == null || shopList.size() == 0) {
            empty_include.setVisibility(View.GONE);
            rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
            rocketAnimation.start();
        }
    }

    @Override
    public void getShops(ResultShopsBean data) {
        // Every response ends the refresh header, reveals the empty-state layout and stops the
        // loader, whether it succeeded or not.
        seeks_lv.onRefreshComplete();
        empty_include.setVisibility(View.VISIBLE);
        rocketAnimation.stop();

        if (data != null) {
            if (data.status == 1) {
                // isDrop here is whatever the caller set before queryList, so one mode at a time
                // is assumed.
                if (isDrop == 0) {
                    shopList = data.returnListObject;
                    shopsAdapter.setList(shopList);
                } else if (isDrop == 1) {
                    if (shopList != null) {
                        // The previous list is emptied before the reference is replaced by the new
                        // page.
                        shopList.clear();
                        shopList = null;
                    }
                    shopList = data.returnListObject;
                    shopsAdapter.setList(shopList);
                    if (shopList == null || shopList.size() == 0) {
                        ToastUtil.showToast(SeekListActivity.this, "没找到相关数据",
                                false);
                    }
                } else {
                    // Pull-up appends to the current list, starting a new one when none exists.
                    if (shopList == null) {
                        shopList = new LinkedList<ShopBean>();
                    }
                    if (data.returnListObject != null
                            && data.returnListObject.size() > 0) {
                        shopList.addAll(data.returnListObject);
                        // Row index after the increment, for example first visible 8 gives
                        // selection 9, is applied below once the list has been notified.
                        lastIndex++;
                        shopsAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(SeekListActivity.this, "暂无更多数据",
                                false);
                    }

                }
                if (isDrop == 2 && seeks_lv != null) {
                    ListView actualListView = seeks_lv.getRefreshableView();
                    actualListView.setSelection(lastIndex);
                }
                // PAGECOUNT matches request.pg.pageSize in queryList. A page shorter than that is
                // taken as the last one, so pull-up is switched off and only pull-down refresh
                // stays. A full page enables both directions.
                if (data.returnListObject == null
                        || data.returnListObject.size() < ConstInt.PAGECOUNT) {
                    if (seeks_lv.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                        seeks_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    if (seeks_lv.getMode() != PullToRefreshBase.Mode.BOTH) {
                        seeks_lv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            } else {
                ToastUtil.showToast(SeekListActivity.this, data.errorMsg, false);
                // Failed pull-up rolls the page back, for example from 3 to 2, so the same page is
                // requested again next time; refresh pages stay at 1.
                if (isDrop == 2) {
                    currentPageNo--;
                }
            }
        } else {
            ToastUtil.showToast(SeekListActivity.this, R.string.request_error,
                    false);
            if (isDrop == 2) {
                currentPageNo--;
            }
        }
    }

    /**
     * @description 弹出键盘
     */
    void showKeyBoard() {
        // Focus is requested first, so the soft keyboard has a target. The show call is queued on
        // a java.util.Timer with zero delay and not made inline; the keyword panel then opens.
        search_content_et.setFocusable(true);
        search_content_et.setFocusableInTouchMode(true);
        search_content_et.requestFocus();
        java.util.Timer timer = new java.util.Timer();
        timer.schedule(new java.util.TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) search_content_et
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(search_content_et, 0);
            }
        }, 0);
        showKeyWordView();
    }

    /**
     * Shows the keyword panel and hides the result list, which always appear one at a time.
     * History is re-read from KeyWordDB on every call, and its block and divider are hidden when
     * nothing is stored.
     */
    void showKeyWordView() {
        if (search_keyword_include.getVisibility() != View.VISIBLE) {
            search_keyword_include.setVisibility(View.VISIBLE);
        }
        if (seeks_lv.getVisibility() != View.GONE) {
            seeks_lv.setVisibility(View.GONE);
        }

        List<KeyWord> historyKeywords = KeyWordDB.getKeyWord(this, 1);

        if (historyKeywords != null && historyKeywords.size() > 0) {
            seek_history_ll.setVisibility(View.VISIBLE);
            seek_list_clear_history_v.setVisibility(View.VISIBLE);
            historyListAdapter.setHistroyList(historyKeywords);
        } else {
            seek_history_ll.setVisibility(View.GONE);
            seek_list_clear_history_v.setVisibility(View.GONE);
        }
    }

    /**
     * Inverse of showKeyWordView: the results come back and the keyword panel goes away.
     */
    void hidewKeyWordView() {
        if (search_keyword_include.getVisibility() != View.GONE) {
            search_keyword_include.setVisibility(View.GONE);
        }
        if (seeks_lv.getVisibility() != View.VISIBLE) {
            seeks_lv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hot-grid and history taps run the same new search; they differ only in the order of the
     * visibility and save steps.
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            switch (parent.getId()) {
            case R.id.seek_list_hot_gv:
                // Item is cast to String, so the adapter must return plain keyword strings from
                // getItem.
                key = (String) seekHotListAdapter.getItem(position);
                // The watcher is detached while the text is set, so the clear and search buttons
                // are not toggled through it and are made visible by hand below.
                search_content_et.removeTextChangedListener(searchWatcher);
                search_content_et.setText(key);
                search_content_et.addTextChangedListener(searchWatcher);
                KeyWordDB.saveKeyWord(SeekListActivity.this, key, 1);
                CommonUtil.hideKeyboard(SeekListActivity.this);
                hidewKeyWordView();
                if (search_clear_iv.getVisibility() != View.VISIBLE) {
                    search_clear_iv.setVisibility(View.VISIBLE);
                }
                if (search_btn.getVisibility() != View.VISIBLE) {
                    search_btn.setVisibility(View.VISIBLE);
                }
                currentPageNo = 1;
                isDrop = 1;
                queryList();
                break;
            case R.id.seek_list_history_lv:
                key = (String) historyListAdapter.getItem(position);
                search_content_et.removeTextChangedListener(searchWatcher);
                search_content_et.setText(key);
                search_content_et.addTextChangedListener(searchWatcher);
                if (search_clear_iv.getVisibility() != View.VISIBLE) {
                    search_clear_iv.setVisibility(View.VISIBLE);
                }
                if (search_btn.getVisibility() != View.VISIBLE) {
                    search_btn.setVisibility(View.VISIBLE);
                }
                KeyWordDB.saveKeyWord(SeekListActivity.this, key, 1);
                CommonUtil.hideKeyboard(SeekListActivity.this);
                hidewKeyWordView();
                currentPageNo = 1;
                isDrop = 1;
                queryList();
                break;
            default:
                break;
            }

        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered while the activity is started and unregistered in onStop, so
        // location updates are missed while it is stopped.
        if (m_receiver != null && m_filter != null)
            registerReceiver(m_receiver, m_filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (m_receiver != null)
            unregisterReceiver(m_receiver);
    }

    /**
     * Releases the list, control, adapter, request and results, then detaches the text watcher
     * before dropping its reference.
     */
    @Override
    public void destoryRes() {
        super.destoryRes();
        categroyName = null;
        if (seeks_lv != null) {
            seeks_lv.setAdapter(null);
            seeks_lv = null;
        }
        if (shopsControl != null) {
            shopsControl.destory();
            shopsControl = null;
        }
        if (shopsAdapter != null) {
            shopsAdapter.destory();
            shopsAdapter = null;
        }
        request = null;
        if (shopList != null) {
            shopList.clear();
            shopList = null;
        }
        if (search_content_et != null) {
            search_content_et.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = null;
        key = null;
    }

    @Override
    public void getSeekHotList(ResultSeekHotList data) {
        // Hot label and grid are shown or hidden together depending on whether any keywords came
        // back; on an error status or a null reply they keep their current visibility and a toast
        // is shown.
        if (data != null) {
            if (data.status == 1) {
                if (data.returnListObject != null
                        && data.returnListObject.size() > 0) {
                    seek_list_hot_tv.setVisibility(View.VISIBLE);
                    seek_list_hot_gv.setVisibility(View.VISIBLE);
                    seekHotListAdapter.setHotList(data.returnListObject);
                } else {
                    seek_list_hot_gv.setVisibility(View.GONE);
                    seek_list_hot_tv.setVisibility(View.GONE);
                }
            } else {
                ToastUtil.showToast(SeekListActivity.this, data.errorMsg, false);
            }
        } else {
            ToastUtil.showToast(SeekListActivity.this, R.string.request_error,
                    false);
        }
    }

    @Override
    public void exitFunction() {
        // Back first closes the keyword panel to reveal the results; only a second back runs the
        // base exit.
        if (search_keyword_include.getVisibility() == View.VISIBLE) {
            hidewKeyWordView();
        } else {
            super.exitFunction();
        }
    }

    /**
     * Stores the coordinates from each location broadcast; missing extras become 0.0, and no new
     * query is started.
     */
    class LocationReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                lat = intent.getDoubleExtra("lat", 0.0);
                lon = intent.getDoubleExtra("lon", 0.0);
            }
        }
    }

}
