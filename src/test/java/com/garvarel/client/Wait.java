package com.garvarel.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvarel.stub.service.MallService;

import java.util.function.BooleanSupplier;

/** Test helper: starts the service stand-in and drives the main looper until a reply has landed. */
public final class Wait {
	private Wait() {
	}

	public static void service() {
		MallService.start();
	}

	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
