/*
 * Opens six screens shared across the app with hand-built intents and checks what each shows or
 * starts. Covered are the location page in two modes, the share picker, the image browser, web and
 * text pages, and the update download. Before the image browser is built, the test gives the
 * application object the image list it reads. The update test relies on the local service's
 * version record for the download address and text.
 */
package com.garvarel.client.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garvarel.client.Wait;
import com.garvarel.client.application.MyApplication;
import com.garvarel.client.bean.AttactmentBean;
import com.garvarel.client.tabs.Tabs;
import com.garvarel.client.ui.GetLoactionActivity;
import com.garvarel.client.ui.ImagesActvity;
import com.garvarel.client.ui.MyWebActivity;
import com.garvarel.client.ui.R;
import com.garvarel.client.ui.ShareSelectActivity;
import com.garvarel.client.ui.TextActivity;
import com.garvarel.client.ui.VersionUpdateActivity;
import com.garvarel.stub.service.MallService;
import com.garvarel.stub.service.Store;
import com.sina.weibo.sdk.SinaWBActivity;
import com.viewpagerindicator.HackyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedList;

/** Location, share target, image browser, web and text pages, update download. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {
	/**
	 * Cast to MyApplication so the test can set the fileList field that the image browser reads.
	 */
	final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		Wait.service();
	}

	@Test
	public void openTheLocationScreen() {
		// Type 3001 with latitude, longitude and a name shows the place's name and its coordinates
		// in the map text.
		Intent intent = new Intent(app, GetLoactionActivity.class).putExtra("KEY_VALUE_TYPE", 3001)
				.putExtra("KEY_LAT_TYPE", 32.0458).putExtra("KEY_LON_TYPE", 118.7832).putExtra("name", "东海购物中心");
		GetLoactionActivity place = Robolectric.buildActivity(GetLoactionActivity.class, intent).setup().get();
		assertEquals("东海购物中心", Tabs.text(place.findViewById(R.id.location_name_tv)));
		assertTrue(Tabs.text(place.findViewById(R.id.location_map_tv)).contains("32.0458") && Tabs.text(place.findViewById(R.id.location_map_tv)).contains("118.7832"));

		// Type 3000 shows the "filepath" extra as an address text instead.
		intent = new Intent(app, GetLoactionActivity.class).putExtra("KEY_VALUE_TYPE", 3000).putExtra("filepath", "东海市中山路88号");
		place = Robolectric.buildActivity(GetLoactionActivity.class, intent).setup().get();
		assertEquals("东海市中山路88号", Tabs.text(place.findViewById(R.id.location_address_tv)));
	}

	@Test
	public void chooseAShareTarget() {
		// With an empty image path, the share content and url are still passed on when a target is
		// picked.
		Intent intent = new Intent(app, ShareSelectActivity.class).putExtra("imagePath", "").putExtra("content", "有小伙伴一起去逛吗？")
				.putExtra("url", "http://www.mall.example:8080/dhtHtml/page/share/market/a10/a1.html");
		ShareSelectActivity share = Robolectric.buildActivity(ShareSelectActivity.class, intent).setup().get();
		share.findViewById(R.id.share_select_sina_rl).performClick();
		Intent sina = shadowOf(share).getNextStartedActivity();
		// Picking the Weibo row starts SinaWBActivity with the same content and url, and the
		// picker closes itself.
		assertEquals(SinaWBActivity.class.getName(), sina.getComponent().getClassName());
		assertEquals("有小伙伴一起去逛吗？", sina.getStringExtra("content"));
		assertEquals(intent.getStringExtra("url"), sina.getStringExtra("url"));
		assertTrue(share.isFinishing());
	}

	@Test
	public void pageThroughImages() {
		// The browser reads its images from the application's fileList, so that list must be
		// filled before the screen is built.
		app.fileList = new LinkedList<AttactmentBean>();
		for (String name : new String[] { "p1", "p2", "p3" }) {
			AttactmentBean b = new AttactmentBean();
			b.filePath = Store.IMG + name + ".png";
			app.fileList.add(b);
		}
		Intent intent = new Intent(app, ImagesActvity.class).putExtra("index", 1);
		ImagesActvity images = Robolectric.buildActivity(ImagesActvity.class, intent).setup().get();
		HackyViewPager pager = (HackyViewPager) images.findViewById(R.id.viewpager);
		assertEquals("图片浏览", Tabs.text(images.findViewById(R.id.title_name_tv)));
		assertEquals(3, pager.getAdapter().getCount());
		// The "index" extra picks the page shown first, here the second of three.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void showAWebPageAndAText() {
		// typeNum 2 gives the about-us title and loads the about_us url; typeNum 3 loads the
		// user_agreement url.
		MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class, new Intent(app, MyWebActivity.class).putExtra("typeNum", 2)).setup().get();
		assertEquals("关于我们", Tabs.text(web.findViewById(R.id.title_name_tv)));
		String url = shadowOf((WebView) web.findViewById(R.id.webview_wv)).getLastLoadedUrl();
		assertEquals(app.getString(R.string.about_us), url);
		web = Robolectric.buildActivity(MyWebActivity.class, new Intent(app, MyWebActivity.class).putExtra("typeNum", 3)).setup().get();
		assertEquals(app.getString(R.string.user_agreement), shadowOf((WebView) web.findViewById(R.id.webview_wv)).getLastLoadedUrl());

		TextActivity page = Robolectric.buildActivity(TextActivity.class, new Intent(app, TextActivity.class).putExtra("text", "说明文字")).setup().get();
		assertEquals("说明文字", Tabs.text(page.findViewById(R.id.content_tv)));
		// The text page's back button only closes the page.
		page.findViewById(R.id.title_back_btn).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void downloadTheUpdateWithProgress() {
		String url = MallService.store().version.downloadUrl;
		Intent intent = new Intent(app, VersionUpdateActivity.class).putExtra("filepath", url)
				.putExtra("describtion", MallService.store().version.updateContent).putExtra("KEY_VALUE_TYPE", 1);
		VersionUpdateActivity update = Robolectric.buildActivity(VersionUpdateActivity.class, intent).setup().get();
		assertEquals(MallService.store().version.updateContent, Tabs.text(update.findViewById(R.id.versionupdate_content_tv)));
		// The progress row stays hidden until the update button is tapped.
		assertEquals(View.GONE, update.findViewById(R.id.versionupdate_process_ll).getVisibility());
		update.findViewById(R.id.versionupdate_update_btn).performClick();
		assertEquals(View.VISIBLE, update.findViewById(R.id.versionupdate_process_ll).getVisibility());
		// the whole file arrives; the stand-in package is not signed like the app, so it is not installed
		Wait.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// The progress text reads as downloaded/total, for example "2048/2048". Equal halves mean
		// the whole file arrived, and the positive check rules out a "0/0" reading.
		String[] progress = Tabs.text(update.findViewById(R.id.versionupdate_process_tv)).split("/");
		assertEquals(progress[1], progress[0]);
		assertTrue(Long.parseLong(progress[0]) > 0);
		// After the failed install the button row is shown again.
		assertEquals(View.VISIBLE, update.findViewById(R.id.versionupdate_btn_ll).getVisibility());
	}
}
