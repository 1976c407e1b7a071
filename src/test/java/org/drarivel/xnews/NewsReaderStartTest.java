/*
 * Launches NewsReader cold against the stub server and checks the state after the splash. The
 * column bar must hold the stub's four columns in order, and the first column's list must show one
 * page of news with its footer and an update stamp.
 */
package org.drarivel.xnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.drarivel.xnews.activity.NewsReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewsReaderStartTest {
	@Before
	public void server() throws Exception {
		Stub.start();
	}

	@Test
	public void afterSplashShowsStubColumnsAndFirstColumnNews() {
		NewsReader reader = Robolectric.buildActivity(NewsReader.class).setup().get();
		// Advances the main looper by two seconds, so delayed and posted work runs, including
		// hiding the splash.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		assertEquals(View.GONE, reader.findViewById(R.id.imageView_splash).getVisibility());
		LinearLayout slider = (LinearLayout) reader.findViewById(R.id.slider);
		String[] columns = { "头条新闻", "国内新闻", "国际新闻", "体育新闻" }; // cnname, as in the column picker
		// One slider child per stub column, in the stub's order.
		assertEquals(columns.length, slider.getChildCount());
		for (int i = 0; i < columns.length; i++) {
			assertEquals(columns[i], ((TextView) slider.getChildAt(i)).getText().toString());
		}
		assertEquals(View.VISIBLE, reader.findViewById(R.id.columnbar_news).getVisibility());

		ListView list = (ListView) reader.findViewById(R.id.listView_news);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(20 + 1, list.getAdapter().getCount()); // a page of 20 and the footer
		// Items 0 and 1 are the stub's first two headlines.
		assertEquals("Headline 1", list.getAdapter().getItem(0));
		assertEquals("Headline 2", list.getAdapter().getItem(1));
		TextView updated = (TextView) reader.findViewById(R.id.textView_updatetime_news);
		// The text itself is the assert message, so a failure shows what was displayed.
		assertTrue(updated.getText().toString(), updated.getText().toString().startsWith("Updated: "));
	}
}
