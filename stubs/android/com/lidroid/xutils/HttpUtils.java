// Stand-in for xUtils 2's HttpUtils: send() (and download(), used by the download stand-in) over
// HttpURLConnection on a background thread; every callback runs on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class HttpUtils {
	private static final int TIMEOUT = 15000;
	private static final String BOUNDARY = "xUtilsStandInBoundary7d93a1c4";

	/** The result is the response body as a UTF-8 String. */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return start(method, url, params, null, callBack);
	}

	/** Saves the response body to target; the result is that File. */
	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return start(HttpRequest.HttpMethod.GET, url, null, new File(target), callBack);
	}

	private <T> HttpHandler<T> start(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final File target, final RequestCallBack<T> callBack) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onStart();
				}
			}
		});
		// Each request gets its own new thread, so any number can run at once. xUtils queues
		// requests on a shared pool of a few threads.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				execute(method, url, params, target, callBack, handler, main);
			}
		}, "HttpUtils");
		t.setDaemon(true);
		t.start();
		return handler;
	}

	@SuppressWarnings("unchecked")
	private static <T> void execute(HttpRequest.HttpMethod method, String url, RequestParams params, File target,
			final RequestCallBack<T> cb, final HttpHandler<T> h, Handler main) {
		HttpURLConnection conn = null;
		Object result = null;
		HttpException error = null;
		try {
			String query = params == null ? "" : encode(params.getQueryStringParams());
			if (query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				byte[] body;
				if (params != null && hasFile(params.getBodyParams())) {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					body = multipart(params.getBodyParams());
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					body = (params == null ? "" : encode(params.getBodyParams())).getBytes("UTF-8");
				}
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				long last = 0;
				for (int off = 0; off < body.length; off += 8192) {
					int n = Math.min(8192, body.length - off);
					out.write(body, off, n);
					last = progress(main, cb, h, body.length, off + n, true, last);
				}
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				String msg = conn.getResponseMessage();
				// The status code survives only inside this message text, because the stub
				// HttpException has no code field. In xUtils, getExceptionCode() also gives the
				// code.
				error = new HttpException(code + " " + msg);
			} else {
				long total = conn.getContentLengthLong();
				if (target != null && target.getParentFile() != null) {
					target.getParentFile().mkdirs();
				}
				OutputStream sink = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				long current = 0, last = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					sink.write(buf, 0, n);
					current += n;
					last = progress(main, cb, h, total, current, false, last);
				}
				in.close();
				sink.close();
				result = target == null ? new String(((ByteArrayOutputStream) sink).toByteArray(), "UTF-8") : target;
			}
		} catch (IOException e) {
			error = new HttpException(String.valueOf(e.getMessage()), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final Object res = result;
		final HttpException err = error;
		main.post(new Runnable() {
			@Override
			public void run() {
				// Cancelling only drops the callbacks here: the connection keeps running, and a
				// download still writes its whole file. xUtils aborts the request when it is
				// cancelled.
				if (h.isCancelled()) {
					return;
				}
				if (err != null) {
					cb.onFailure(err, err.getMessage());
				} else {
					cb.onSuccess(new ResponseInfo<T>((T) res));
				}
			}
		});
	}

	// Posts onLoading at most every 100 ms (and at the end); only when the total is known.
	private static long progress(Handler main, final RequestCallBack<?> cb, final HttpHandler<?> h, final long total,
			final long current, final boolean up, long last) {
		long now = System.currentTimeMillis();
		if (total <= 0 || (current < total && now - last < 100)) {
			return last;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!h.isCancelled()) {
					cb.onLoading(total, current, up);
				}
			}
		});
		return now;
	}

	private static String encode(List<? extends Map.Entry<String, ?>> list) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> e : list) {
			if (e.getValue() instanceof File) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
			if (e.getValue() != null) {
				sb.append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static boolean hasFile(List<Map.Entry<String, Object>> list) {
		for (Map.Entry<String, Object> e : list) {
			if (e.getValue() instanceof File) {
				return true;
			}
		}
		return false;
	}

	private static byte[] multipart(List<Map.Entry<String, Object>> list) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> e : list) {
			StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
			if (e.getValue() instanceof File) {
				File f = (File) e.getValue();
				head.append("; filename=\"").append(f.getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(f);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
						.append(e.getValue() == null ? "" : e.getValue());
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
