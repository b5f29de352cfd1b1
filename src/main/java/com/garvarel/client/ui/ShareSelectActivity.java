/*
 * Lets the user pick a share target for the image path, content and url read from the intent. Each
 * of the three rows either calls WXShare with a last argument of 0 or 1, or starts SinaWBActivity
 * with those extras, and then closes the picker.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvarel.client.R;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.dalmeto.foundation.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sina.weibo.sdk.SinaWBActivity;

import net.sourceforge.simcpux.WXShare;

public class ShareSelectActivity extends BaseActivity  {
	//分享的图片路径
	String imagePath;
	//内容
	String content;
	//url
	String url;
	//分享时候的标题
	String shareTilte;
	@OnClick({R.id.share_select_wechat_rl,R.id.share_select_wechat_moment_rl,R.id.share_select_sina_rl})
	public void btnClick(View v){
		switch(v.getId()){
		case R.id.share_select_wechat_rl:
			WXShare.share(this, shareTilte, content, url, imagePath, 0);
			break;
		case R.id.share_select_wechat_moment_rl:
			// This row passes content as both the title and the body, so shareTilte is not used
			// here.
			WXShare.share(this, content, content, url, imagePath, 1);
			break;
		case R.id.share_select_sina_rl:
			Intent sinaIntent=new Intent(this,SinaWBActivity.class);
			sinaIntent.putExtra("imagePath", imagePath);
			sinaIntent.putExtra("content", content);
			sinaIntent.putExtra("url", url);
			startActivity(sinaIntent);
			break;
		}
		// Runs after every handled click, so the picker closes after a single choice.
		exitFunction();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_select_dialog);
		ViewUtils.inject(this);
		initParams();
	}

	@Override
	protected void initParams() {
		if(getIntent()!=null){
			imagePath=getIntent().getStringExtra("imagePath");
			content=getIntent().getStringExtra("content");
			url=getIntent().getStringExtra("url");
			// shareTilte is only assigned here, so whenever an intent is present the title is the
			// app name.
			if(shareTilte==null){
				// Resources are loaded directly if res has not been set yet, so that getString has
				// an object to call.
				if(res==null){
					res=getResources();
				}
				shareTilte=res.getString(R.string.app_name);
			}
		}else{
			ToastUtil.showToast(this, "数据错误", false);
			exitFunction();
		}
	}
	@Override
	public void destoryRes(){
		super.destoryRes();
		imagePath=null;
		content=null;
		url=null;
		shareTilte=null;
	}
}
