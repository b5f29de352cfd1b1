// Stand-in for xUtils 2's ViewUtils: only the members this app calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity, null);
	}

	public static void inject(Object handler, View root) {
		inject(handler, null, root);
	}

	private static View find(Activity activity, View root, int id) {
		return activity != null ? activity.findViewById(id) : root.findViewById(id);
	}

	// Walks the handler's own classes, stopping at the framework ones.
	private static void inject(final Object handler, Activity activity, View root) {
		for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("java.") || name.startsWith("androidx.")) {
				break;
			}
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) {
					continue;
				}
				f.setAccessible(true);
				try {
					f.set(handler, find(activity, root, vi.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				OnClick oc = m.getAnnotation(OnClick.class);
				if (oc == null) {
					continue;
				}
				m.setAccessible(true);
				for (int id : oc.value()) {
					View v = find(activity, root, id);
					if (v == null) {
						continue;
					}
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								m.invoke(handler, view);
							} catch (InvocationTargetException e) {
								Throwable t = e.getCause();
								if (t instanceof Error) {
									throw (Error) t;
								}
								throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		}
	}
}
