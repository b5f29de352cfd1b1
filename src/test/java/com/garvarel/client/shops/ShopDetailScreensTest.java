package com.garvarel.client.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalmeto.foundation.utils.XmlDB;
import com.garvarel.client.Wait;
import com.garvarel.client.result.ResultSalesBean;
import com.garvarel.client.tabs.Tabs;
import com.garvarel.client.ui.*;
import com.garvarel.stub.service.MallService;
import com.garvarel.stub.service.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shop detail and what it opens: goods list and goods, jobs, goods set, promotion, special offer; collect. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailScreensTest {
	static final String SHOP1 = "b2000000-0000-4000-8000-000000000001", SHOP2 = "b2000000-0000-4000-8000-000000000002";

	@Before
	public void start() {
		Wait.service();
	}

	static ShopDetailActivity shop(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("id", id).putExtra("name", "");
		ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, i).setup().get();
		Wait.until(() -> a.findViewById(R.id.shopdetail_sc).getVisibility() == View.VISIBLE);
		return a;
	}

	/** opens the started screen and waits for its reply: the view id gets the visibility */
	static <T extends Activity> T open(Class<T> type, Intent i, int id, int visibility) {
		assertEquals(type.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, i).setup().get();
		Wait.until(() -> a.findViewById(id).getVisibility() == visibility);
		return a;
	}

	static void hasQrCode(Activity a, int id) {
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap());
	}

	static ShadowActivity.IntentForResult started(Activity a, int requestCode) {
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(requestCode, r.requestCode);
		return r;
	}

	@Test
	public void showsAShopWithItsGoodsAndJobs() {
		ShopDetailActivity a = shop(SHOP1);
		assertEquals("江南小馆", Tabs.text(a.findViewById(R.id.shopdetail_head_name_ctv)));
		assertEquals("东海万象城 5楼5F-01室", Tabs.text(a.findViewById(R.id.item_basic_market_tv)));
		assertEquals("025-84510001 13900000001", Tabs.text(a.findViewById(R.id.item_basic_phone_ctv)));
		assertEquals("09:00~22:00", Tabs.text(a.findViewById(R.id.item_basic_time_tv)));
		assertEquals("￥85", Tabs.text(a.findViewById(R.id.shopdetail_head_price_tv)));
		assertEquals(View.GONE, a.findViewById(R.id.shopdetail_specialoffer_include).getVisibility());
		assertEquals(3, ((ListView) a.findViewById(R.id.shopdetail_specialoffer_nslv)).getAdapter().getCount());

		a.findViewById(R.id.shopdetail_loadmore_ll).performClick();
		Wait.until(() -> a.findViewById(R.id.shopdetail_expand_ll).getVisibility() == View.VISIBLE);
		int comments = 0;
		for (Store.Comment c : MallService.store().comments)
			comments += c.type == 1 && SHOP1.equals(c.targetId) ? 1 : 0;
		assertEquals("当前评论" + comments + "条", Tabs.text(a.findViewById(R.id.shopdetail_comment_include).findViewById(R.id.item_basic_name_tv)));
		AdapterView<?> hot = (AdapterView<?>) a.findViewById(R.id.shopdetail_hot_goods_nsgv);
		assertEquals(3, hot.getAdapter().getCount());

		// hot goods: the list, then one goods
		hot.performItemClick(null, 0, 0);
		Intent goodsList = started(a, 1011).intent;
		assertEquals(1, goodsList.getIntExtra("type", 0));
		assertEquals(1, goodsList.getIntExtra("shop_is_takeout", 0));
		GoodsListActivity g = open(GoodsListActivity.class, goodsList, R.id.goods_list_empty_tv, View.GONE);
		ListView goods = (ListView) g.findViewById(R.id.goods_list_lv);
		assertEquals(3, goods.getAdapter().getCount());
		goods.getAdapter().getView(0, null, goods).performClick();
		GoodsDetailActivity d = open(GoodsDetailActivity.class, shadowOf(g).getNextStartedActivity(), R.id.goodsdetail_sc, View.VISIBLE);
		assertEquals("松鼠鳜鱼", Tabs.text(d.findViewById(R.id.goodsdetail_name_tv)));
		assertEquals("￥88", Tabs.text(d.findViewById(R.id.goodsdetail_price_tv)));

		// jobs
		a.findViewById(R.id.shopdetail_recruit_include).performClick();
		RecruitListActivity r = open(RecruitListActivity.class, started(a, 1014).intent, R.id.recruit_empty_tv, View.GONE);
		ListView jobs = (ListView) r.findViewById(R.id.recruit_lv);
		assertEquals(2, jobs.getAdapter().getCount());
		assertEquals("江南小馆招聘", Tabs.text(r.findViewById(R.id.title_name_tv)));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void opensGoodsSetPromotionAndSpecialOfferWithQrCodes() {
		ShopDetailActivity a = shop(SHOP1);
		ListView promotions = (ListView) a.findViewById(R.id.shopdetail_specialoffer_nslv);
		promotions.performItemClick(null, 2, 2);
		GoodsSetDetailActivity set = open(GoodsSetDetailActivity.class, started(a, 1012).intent.putExtra("isEnterShop", true), R.id.empty_include, View.GONE);
		assertEquals("江南双人套餐", Tabs.text(set.findViewById(R.id.goodssetdetail_title_ctv)));
		assertEquals("￥158", Tabs.text(set.findViewById(R.id.goodssetdetail_price_tv)));
		assertEquals(3, ((AdapterView<?>) set.findViewById(R.id.goodssetdetail_images_gallery)).getAdapter().getCount());
		hasQrCode(set, R.id.goodssetdetail_code_iv);
		set.findViewById(R.id.goodssetdetail_entershop_include).performClick();
		assertEquals(SHOP1, shadowOf(set).getNextStartedActivity().getStringExtra("id"));

		promotions.performItemClick(null, 0, 0);
		PromotionDetailActivity p = open(PromotionDetailActivity.class, started(a, 1013).intent, R.id.empty_include, View.GONE);
		assertEquals("8.8折", Tabs.text(p.findViewById(R.id.promotion_detail_summary_ctv)));
		assertEquals(View.GONE, p.findViewById(R.id.promotion_detail_single_goods_tablerow).getVisibility());
		hasQrCode(p, R.id.promotion_detail_code_iv);
		// a reload whose reply holds no promotion: tapping the picture still shown opens nothing
		ResultSalesBean none = new ResultSalesBean();
		none.status = 1;
		p.getPromotion(none);
		shadowOf(p).clearNextStartedActivities();
		p.findViewById(R.id.discount_image_iv).performClick();
		assertNull(shadowOf(p).getNextStartedActivity());

		ShopDetailActivity a2 = shop(SHOP2);
		assertEquals(View.VISIBLE, a2.findViewById(R.id.shopdetail_specialoffer_include).getVisibility());
		a2.findViewById(R.id.shopdetail_specialoffer_include).performClick();
		TodaySaleDetailActivity t = open(TodaySaleDetailActivity.class, shadowOf(a2).getNextStartedActivity(), R.id.empty_include, View.GONE);
		assertEquals("招牌水煮鱼", Tabs.text(t.findViewById(R.id.activity_todaysale_name_ctv)));
		assertEquals("38", Tabs.text(t.findViewById(R.id.activity_todaysale_newprice_tv)));
		assertEquals(View.GONE, t.findViewById(R.id.todaysal_entershop_include).getVisibility());
		hasQrCode(t, R.id.activity_todaysale_code_iv);
		// 100dp at xhdpi
		assertEquals(200, ((BitmapDrawable) ((ImageView) t.findViewById(R.id.activity_todaysale_code_iv)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void collectAsksForLoginThenCollectsAndUncollects() {
		ShopDetailActivity a = shop(SHOP1);
		a.findViewById(R.id.title_more_collect_btn).performClick();
		Intent login = started(a, 1003).intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Tabs.login();
		String user = XmlDB.getInstance(a).getKeyStringValue("userid", null);
		MallService.store().collections.removeIf(c -> c.userId.equals(user));
		shadowOf(a).receiveResult(login, 2001, null);
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());

		ShadowToast.reset();
		a.findViewById(R.id.title_more_collect_btn).performClick();
		Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, MallService.store().isCollected(user, SHOP1));
		a.findViewById(R.id.title_more_collect_btn).performClick();
		Wait.until(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, MallService.store().isCollected(user, SHOP1));
		a.findViewById(R.id.title_back_btn).performClick();
		assertEquals(2001, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
