/*
 * Exercises the comment list and add-comment screens and the complaint screen against the local
 * mall service. The comment test goes from an empty list, through adding one comment, to the
 * counts and the filtered rows the list shows afterwards. Robolectric does not pass the
 * add-comment result back to the list by itself, so the test does it by hand. The complaint test
 * tries once without a login and once after Tabs.login(), then checks the record the service kept.
 */
package com.garvarel.client.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvarel.client.Wait;
import com.garvarel.client.request.RequestAddComplaintBean;
import com.garvarel.client.tabs.Tabs;
import com.garvarel.client.ui.AddCommentActivity;
import com.garvarel.client.ui.AddComplaintActivity;
import com.garvarel.client.ui.CommentListActivity;
import com.garvarel.client.ui.R;
import com.garvarel.stub.service.MallService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Add a comment and see it listed and counted; file a complaint. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {
	/**
	 * Ids of a market and a shop in the service's data, passed to the screens as extras.
	 */
	static final String MARKET = "a1000000-0000-4000-8000-000000000003", SHOP = "b2000000-0000-4000-8000-000000000003";
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		Wait.service();
	}

	@Test
	public void addACommentAndSeeItListedAndCounted() {
		Tabs.login();
		// Type 2 together with the market's id and name opens the list of that market's comments.
		Intent intent = new Intent(app, CommentListActivity.class).putExtra("type", 2).putExtra("id", MARKET).putExtra("name", "商场二");
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		// The list loads asynchronously; the count on the "all" tab shows when the load has
		// finished, with zero comments at first.
		Wait.until(() -> Tabs.text(list.findViewById(R.id.comment_all_rbtn)).equals("全部(0)"));
		assertEquals(View.VISIBLE, list.findViewById(R.id.comment_empty_tv).getVisibility());

		list.findViewById(R.id.title_more_btn).performClick();
		// The title's extra button opens the add-comment screen for a result with request code
		// 1005.
		IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(1005, add.requestCode);
		// Building the add-comment screen from the intent the list sent keeps the extras the list
		// chose.
		AddCommentActivity comment = Robolectric.buildActivity(AddCommentActivity.class, add.intent).setup().get();
		((RadioButton) comment.findViewById(R.id.activity_addcomment_common_rbtn)).setChecked(true);
		AccountScreensTest.type(comment, R.id.activity_addcomment_consume_et, "66");
		AccountScreensTest.type(comment, R.id.activity_addcomment_evaluate_et, "太短了");
		comment.findViewById(R.id.activity_addcomment_btn).performClick();
		// A three-character review is turned down at once with the more-than-10-characters toast,
		// before any request.
		assertEquals("评论需大于10个字", ShadowToast.getTextOfLatestToast());
		AccountScreensTest.type(comment, R.id.activity_addcomment_evaluate_et, "店铺很多，周末人也不算太挤。");
		comment.findViewById(R.id.activity_addcomment_btn).performClick();
		Wait.until(comment::isFinishing);
		assertEquals(2007, shadowOf(comment).getResultCode());

		// Hands the list the same request and result codes the add screen produced, since the two
		// activities were built separately.
		shadowOf(list).callOnActivityResult(1005, 2007, null);
		// The comment was rated with the common (middle) button, so both the middle tab and the
		// "all" tab should now read 1.
		Wait.until(() -> Tabs.text(list.findViewById(R.id.comment_common_rbtn)).equals("中评(1)") && Tabs.text(list.findViewById(R.id.comment_all_rbtn)).equals("全部(1)"));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.comment_list_lv)).getRefreshableView();
		Wait.until(() -> Tabs.rows(rows).size() == 1);
		((RadioButton) list.findViewById(R.id.comment_good_rbtn)).setChecked(true);
		// Switching to the good tab filters out the one middle-rated comment, which leaves no
		// rows.
		Wait.until(() -> Tabs.rows(rows).size() == 0);
		list.findViewById(R.id.title_back_btn).performClick();
		// Leaving by the back button gives the list's caller result code 2001.
		assertEquals(2001, shadowOf(list).getResultCode());
	}

	@Test
	public void fileAComplaint() {
		Intent intent = new Intent(app, AddComplaintActivity.class).putExtra("shopid", SHOP);
		AddComplaintActivity screen = Robolectric.buildActivity(AddComplaintActivity.class, intent).setup().get();
		screen.findViewById(R.id.complaint_commit_btn).performClick();
		// Submitting with no reason chosen shows the choose-a-reason toast at once.
		assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
		// The second button in the reason group, which the service later stores as "价格欺诈".
		RadioButton reason = (RadioButton) ((RadioGroup) screen.findViewById(R.id.complaint_reason_rg)).getChildAt(1);
		reason.setChecked(true);
		AccountScreensTest.type(screen, R.id.complaint_content_et, "标价和结账不一致");
		// not logged in: the service asks for a login
		screen.findViewById(R.id.complaint_commit_btn).performClick();
		// The login prompt comes up as an alert dialog, and the screen stays open.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertFalse(screen.isFinishing());

		Tabs.login();
		// A fresh screen is built from the same intent after logging in, so the first screen and
		// its dialog play no further part.
		screen = Robolectric.buildActivity(AddComplaintActivity.class, intent).setup().get();
		((RadioButton) ((RadioGroup) screen.findViewById(R.id.complaint_reason_rg)).getChildAt(1)).setChecked(true);
		AccountScreensTest.type(screen, R.id.complaint_content_et, "标价和结账不一致");
		screen.findViewById(R.id.complaint_commit_btn).performClick();
		Wait.until(screen::isFinishing);
		assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
		List<RequestAddComplaintBean> all = MallService.store().complaints;
		// The service appends each complaint, so the last one in the list is the one just filed.
		RequestAddComplaintBean last = all.get(all.size() - 1);
		assertEquals(SHOP, last.shopId);
		assertEquals("价格欺诈", last.reason);
		assertEquals("标价和结账不一致", last.otherReason);
		// The complaint carries the id of the user who is now logged in.
		assertEquals("fc000000-0000-4000-8000-000000000001", last.userId);
	}
}
