/*
 * Shows the account tab: a header that switches between the login/register buttons and the stored
 * login name, plus rows that open the collection list, the points shop, the QR scanner, another
 * installed app or a guide page, an about page, and a version check. Login state lives in XmlDB
 * under loginname, loginpassword and authCode. setView draws the header from it, and
 * onActivityResult and the logout dialog call setView again when those keys may have changed.
 * Version checks go through VersionControl, which answers on getVersionData; setVersion then
 * updates the badge and may open the update screen. queryVersion uses versionControl, so
 * initParams must have run before any check.
 */
package com.garvarel.client.fragments;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvarel.business.statistics.BdStatistics;
import com.garvarel.client.application.MyApplication;
import com.garvarel.client.bean.VersionBean;
import com.garvarel.client.controls.VersionControl;
import com.garvarel.client.interfaces.ResultVersionInterface;
import com.garvarel.client.request.RequestVersionBean;
import com.garvarel.client.result.ResultVersionBean;
import com.garvarel.client.staticvalue.ConstInt;
import com.garvarel.client.ui.IntegralShopActivity;
import com.garvarel.client.ui.LoginActivity;
import com.garvarel.client.ui.MyCollectListActivity;
import com.garvarel.client.ui.MyWebActivity;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.RegisterActivity;
import com.garvarel.client.ui.VersionUpdateActivity;
import com.google.zxing.client.android.CaptureActivity;
import com.dalmeto.foundation.ui.base.BaseFragment;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.dalmeto.foundation.utils.XmlDB;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的
 */
