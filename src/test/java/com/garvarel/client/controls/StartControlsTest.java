/*
 * Checks that a version request made while the local mall service is stopped still reaches the
 * listener, with a status of -100. The service is restarted in a finally block, so the tests that
 * run after this one find it up even if the assertion fails.
 */
package com.garvarel.client.controls;

import static org.junit.Assert.assertEquals;

import com.garvarel.client.Wait;
import com.garvarel.client.interfaces.ResultVersionInterface;
import com.garvarel.client.request.RequestVersionBean;
import com.garvarel.client.result.ResultVersionBean;
import com.garvarel.stub.service.MallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The version check's error path: with the service down the control answers -100. */
@RunWith(RobolectricTestRunner.class)
public class StartControlsTest {

	@Test
	public void versionCheckWithServiceDownIsNetworkError() {
		// The anonymous listener below fills this list, and the wait further down polls it.
		List<ResultVersionBean> replies = new ArrayList<ResultVersionBean>();
		MallService.stop();
		try {
			RequestVersionBean request = new RequestVersionBean();
			request.version = "2.0";
			new VersionControl(new ResultVersionInterface() {
				public void getVersionData(ResultVersionBean b) { replies.add(b); }
			}).requestVersionData(request, "123");
			// The reply comes back through the callback rather than as a return value, so the test
			// waits for the list to fill before it reads the first entry.
			Wait.until(() -> !replies.isEmpty());
			assertEquals(-100, replies.get(0).status);
		} finally {
			MallService.start();
		}
	}
}
