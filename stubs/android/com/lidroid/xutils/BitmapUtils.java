// Stand-in for xUtils 2's BitmapUtils: only the members this app calls. Loads off the main thread
// (http(s) URL or local file path), keeps a small memory cache, reports on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	// The uri each view shows last; a late result for an older uri is dropped (recycled list rows).
	private final Map<View, String> current = new WeakHashMap<View, String>();
	private final Object pauseLock = new Object();
	private boolean paused;
	private int loadingImage;
	private int loadFailedImage;

	/**
	 * The context is not kept. xUtils also keeps a disk cache under the app's cache folder, while
	 * this stub caches only in memory, so each new process fetches every image again.
	 */
	public BitmapUtils(Context ctx) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		final BitmapDisplayConfig cfg = config != null ? config : new BitmapDisplayConfig();
		Resources res = container.getResources();
		final Drawable failed = drawable(res, loadFailedImage);
		current.put(container, uri);
		if (uri == null || uri.length() == 0) {
			cb.onLoadFailed(container, uri, failed);
			return;
		}
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			cb.onLoadCompleted(container, uri, cached, cfg, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		Drawable loading = cfg.getLoadingDrawable() != null ? cfg.getLoadingDrawable() : drawable(res, loadingImage);
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(loading);
		} else if (loading != null) {
			container.setBackground(loading);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (pauseLock) {
					while (paused) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				final Bitmap bmp = load(uri);
				if (bmp != null) {
					cache.put(uri, bmp);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(current.get(container))) {
							return;
						}
						current.remove(container);
						if (bmp != null) {
							cb.onLoadCompleted(container, uri, bmp, cfg, BitmapLoadFrom.URI);
						} else {
							cb.onLoadFailed(container, uri, failed);
						}
					}
				});
			}
		});
	}

	public void pause() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	private static Drawable drawable(Resources res, int resId) {
		return resId == 0 ? null : res.getDrawable(resId);
	}

	/**
	 * Decodes at full size with no sampling. xUtils shrinks the decode to the configured maximum
	 * bitmap size, so large pictures take more memory here.
	 */
	private static Bitmap load(String uri) {
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
