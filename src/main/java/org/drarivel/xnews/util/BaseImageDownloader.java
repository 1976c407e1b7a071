/*
 * Fetches bitmaps disk first. downloadBitmapOrNull looks in PicUtil's cache under the URL's last
 * path segment, falls back to HTTP, and saves whatever it decodes. download runs that fetch on a
 * new thread, scales the result to the size captured at call time, and posts it to the main
 * looper. There viewUrls decides whether the view still wants the picture. Mode and size apply
 * only to download calls made after they are set.
 */
package org.drarivel.xnews.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures for image views. A picture is kept in PicUtil's temp folder under the file name
 * at the end of its URL, and read from there instead of the network while it is present.
 */
public class BaseImageDownloader {

	/**
	 * DEFAULT_DRAWABLE shows the default bitmap while a picture loads; NO_DOWNLOADED_DRAWABLE
	 * leaves the view as it is until the picture arrives.
	 */
	public enum Mode {
		DEFAULT_DRAWABLE, NO_DOWNLOADED_DRAWABLE
	}

	private Context context;
	private Bitmap defaultBitmap;
	private Mode mode = Mode.DEFAULT_DRAWABLE;
	private int width;
	private int height;
	private Bitmap.Config config;
	/**
	 * Bound to the main looper, so posted results touch views on the UI thread whichever thread
	 * built the downloader.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** The last URL asked for each view, so that a late picture is not set on a reused view. */
	private Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

	public BaseImageDownloader(Context context, Bitmap defaultBitmap) {
		this.context = context;
		this.defaultBitmap = defaultBitmap;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * Size the next downloads are scaled to (PicUtil.resizeBitmap rules), and the decoding config;
	 * null keeps BitmapFactory's default.
	 */
	public void setBitmapWandH(int width, int height, Bitmap.Config config) {
		this.width = width;
		this.height = height;
		this.config = config;
	}

	/**
	 * Fetches the picture off the UI thread, scales it and sets it on the view, unless the view
	 * has meanwhile been given another URL.
	 */
	public void download(final String url, final ImageView imageView) {
		// Recorded before the thread starts, so a later call on the same view overwrites the entry
		// and the earlier result fails the check below. The map's weak keys let discarded views be
		// collected.
		viewUrls.put(imageView, url);
		if (mode != Mode.NO_DOWNLOADED_DRAWABLE) {
			imageView.setImageBitmap(defaultBitmap);
		}
		// Width and height are copied here, so a setBitmapWandH call made during the fetch does
		// not change them. config, by contrast, is read later on the worker thread.
		final int w = width;
		final int h = height;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = downloadBitmapOrNull(url);
				final Bitmap scaled = PicUtil.resizeBitmap(context, bitmap, w, h);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: download(u1, v) and then download(u2, v). If u1 finishes last,
						// viewUrls maps v to u2, so u1's bitmap is dropped. A null result leaves
						// the view showing whatever it already had.
						if (scaled != null && url.equals(viewUrls.get(imageView))) {
							imageView.setImageBitmap(scaled);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The same fetch, on the calling thread. Returns null when the picture can't be had.
	 */
	public Bitmap downloadBitmapOrNull(String url) {
		String filename = url.substring(url.lastIndexOf('/') + 1);
		if (filename.length() > 0 && PicUtil.isLocalPicExisted(filename)) {
			Bitmap local = PicUtil.readTempJPEGFile(filename);
			// A cached file that fails to decode falls through to the network and is overwritten
			// if that download succeeds.
			if (local != null) {
				return local;
			}
		}
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Five seconds each for connect and read. A timeout is an IOException, caught below,
			// and the method returns null.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// Any reply other than 200 leaves bitmap null, so nothing is cached.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				if (config != null) {
					opts.inPreferredConfig = config;
				}
				InputStream in = connection.getInputStream();
				// decodeStream returns null for data it cannot decode, which also ends as a null
				// result with nothing saved.
				bitmap = BitmapFactory.decodeStream(in, null, opts);
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				// Runs on every path, including failures, so the connection is always released.
				connection.disconnect();
			}
		}
		if (bitmap != null && filename.length() > 0) {
			PicUtil.saveMyBitmap(filename, bitmap);
		}
		return bitmap;
	}
}
