// Stand-in for xUtils 2's HttpHandler: the handle that send() returns, only to cancel a request.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
	private volatile boolean cancelled;

	// After this the callback gets no call at all.
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
