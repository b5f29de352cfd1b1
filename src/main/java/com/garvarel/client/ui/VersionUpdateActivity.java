/*
 * Shows the upgrade notes passed in by the caller and, when the user taps update, downloads a new
 * APK into the project directory while reporting progress. onCreate reads the intent extras and
 * fills the text, then the screen waits for a tap; update swaps the buttons for a progress area
 * and starts the download. On success the archive's signing certificates are compared with the
 * installed app's, and only a match hands the file to the system installer and closes the screen
 * with a result code. Every failure path shows a toast and restores the buttons so the user can
 * retry or cancel.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.CommonUtil;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.download.DownloadManager;
import com.lidroid.xutils.download.DownloadService;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 版本升级、下载apk
 */
public class VersionUpdateActivity extends BaseActivity {
    /**
     * 文件路径
     */
    String url;

    /**
     * 升级内容
     */
    String content;

    /**
     * 标识是否强制升级
     */
    int isMustUpdate;

    /**
     * 下载管理器
     */
    DownloadManager downloadManager;

    /**
     * Serves both as the download's name and as the base of the target file, giving the project
     * directory plus this name plus ".apk".
     */
    final String APKFILE = "示例应用";

    @ViewInject(R.id.versionupdate_content_tv)
    TextView versionupdate_content_tv;

    @ViewInject(R.id.versionupdate_process_ll)
    LinearLayout versionupdate_process_ll;

    @ViewInject(R.id.versionupdate_process_tv)
    TextView versionupdate_process_tv;

    @ViewInject(R.id.versionupdate_processbar)
    ProgressBar versionupdate_processbar;

    @ViewInject(R.id.versionupdate_btn_ll)
    LinearLayout versionupdate_btn_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_versionupdate);
        // Must run before initView, which writes to the injected views; without it those fields
        // stay null.
        ViewUtils.inject(this);
        initParams();
        initView();
        initListener();
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            // A missing string extra leaves url or content null, and a missing type extra gives 0.
            url = getIntent().getStringExtra("filepath");
            content = getIntent().getStringExtra("describtion");
            isMustUpdate = getIntent().getIntExtra("KEY_VALUE_TYPE", 0);
        }
    }

    @Override
    protected void initView() {
        // Without a description the layout's own text is kept.
        if (content != null) {
            versionupdate_content_tv.setText(content);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void exitFunction() {
        super.exitFunction();
    }

    @Override
    public void destoryRes() {
        super.destoryRes();
    }

    /**
     * Both buttons are routed here by the injection framework; cancel leaves the screen without
     * downloading.
     */
    @OnClick(value = {R.id.versionupdate_cancel_btn, R.id.versionupdate_update_btn})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.versionupdate_update_btn:
                update();
                break;
            case R.id.versionupdate_cancel_btn:
                exitFunction();
                break;
            default:
                break;
        }
    }

    private void update() {
        versionupdate_btn_ll.setVisibility(View.GONE);
        versionupdate_process_ll.setVisibility(View.VISIBLE);
        versionupdate_processbar.setProgress(0);
        // The path is built the same way on each tap, so a retry targets the same file.
        final String apkfile = CommonUtil.getCurProjectDir(this)
                + APKFILE + ".apk";
        File file = new File(apkfile);
        // Deleting first means the new download is written to a path that holds no earlier copy.
        if (file != null && file.exists()) {
            file.delete();// 移除之前的文件
        }
        // Created lazily from the application context and reused on later taps.
        if (downloadManager == null) {
            downloadManager = DownloadService
                    .getDownloadManager(this.getApplicationContext());
        }
        try {
            downloadManager.addNewDownload(url, APKFILE, apkfile, true, false,
                    new RequestCallBack<File>() {
                        public void onSuccess(ResponseInfo<File> arg0) {
                            // A download whose signers differ from the installed app's, or that
                            // cannot be parsed, is deleted and reported as a failed download.
                            if (!hasSameSigner(apkfile)) {
                                new File(apkfile).delete();
                                ToastUtil.showToast(VersionUpdateActivity.this, "下载失败", false);
                                versionupdate_btn_ll.setVisibility(View.VISIBLE);
                                versionupdate_process_ll.setVisibility(View.GONE);
                                return;
                            }
                            versionupdate_processbar.setProgress(100);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The package-archive MIME type directs this view intent to the system
                            // package installer.
                            intent.setDataAndType(Uri.fromFile(new File(apkfile)),
                                    "application/vnd.android.package-archive");
                            startActivity(intent);
                            setResult(ConstInt.RESULT_EXIT_CODE);
                            exitFunction();
                        }

                        public void onFailure(HttpException arg0, String arg1) {
                            ToastUtil.showToast(VersionUpdateActivity.this, "下载失败", false);
                            versionupdate_btn_ll.setVisibility(View.VISIBLE);
                            versionupdate_process_ll.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            versionupdate_process_tv.setText(current + "/" + total);
                            // The guard avoids dividing by zero when no total is reported; for
                            // example 512 of 2048 bytes gives 512*100/2048 = 25. The
                            // multiplication is done in long before the cast, so large files do
                            // not overflow it.
                            if (total > 0)
                                versionupdate_processbar.setProgress((int) (current * 100 / total));
                        }
                    });
        } catch (DbException e) {
            // A DbException while queuing the download is handled like an HTTP failure: toast,
            // then the buttons come back.
            e.printStackTrace();
            ToastUtil.showToast(this, "下载失败", false);
            versionupdate_btn_ll.setVisibility(View.VISIBLE);
            versionupdate_process_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the set of certificates in the archive equals the set for the
     * installed package, so order and duplicates do not matter. An unreadable archive, a missing
     * or empty signature array, or a failed lookup of this app's own package all yield false.
     */
    private boolean hasSameSigner(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            Set<Signature> archiveSigners = new HashSet<Signature>(Arrays.asList(archive.signatures));
            Set<Signature> installedSigners = new HashSet<Signature>(Arrays.asList(installed.signatures));
            return archiveSigners.equals(installedSigners);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