public class TabMyinfoFragment extends BaseFragment implements
        ResultVersionInterface {
    /**
     * 登录按钮
     */
    @ViewInject(R.id.fragment_tab_myinfo_title_login_btn)
    RadioButton fragment_tab_myinfo_title_login_btn;
    /**
     * 注册按钮
     */
    @ViewInject(R.id.fragment_tab_myinfo_title_register_btn)
    RadioButton fragment_tab_myinfo_title_register_btn;
    /**
     * 退出账号
     */
    @ViewInject(R.id.exit_login_btn)
    Button exit_login_btn;

    /**
     * 登录/注册按钮组
     */
    @ViewInject(R.id.fragment_tab_myinfo_title_rg)
    RadioGroup fragment_tab_myinfo_title_rg;
    /**
     * 登录后显示的名称
     */
    @ViewInject(R.id.fragment_tab_myinfo_title_tv)
    TextView fragment_tab_myinfo_title_tv;
    /**
     * 版本更新
     */
    @ViewInject(R.id.version_updating_rl)
    RelativeLayout version_updating_rl;
    /**
     * 是否最新版本
     */
    @ViewInject(R.id.item_version_is_new)
    TextView item_version_is_new_tv;

    /**
     * 更新
     */
    @ViewInject(R.id.item_version_updating_new_im)
    ImageView item_version_updating_new_iv;
    /**
     * 二维码
     */
    @ViewInject(R.id.two_dimension_code_btn)
    RelativeLayout two_dimension_code_btn;
    /**
     * 打开商家版
     */
    @ViewInject(R.id.go_dht_b_btn_rl)
    RelativeLayout go_dht_b_btn_rl;
    /**
     * 扫一扫
     */
    @ViewInject(R.id.item_basic_iv)
    ImageView item_basic_iv;
    /**
     * 扫一扫
     */
    @ViewInject(R.id.item_basic_name_tv)
    TextView item_basic_name_tv;
    /**
     * 我的积分界面
     */
    @ViewInject(R.id.my_integral_include)
    RelativeLayout my_integral_include;
    /**
     * 关于我们
     */
    @ViewInject(R.id.about_us_rl)
    RelativeLayout about_us_rl;

    /**
     * Row that opens MyCollectListActivity when an authCode is stored, and the login screen
     * otherwise.
     */
    @ViewInject(R.id.my_collect_rl)
    RelativeLayout my_collect_rl;

    /**
     * Created on the first check and reused; queryVersion overwrites its fields on every check.
     */
    RequestVersionBean requestVersionBean;// 版本更新
    /**
     * Holds the object from the last answer with status 1; setVersion reads it and is only called
     * when it is non-null.
     */
    VersionBean versionBean;
    // 版本更新处理类
    VersionControl versionControl;

    /**
     * Copy of the stored authCode, read again on every click, in onViewCreated and in initParams;
     * onActivityResult compares it with the current stored value to notice a login change made in
     * another screen.
     */
    String authCode = null;

    /**
     * Set once the automatic version check has run, so later view re-creations of the same
     * instance don't repeat it.
     */
    private boolean isFirst = false;
    /**
     * Result of the last check, kept in the field so initView can restore the badge when the view
     * is rebuilt; it starts true, so the up-to-date label shows before any answer arrives.
     */
    private boolean isNew = true;

    /**
     * Failed checks show a toast only when this is true, so the automatic check fails silently.
     */
    boolean isClickCheckUpdate = false; // 是否由用户点击检查更新

    /**
     * Reads authCode fresh on each click, so the gated rows and the later comparison in
     * onActivityResult use the login state at click time.
     */
    @OnClick({R.id.fragment_tab_myinfo_title_login_btn,
            R.id.fragment_tab_myinfo_title_register_btn, R.id.my_collect_rl,
            R.id.my_integral_include, R.id.two_dimension_code_btn,
            R.id.go_dht_b_btn_rl, R.id.version_updating_rl, R.id.about_us_rl})
    public void btnClick(View v) {
        authCode = XmlDB.getInstance(getActivity()).getKeyStringValue(
                "authCode", null);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.fragment_tab_myinfo_title_login_btn:
                intent.setClass(getActivity(), LoginActivity.class);
                // Prefills the login screen with the last login name, which logout keeps while it
                // removes the password and authCode.
                String name = XmlDB.getInstance(getActivity()).getKeyStringValue(
                        "loginname", null);
                if (name != null && name.length() > 0) {
                    intent.putExtra("LoginName", name);
                }
                // REQUEST_LOGINACTIVITY_CODE returns through onActivityResult, where
                // RESULT_VALUECHANGED_CODE refreshes the header.
                startActivityForResult(intent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
                break;
            case R.id.fragment_tab_myinfo_title_register_btn:
                intent.setClass(getActivity(), RegisterActivity.class);
                startActivityForResult(intent, ConstInt.REQUEST_REGISTERACTIVITY_CODE);
                break;
            case R.id.my_collect_rl:
                // A missing or empty authCode counts as logged out; the login screen opens under
                // the login request code, so a successful login also refreshes the header.
                if (authCode == null || authCode.length() == 0) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
                } else {
                    intent.setClass(getActivity(), MyCollectListActivity.class);
                    startActivity(intent);
                    if (getActivity() != null) {
                        MyApplication application = (MyApplication) getActivity().getApplication();
                        if (application != null) {
                            // Index 22 picks the matching entries from the id and name arrays, so
                            // both arrays need at least 23 entries.
                            BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[22], getResources().getStringArray(R.array.bd_statistic_name_arr)[22]);
                        }
                    }
                }
                break;
            case R.id.my_integral_include:
                intent.setClass(getActivity(), IntegralShopActivity.class);
                // Returns through onActivityResult, where the stored authCode is compared with the
                // one read at this click, so a login change made while the shop was open refreshes
                // the header.
                startActivityForResult(intent, ConstInt.REQUEST_INTEGRALSHOPACTIVITY_CODE);
                if (getActivity() != null) {
                    MyApplication application = (MyApplication) getActivity().getApplication();
                    if (application != null) {
                        BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[24], getResources().getStringArray(R.array.bd_statistic_name_arr)[24]);
                    }
                }
                break;
            case R.id.two_dimension_code_btn:
                intent.setClass(getActivity(), CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.go_dht_b_btn_rl:
                String packetName = "com.garvarel.business";
                // When the package is installed, an explicit component opens its HomeActivity and
                // the event at index 14 is logged; otherwise guide_url opens with ACTION_VIEW in
                // whatever app handles that link.
                if (CommonUtil.checkPackage(getActivity(), packetName)) {
                    ComponentName cn = new ComponentName(packetName,
                            "com.garvarel.business.ui.HomeActivity");
                    intent.setComponent(cn);
                    if (getActivity() != null) {
                        MyApplication application = (MyApplication) getActivity().getApplication();
                        if (application != null) {
                            BdStatistics.logEvent(application.getBdStatistics(), getResources().getStringArray(R.array.bd_statistic_id_arr)[14], getResources().getStringArray(R.array.bd_statistic_name_arr)[14]);
                        }
                    }
                } else {
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(getActivity().getResources()
                            .getString(R.string.guide_url));
                    intent.setData(content_url);
                }
                startActivity(intent);
                break;
            case R.id.version_updating_rl:
                // Marks this check as started by the user, so failures show a toast.
                isClickCheckUpdate = true;
                queryVersion();
                break;
            case R.id.about_us_rl:
                intent.setClass(getActivity(), MyWebActivity.class);
                intent.putExtra("typeNum", 2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; xUtils then fills every @ViewInject field and binds the
        // @OnClick ids to btnClick, and those fields stay null until this runs.
        View v = inflater.inflate(R.layout.fragment_tab_myinfo, null);
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        authCode = XmlDB.getInstance(getActivity()).getKeyStringValue(
                "authCode", null);

        // Runs the automatic check once per instance; isClickCheckUpdate is cleared first so a
        // failure stays silent.
        if (!isFirst) {
            isClickCheckUpdate = false;
            queryVersion();
            isFirst = true;
        }
    }

    @Override
    protected void initParams() {
        // Created before any check, because queryVersion calls it and its answer comes back to
        // this fragment through getVersionData.
        versionControl = new VersionControl(this);
        authCode = XmlDB.getInstance(getActivity()).getKeyStringValue(
                "authCode", null);
    }

    @Override
    protected void initView() {
        // The shared row layout gets its scan label, colour and icon in code.
        item_basic_name_tv.setTextColor(getActivity().getResources().getColor(R.color.title_bg_color));
        item_basic_name_tv.setText("扫一扫");
        item_basic_iv.setImageResource(R.drawable.icon_two_dimension_code_iv);

        setView();
        // Restores the badge from the last result, because a rebuilt view starts from the layout
        // defaults.
        if (!isNew) {
            item_version_updating_new_iv.setVisibility(View.VISIBLE);
            item_version_is_new_tv.setVisibility(View.GONE);
        } else {
            item_version_is_new_tv.setVisibility(View.VISIBLE);
            item_version_updating_new_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the user as logged in only when both loginname and loginpassword are non-empty;
     * authCode is not checked here. Logged in hides the login/register group and shows the name
     * and the logout button; otherwise the reverse.
     */
    void setView() {
        XmlDB xml = XmlDB.getInstance(getActivity());
        String name = xml.getKeyStringValue("loginname",
                null);
        String password = xml.getKeyStringValue(
                "loginpassword", null);
        if (name != null && name.length() > 0 && password != null
                && password.length() > 0) {
            fragment_tab_myinfo_title_rg.setVisibility(View.GONE);
            fragment_tab_myinfo_title_tv.setVisibility(View.VISIBLE);
            fragment_tab_myinfo_title_tv.setText(name);

            exit_login_btn.setVisibility(View.VISIBLE);
        } else {
            fragment_tab_myinfo_title_tv.setVisibility(View.GONE);
            fragment_tab_myinfo_title_rg.setVisibility(View.VISIBLE);

            exit_login_btn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        // exit_login_btn is not in the @OnClick list, so its listener is set here.
        exit_login_btn.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exit_login_btn:
                    exitAccountDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 退出账号确认框
     */
    void exitAccountDialog() {
        // The negative button, labelled with the confirm string, performs the logout; the positive
        // one, labelled with canceld, only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("是否退出登录？")
                .setNegativeButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                XmlDB xml = XmlDB
                                        .getInstance(getActivity());
                                // Removes authCode and the password but keeps loginname, so
                                // setView falls back to the login buttons and the next login click
                                // prefills the name.
                                xml.removeKey("authCode");
                                xml.removeKey("loginpassword");
                                setView();
                            }
                        }).setPositiveButton(R.string.canceld, null)
                .setCancelable(true).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only RESULT_VALUECHANGED_CODE redraws the header; any other result leaves it as it
            // is.
            case ConstInt.REQUEST_LOGINACTIVITY_CODE:
                if (resultCode == ConstInt.RESULT_VALUECHANGED_CODE) {
                    setView();
                }
                break;
            case ConstInt.REQUEST_REGISTERACTIVITY_CODE:
                if (resultCode == ConstInt.RESULT_REGISTERSUCCESS_CODE) {
                    // After a successful registration the login screen opens next, under the login
                    // request code.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, ConstInt.REQUEST_LOGINACTIVITY_CODE);
                }
            // The registration case has no break and falls through to here, so the authCode
            // comparison below also runs after registration.
            case ConstInt.REQUEST_INTEGRALSHOPACTIVITY_CODE:
                String tempAuthCode = XmlDB.getInstance(getActivity()).getKeyStringValue("authCode", null);
                // Redraws when a code appears or changes: held null and stored "abc" redraws, held
                // "abc" and stored "xyz" redraws, while held "abc" with stored null or "abc" does
                // not. The held authCode itself is not updated here.
                if ((authCode == null && (tempAuthCode != null && tempAuthCode.length() > 0)) || (authCode != null && tempAuthCode != null && (!authCode.equals(tempAuthCode)))) {
                    setView();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 检查版本
     */
    void queryVersion() {
        if (requestVersionBean == null) {
            requestVersionBean = new RequestVersionBean();
        }

        // Sends the installed version; type and appType are fixed values sent with every check.
        requestVersionBean.version = CommonUtil.getVersion(getActivity());
        requestVersionBean.type = 1;
        requestVersionBean.appType = 2;
        // The progress dialog opened here is closed in getVersionData on every answer, success or
        // failure.
        show_prossdialog("检查版本更新...");
        versionControl.requestVersionData(requestVersionBean, "123");
    }

    /**
     * 设置版本更新内容
     */
    void setVersion() {

        // Any nonzero isMustUpdate counts as an available update and is passed on unchanged as
        // KEY_VALUE_TYPE for VersionUpdateActivity to read; zero shows the up-to-date label.
        if (versionBean.isMustUpdate != 0) {
            isNew = false;
            item_version_updating_new_iv.setVisibility(View.VISIBLE);
            item_version_is_new_tv.setVisibility(View.GONE);

            Intent intent = new Intent(getActivity(),
                    VersionUpdateActivity.class);
            // A null updateContent becomes an empty string; downloadUrl is passed on as received.
            intent.putExtra("describtion", versionBean.updateContent == null ? "" : versionBean.updateContent);
            intent.putExtra("KEY_VALUE_TYPE", versionBean.isMustUpdate);
            intent.putExtra("filepath", versionBean.downloadUrl);
            startActivityForResult(intent, ConstInt.REQUEST_VERSIONUPDATEACTIVITY_CODE);
        } else {
            isNew = true;
            item_version_is_new_tv.setVisibility(View.VISIBLE);
            item_version_updating_new_iv.setVisibility(View.GONE);
        }
    }

    @Override
    public void getVersionData(ResultVersionBean data) {
        // Closed before anything else, so the dialog never stays open, whatever the answer.
        cancle_prossdialog();
        if (data != null) {
            // Status 1 means success; a success without returnSingleObject changes nothing and
            // shows no message.
            if (data.status == 1) {
                versionBean = data.returnSingleObject;
                if (versionBean != null) {
                    setVersion();
                }
            } else {
                // A server error shows errorMsg only for checks the user started.
                if (isClickCheckUpdate) {
                    ToastUtil.showToast(getActivity(), data.errorMsg, false);
                }
            }
        } else {
            // A null result is treated as a failed request and, again, shows a toast only for
            // checks the user started.
            if (isClickCheckUpdate) {
                ToastUtil.showToast(getActivity(), R.string.request_error, false);
            }
        }
    }
}
