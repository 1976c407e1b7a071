/*
 * Runs the real NewsReader start once and reports on it instead of asserting. It advances the main
 * looper, then alternates short sleeps with looper idles so background downloads can post their
 * results. It then prints the column titles, the update time and up to five news rows. Finally it
 * draws the window's decor view into a bitmap and writes it out as a PNG. The Stub used elsewhere
 * is never started here, so the output depends wholly on the server reached.
 */
package org.drarivel.xnews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.drarivel.xnews.activity.NewsReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, against the news server that xnews.server names (see
 * README): passes the splash, prints what the News tab shows and saves target/newsreader.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartNewsReader {
	@Test
	public void start() throws Exception {
		NewsReader reader = Robolectric.buildActivity(NewsReader.class).setup().get();
		// Moves the looper clock two seconds ahead, so delayed posts due by then have run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// 50 rounds of 20 ms real sleep and 50 ms of looper time come to about 1 s real time and
		// 2.5 s looper time.
		for (int i = 0; i < 50; i++) { // let the thumbnails arrive
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}

		LinearLayout slider = (LinearLayout) reader.findViewById(R.id.slider);
		StringBuilder columns = new StringBuilder();
		for (int i = 0; i < slider.getChildCount(); i++) {
			columns.append(i == 0 ? "" : " | ").append(((TextView) slider.getChildAt(i)).getText());
		}
		System.out.println("Columns: " + columns);
		System.out.println(((TextView) reader.findViewById(R.id.textView_updatetime_news)).getText());
		ListAdapter news = ((android.widget.ListView) reader.findViewById(R.id.listView_news)).getAdapter();
		// Lists at most five rows and stops before the adapter's last row. The null check covers a
		// list that was given no adapter.
		for (int i = 0; news != null && i < Math.min(5, news.getCount() - 1); i++) {
			System.out.println("  " + news.getItem(i));
		}

		View root = reader.getWindow().getDecorView();
		// Uses the decor view's laid-out size, so setup must have measured it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/newsreader.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/newsreader.png");
	}
}
