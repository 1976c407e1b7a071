/*
 * Helpers for the Robolectric tests that control the app's outside world. They start and stop the
 * stub news server, swap in a server with one fixed reply, set the network and SD card state, and
 * launch and destroy NewsReader. The server handle is kept in a system property, so every test
 * class reuses one server. waitFor and settle advance the main looper in small steps while
 * sleeping in real time, so that background threads and the main thread's queued work both move
 * forward.
 */
package org.drarivel.xnews;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.drarivel.xnews.activity.NewsReader;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.NewsServer;

/** Test helpers: the stub news server, the network state and waiting for the app's work. */
public final class Stub {
	private static final String KEY = "xnews.stub.server";

	/**
	 * Precondition: the xnews.server property must hold a URI with an explicit port. A missing
	 * property makes URI.create throw, and a URI without a port gives -1.
	 */
	private static int port() {
		return URI.create(System.getProperty("xnews.server")).getPort();
	}

	/** Starts the stub news server once per JVM, on the port that xnews.server names. */
	public static void start() throws Exception {
		// System properties are shared by Robolectric's sandboxes, unlike static fields.
		synchronized (System.getProperties()) {
			// The check and the put share one lock, so two callers can't both try to bind the
			// port.
			if (System.getProperties().get(KEY) == null) {
				System.getProperties().put(KEY, NewsServer.start(port(), "stubs/data"));
			}
		}
	}

	/** Stops the stub server, so that the app's requests find nobody answering. */
	public static void stop() {
		// Removing the entry before stopping means a second stop finds null and does nothing.
		HttpServer server = (HttpServer) System.getProperties().remove(KEY);
		if (server != null) {
			server.stop(0);
		}
	}

	/** Runs call while the server's port answers every request with body, then restarts the stub. */
	public static <T> T withReply(String body, Callable<T> call) throws Exception {
		// The stub must release the port first, because raw binds the very same port.
		stop();
		HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
		raw.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// A zero length, as for an empty body, makes HttpServer use chunked encoding, and
			// closing the stream ends it, so "" still arrives as an empty 200 reply.
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		raw.start();
		try {
			return call.call();
		} finally {
			// raw must release the port before start can bind the stub there again, and this runs
			// even when call throws.
			raw.stop(0);
			start();
		}
	}

	/** Reports the network down (no active network) or back up. */
	public static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (up) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		} else {
			// With no active network, the app sees itself offline.
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}

	/** Reports the SD card mounted, over emptied cache folders (the app's fixed /sdcard paths). */
	public static void mountSdCard() throws Exception {
		for (String dir : new String[] { "/sdcard/xnews", "/sdcard/xnews_en" }) {
			Path root = Paths.get(dir);
			if (Files.exists(root)) {
				try (Stream<Path> paths = Files.walk(root)) {
					// Reverse order puts each child path ahead of its parent, so folders are
					// already empty when their delete runs. The root itself goes too, and failed
					// deletes are ignored.
					paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			}
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Only the latest controller is kept: calling newsReader twice before closeNewsReader leaves
	 * the first activity undestroyed.
	 */
	private static ActivityController<NewsReader> last;

	/** Starts NewsReader and waits out its 2-second splash. */
	public static NewsReader newsReader() {
		last = Robolectric.buildActivity(NewsReader.class).setup();
		// Moves the main looper's clock 2 seconds on, running the splash's delayed work without
		// waiting in real time.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return last.get();
	}

	/** Destroys the test's NewsReader, so that its window lays out no list after the test. */
	public static void closeNewsReader() {
		if (last != null) {
			last.pause().stop().destroy();
			last = null;
		}
	}

	/** Runs the main looper, frames included, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 15-second limit is wall-clock time, not looper time. An exception from the condition
		// ends the wait at once.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			// The real sleep lets the app's background threads finish work that the looper steps
			// alone would never run.
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Lets background work that needs no check finish, and the main looper run its results. */
	public static void settle() throws Exception {
		// 25 rounds give about 250 ms of real time and 500 ms of looper time.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}
}
