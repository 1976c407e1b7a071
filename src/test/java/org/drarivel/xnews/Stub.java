package org.drarivel.xnews;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Callable;

import stubs.NewsServer;

/** Test helpers: the stub news server and waiting for the app's background work. */
public final class Stub {
	private static final String KEY = "xnews.stub.server";

	/** Starts the stub news server once per JVM, on the port that xnews.server names. */
	public static void start() throws IOException {
		// System properties are shared by Robolectric's sandboxes, unlike static fields.
		synchronized (System.getProperties()) {
			if (System.getProperties().get(KEY) == null) {
				int port = URI.create(System.getProperty("xnews.server")).getPort();
				System.getProperties().put(KEY, NewsServer.start(port, "stubs/data"));
			}
		}
	}

	/** Runs the main looper until the condition holds, while AsyncTasks and threads work. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}
}
