/*
 * Exercises the News tab through its real views against the stub server. It covers column bar
 * scrolling and selection, refresh, paging through the footer, column settings, and behaviour
 * offline or with the server down. Helpers read the first title and the footer straight from the
 * list adapter, whose last item is always the footer. @After closes the reader and restarts the
 * server, since some tests stop it.
 */
package org.drarivel.xnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.drarivel.xnews.activity.NewsReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The News tab's jobs, through NewsReader's own views and handlers, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
	private NewsReader reader;
	private ListView list;
	private LinearLayout slider;

	@Before
	public void start() throws Exception {
		Stub.start();
	}

	@After
	public void close() throws Exception {
		Stub.closeNewsReader();
		Stub.start();
	}

	private void open() {
		reader = Stub.newsReader();
		list = (ListView) reader.findViewById(R.id.listView_news);
		slider = (LinearLayout) reader.findViewById(R.id.slider);
	}

	private TextView column(int i) {
		return (TextView) slider.getChildAt(i);
	}

	/** The first news title shown, or null while the list is hidden or empty. */
	private Object firstTitle() {
		// A count below 2 means only the footer is left, so the list counts as empty.
		if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null || list.getAdapter().getCount() < 2) {
			return null;
		}
		return list.getAdapter().getItem(0);
	}

	private View footer() {
		// The footer view is built from the adapter on each call, not taken from the list's
		// children, so it reflects the adapter's current state.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the four titles overflow the bar
	public void tappingAColumnHighlightsItAndShowsItsNews() throws Exception {
		open();
		View left = reader.findViewById(R.id.overflowleft);
		View right = reader.findViewById(R.id.overflowright);
		// Robolectric draws no frames, so a first arrow tap's animated scroll stays put; a second
		// tap within 250 ms scrolls at once. At the bar's end only the left arrow shows.
		right.performClick();
		right.performClick();
		assertEquals(View.INVISIBLE, right.getVisibility());
		assertEquals(View.VISIBLE, left.getVisibility());
		left.performClick();
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		int selected = reader.getResources().getColor(R.color.columbar_text_selectedcolor);
		int unselected = reader.getResources().getColor(R.color.columbar_text_unselectedcolor);
		// Column 0 is selected on start.
		assertEquals(selected, column(0).getCurrentTextColor());

		column(1).performClick();
		// World is tapped before China's reply arrives: only World's list is drawn.
		column(2).performClick();
		Stub.waitFor(() -> "World report 1".equals(firstTitle()));
		// After settle, any late China reply has had its chance to arrive, and World must still be
		// the list shown.
		Stub.settle();
		assertEquals("World report 1", firstTitle());
		assertEquals(selected, column(2).getCurrentTextColor());
		assertEquals(unselected, column(0).getCurrentTextColor());
		assertEquals(unselected, column(1).getCurrentTextColor());

		column(1).performClick();
		Stub.waitFor(() -> "China report 1".equals(firstTitle()));

		// A refresh cut short by a column whose rows are fresh gives the footer back.
		reader.findViewById(R.id.imageButton_refresh_news).performClick();
		// Refresh disables the footer at once. World's rows were stored earlier in this test,
		// which makes it the fresh column.
		assertFalse(footer().isEnabled());
		column(2).performClick();
		Stub.waitFor(() -> footer().isEnabled());
		assertEquals("World report 1", firstTitle());
	}

	@Test
	public void refreshStoresTheColumnsNewestNewsAndStampsTheTime() throws Exception {
		open();
		TextView updated = (TextView) reader.findViewById(R.id.textView_updatetime_news);
		// Emptying news_list and the stamp makes both the rows and the time observable as newly
		// written.
		reader.db.execSQL("delete from news_list");
		updated.setText("");

		reader.findViewById(R.id.imageButton_refresh_news).performClick();
		// The time is stamped once every row is stored; the list reads the table as rows arrive.
		Stub.waitFor(() -> updated.getText().length() > 0);
		assertTrue(updated.getText().toString().startsWith("Updated: "));
		assertEquals("Headline 1", firstTitle());
		// A page of 20 plus the footer.
		assertEquals(20 + 1, list.getAdapter().getCount());
	}

	@Test
	public void refreshWithoutAColumnBarLoadsTheColumnsFirst() throws Exception {
		// With the network off at start, no columns load and the error toast shows, so the later
		// refresh must build the bar before loading news.
		Stub.network(false);
		open();
		assertEquals(0, slider.getChildCount());
		assertEquals(reader.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());

		Stub.network(true);
		reader.findViewById(R.id.imageButton_refresh_news).performClick();
		Stub.waitFor(() -> "Headline 1".equals(firstTitle()));
		assertEquals(4, slider.getChildCount());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.columnbar_news).getVisibility());
	}

	@Test
	public void footerLoadsTheNextPageThenReportsTheEnd() throws Exception {
		open();
		footer().performClick();
		// The stub serves 25 articles, so the second page adds 5. A third request adds none and
		// toasts str_reachtheend, leaving the count at 26.
		Stub.waitFor(() -> list.getAdapter().getCount() == 25 + 1);
		assertEquals("Headline 25", list.getAdapter().getItem(24));

		footer().performClick();
		Stub.waitFor(() -> reader.getString(R.string.str_reachtheend).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25 + 1, list.getAdapter().getCount());
	}

	@Test
	public void columnSettingsHideUntickedColumnsAfterSaving() throws Exception {
		open();
		ViewSwitcher switcher = (ViewSwitcher) reader.findViewById(R.id.viewSwitcher_news);
		ListView columns = (ListView) reader.findViewById(R.id.listView_column);
		reader.findViewById(R.id.imageButton_settings).performClick();
		// Settings are child 1 of the switcher, and the column list fills asynchronously.
		assertEquals(1, switcher.getDisplayedChild());
		Stub.waitFor(() -> columns.getChildCount() == 4);
		assertTrue(((CheckedTextView) columns.getChildAt(0).findViewById(R.id.checkedTextView)).isChecked());
		// Settings rows follow the bar's order and names.
		assertEquals(column(0).getText(), ((CheckedTextView) columns.getChildAt(0).findViewById(R.id.checkedTextView)).getText());

		// Headlines and China unticked: the bar starts at World.
		columns.performItemClick(columns.getChildAt(0), 0, columns.getItemIdAtPosition(0));
		columns.performItemClick(columns.getChildAt(1), 1, columns.getItemIdAtPosition(1));
		assertFalse(((CheckedTextView) columns.getChildAt(0).findViewById(R.id.checkedTextView)).isChecked());
		reader.findViewById(R.id.button_save).performClick();
		assertEquals(reader.getString(R.string.msg_saveok), ShadowToast.getTextOfLatestToast());
		// Saving writes the visible flags. The two columns still visible, ordered by seqnum, start
		// with colcatcode 3.
		Cursor visible = reader.db.rawQuery("select colcatcode from column_list where visible=1 order by seqnum", null);
		assertEquals(2, visible.getCount());
		visible.moveToFirst();
		assertEquals(3, visible.getInt(0));
		visible.close();

		reader.findViewById(R.id.button_goback).performClick();
		assertEquals(0, switcher.getDisplayedChild());
		// Going back hides unticked columns in the bar without removing them, and the first
		// visible column's news loads.
		assertEquals(View.GONE, column(0).getVisibility());
		assertEquals(View.GONE, column(1).getVisibility());
		assertEquals(View.VISIBLE, column(2).getVisibility());
		Stub.waitFor(() -> "World report 1".equals(firstTitle()));

		// With every column unticked, refresh is disabled and the list emptied.
		reader.findViewById(R.id.imageButton_settings).performClick();
		Stub.waitFor(() -> columns.getChildCount() == 4);
		columns.performItemClick(columns.getChildAt(2), 2, columns.getItemIdAtPosition(2));
		columns.performItemClick(columns.getChildAt(3), 3, columns.getItemIdAtPosition(3));
		reader.findViewById(R.id.button_save).performClick();
		reader.findViewById(R.id.button_goback).performClick();
		assertFalse(reader.findViewById(R.id.imageButton_refresh_news).isEnabled());
		// Refresh is disabled, the list is hidden, and only the footer is left in the adapter.
		assertEquals(1, list.getAdapter().getCount()); // only the footer is left
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void offlineOrWithoutServerCachedNewsStillShowsAndEmptyColumnsReportTheError() throws Exception {
		open();
		Stub.network(false);
		column(1).performClick();
		// Offline, China has no stored rows, so the error toast shows and the list hides, while
		// Headlines still shows from its stored rows.
		assertEquals(reader.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.getVisibility());
		column(0).performClick();
		assertEquals("Headline 1", firstTitle());

		Stub.network(true);
		Stub.stop();
		// Network on but server stopped. The toast is reset so the wait below sees a new one, and
		// the stored Headlines and the activity must survive the failed refresh.
		ShadowToast.reset();
		reader.findViewById(R.id.imageButton_refresh_news).performClick();
		Stub.waitFor(() -> reader.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Headline 1", firstTitle());
		assertFalse(reader.isFinishing());
	}

	@Test
	public void startingWithTheServerDownReportsTheErrorAndKeepsRunning() throws Exception {
		// Server down from launch: no columns, an error toast, and the activity keeps running.
		Stub.stop();
		open();
		Stub.waitFor(() -> reader.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, slider.getChildCount());
		assertFalse(reader.isFinishing());
	}
}
