// Stand-in for Baidu Frontia's FrontiaStatistics: settings are ignored, events only go to the log.
package com.baidu.frontia.api;

import android.util.Log;

import com.baidu.mobstat.SendStrategyEnum;

public class FrontiaStatistics {

	public void setAppDistributionChannel(String channel, boolean withPreference) {
	}

	public void setSessionTimeout(int seconds) {
	}

	public void enableExceptionLog() {
	}

	public void setReportId(String reportId) {
	}

	public void start(SendStrategyEnum strategy, int initialDelay, int interval, boolean onlyWifi) {
	}

	public void logEvent(Event event) {
		Log.i("FrontiaStatistics", event.id + " " + event.label);
	}

	public static class Event {
		private final String id;
		private final String label;

		public Event(String id, String label) {
			this.id = id;
			this.label = label;
		}
	}
}
