/*
 * Shows a full-screen guide image picked by the intent's "type" extra: 0 or absent gives the
 * special-promotion image, and any other value gives the activity image. Tapping the image or
 * pressing back stores false under that type's guide key in XmlDB and closes the screen.
 */
package com.garvarel.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.garvarel.client.R;
import com.dalmeto.foundation.utils.XmlDB;

public class ShareGuideActivity extends Activity implements View.OnClickListener {
	ImageView image_iv;
	int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The feature request is made before super.onCreate and setContentView, since
		// requestFeature must come before content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareguide);
		image_iv=(ImageView)findViewById(R.id.shareguide_iv);
		if(getIntent()!=null){
			type=getIntent().getIntExtra("type", 0);
			if(type==0){
				image_iv.setBackgroundResource(R.drawable.share_guide_special_promorion);
			}else{
				image_iv.setBackgroundResource(R.drawable.share_guide_activity);
			}
			image_iv.setOnClickListener(this);
		}else{
			finish();
		}
	}
	/**
	 * Only the back key is consumed; other keys return false, so their default handling still
	 * runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean handled=false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			XmlDB xmlDB=XmlDB.getInstance(this);
			if(type==0){
				xmlDB.saveKey("specialPromotionisNeedGuide_v2.0", false);
			}else{
				xmlDB.saveKey("activityisNeedGuide_v2.0", false);
			}
			finish();
			handled=true;
			break;
		}
		return handled;
	}
	@Override
	public void onClick(View v) {
		XmlDB xmlDB=XmlDB.getInstance(this);
		if(type==0){
			xmlDB.saveKey("specialPromotionisNeedGuide_v2.0", false);
		}else{
			xmlDB.saveKey("activityisNeedGuide_v2.0", false);
		}
		finish();
	}

}
