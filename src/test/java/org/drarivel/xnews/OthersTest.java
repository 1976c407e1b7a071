/*
 * Drives NewsReader's Category tab (index 3) and Others tab (index 4) under Robolectric, then
 * checks the views, the started intents, the toasts and reader.db. Stub.start runs before every
 * test and Stub.closeNewsReader after it. Each test gets a fresh reader from open or
 * Stub.newsReader, and the helpers all read that shared reader field, so one of those must run
 * first. Background loads are awaited with Stub.waitFor conditions, not fixed sleeps. Dialogs are
 * answered through confirm, which also runs the main looper so the button's work is done before
 * the asserts.
 */
package org.drarivel.xnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.drarivel.xnews.activity.DetailPage;
import org.drarivel.xnews.activity.NewsReader;
import org.drarivel.xnews.activity.PhotoDetailPage;
import org.drarivel.xnews.db.DBUtils;
import org.drarivel.xnews.service.ClearCacheService;
import org.drarivel.xnews.util.ViewHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Category and Others tabs, quitting and the expired-news cleanup, through NewsReader. */
@RunWith(RobolectricTestRunner.class)
public class OthersTest {
	/**
	 * Null until open or a test assigns it. displayedOthers, count and the test bodies all go
	 * through it.
	 */
	private NewsReader reader;

	/**
	 * Runs before each test, so the stub is up before any reader is built.
	 */
	@Before
	public void start() throws Exception {
		Stub.start();
	}

	@After
	public void close() {
		Stub.closeNewsReader();
	}

	/**
	 * Selects a tab by clicking its indicator view, so the real TabHost click handling runs (see
	 * RealTabHost). In these tests index 3 is Category and 4 is Others.
	 */
	private void open(int tab) {
		reader = Stub.newsReader();
		((TabHost) reader.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(tab).performClick();
	}

	/**
	 * Rows arrive from a background load, so this first waits until more than position children
	 * exist. The position is also used as the child index, which matches only while the list is
	 * scrolled to its top.
	 */
	private void tap(ListView list, int position) throws Exception {
		Stub.waitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/**
	 * Reads the title of the visible child at position. Callers call it only after a wait has seen
	 * enough children.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Checks that the latest alert shows the given string, then presses its positive button. The
	 * looper is idled so the toasts and view changes posted by the button's handler exist before
	 * the caller asserts.
	 */
	private static void confirm(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dialog.getContext().getString(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Index of the Others flipper's shown child. The tests expect 0 for the menu, 1 for a rank
	 * list, 2 for settings, 3 for the rank menu and 5 for favourites.
	 */
	private int displayedOthers() {
		return ((ViewFlipper) reader.findViewById(R.id.viewFlipper_others)).getDisplayedChild();
	}

	/**
	 * Takes the first column of the first row. This suits count(*) queries, which always return
	 * exactly one row. The cursor is closed before returning.
	 */
	private int count(String sql) {
		Cursor cursor = reader.db.rawQuery(sql, null);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		return n;
	}

	@Test
	public void categoryTabListsCategoriesAndOpensTheirNews() throws Exception {
		open(3);
		ListView categories = (ListView) reader.findViewById(R.id.listView_category);
		// The list must be visible and hold the stub's three categories; its second row is tapped
		// below.
		Stub.waitFor(() -> categories.getVisibility() == View.VISIBLE && categories.getChildCount() == 3);
		assertEquals("科技", ((TextView) categories.getChildAt(1).findViewById(R.id.textView_category)).getText());

		tap(categories, 1);
		// Child 1 of this switcher is the chosen category's news list; child 0 is the category
		// list.
		ViewSwitcher switcher = (ViewSwitcher) reader.findViewById(R.id.viewSwitcher_category);
		assertEquals(1, switcher.getDisplayedChild());
		assertEquals("科技", ((TextView) reader.findViewById(R.id.textView_category_column)).getText());
		ListView news = (ListView) reader.findViewById(R.id.listView_category_newslist);
		// More than one child is needed because the adapter's last row is the one that asks for
		// more when clicked (see below). So two children mean at least one article has arrived.
		Stub.waitFor(() -> news.getVisibility() == View.VISIBLE && news.getChildCount() > 1);
		assertEquals("Technology brief 1", row(news, 0));

		TextView updated = (TextView) reader.findViewById(R.id.textView_updatetime_category);
		// Blanking the time lets the wait below tell when the refresh has written a new one.
		updated.setText("");
		reader.findViewById(R.id.imageButton_refresh_category).performClick();
		Stub.waitFor(() -> updated.getText().length() > 0);
		// getView builds the adapter's last row afresh and clicks it. The expected outcome is the
		// end-of-list toast.
		news.getAdapter().getView(news.getAdapter().getCount() - 1, null, news).performClick();
		Stub.waitFor(() -> reader.getString(R.string.str_reachtheend).equals(ShadowToast.getTextOfLatestToast()));

		tap(news, 0);
		// Pops the intent that the row tap recorded.
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(DetailPage.class.getName(), intent.getComponent().getClassName());
		assertEquals("Technology brief 1", intent.getStringExtra("title"));

		// Going back shows the category list again and hides the back button itself.
		reader.findViewById(R.id.gobackButton_category).performClick();
		assertEquals(0, switcher.getDisplayedChild());
		assertEquals(View.GONE, reader.findViewById(R.id.gobackButton_category).getVisibility());
	}

	@Test
	public void rankListsShowByRatioAndOpenTheirArticles() throws Exception {
		open(4);
		assertEquals(View.GONE, reader.findViewById(R.id.textView_categoryrank).getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.textView_sharerank).getVisibility());
		// The rank entry opens the rank menu at flipper child 3.
		reader.findViewById(R.id.others_rank).performClick();
		assertEquals(3, displayedOthers());

		// Each rank kind uses the same list at child 1.
		reader.findViewById(R.id.textView_newsrank).performClick();
		assertEquals(1, displayedOthers());
		ListView ranks = (ListView) reader.findViewById(R.id.listView_others);
		Stub.waitFor(() -> ranks.getChildCount() == 4);
		assertEquals("Most read 1", row(ranks, 0));
		// The digest line shows the read count, not the abstract.
		assertEquals("Read: 859 times", ((TextView) ranks.getChildAt(0).findViewById(R.id.digest)).getText().toString());
		assertEquals("Most read 4", row(ranks, 3));
		tap(ranks, 0);
		Intent intent = shadowOf(reader).getNextStartedActivity();
		// The table extra tells DetailPage where the article comes from. News ranks send no
		// classname, while video ranks do (below).
		assertEquals("rank_list", intent.getStringExtra("table"));
		assertEquals(null, intent.getStringExtra("classname"));

		reader.findViewById(R.id.gobackButton_others).performClick();
		assertEquals(3, displayedOthers());
		reader.findViewById(R.id.textView_videorank).performClick();
		// The same ListView is reused and still holds 4 rows from the news rank. The wait
		// therefore also checks the first title, so the video rank has really replaced it.
		Stub.waitFor(() -> ranks.getChildCount() == 4 && "Top video rank 1".equals(row(ranks, 0)));
		tap(ranks, 0);
		assertEquals(DetailPage.VideoMetaDataBindedToJS.class.getCanonicalName(),
				shadowOf(reader).getNextStartedActivity().getStringExtra("classname"));
		// Two presses go list to rank menu (3) and then rank menu to the Others menu (0).
		reader.findViewById(R.id.gobackButton_others).performClick();
		reader.findViewById(R.id.gobackButton_others).performClick();
		assertEquals(0, displayedOthers());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real picture sizes
	public void favouritesListBothKindsOpenThemRedrawAndClearOnlyTheKindShown() throws Exception {
		open(4);
		// Two news favourites (last argument false) and one photo favourite (true). The second
		// news item has no thumbnail.
		DBUtils.insertDataToCollectListTable(reader.db, 1001, 1, "", "/content/1001.html", "2026-12-01 10:00:00", 7,
				"/pic/photo_cnml/n/n1.jpg", "Headline 1", 1, false);
		DBUtils.insertDataToCollectListTable(reader.db, 1002, 1, "", "/content/1002.html", "2026-12-01 09:00:00", 7,
				"", "Headline 2", 1, false);
		DBUtils.insertDataToCollectListTable(reader.db, 5101, 21, "", "/content/5101.html", "2026-12-01 08:00:00", 8,
				"/pic/photo_cnml/p/5101s.jpg", "Top photo 1", 2, true);
		// Favourites is flipper child 5.
		reader.findViewById(R.id.others_favorite).performClick();
		assertEquals(5, displayedOthers());
		ListView news = (ListView) reader.findViewById(R.id.listView_collect);
		// Only the two news favourites appear here; the photo one goes to the grid shown later.
		Stub.waitFor(() -> news.getChildCount() == 2);
		assertEquals("Headline 1", row(news, 0));
		// The 96x72 thumbnail is asked for at the lists' 72-pixel size, which its height already has.
		ImageView thumbnail = (ImageView) news.getChildAt(0).findViewById(R.id.img);
		Stub.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 96);

		// A favourite opens DetailPage with collect_list as its table.
		tap(news, 0);
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals("collect_list", intent.getStringExtra("table"));
		// The page is built from the reader's own intent. Pressing favourite on an already saved
		// article removes it and finishes the page.
		DetailPage page = Robolectric.buildActivity(DetailPage.class, intent).setup().get();
		page.findViewById(R.id.imageButton_favorite).performClick();
		assertTrue(page.isFinishing());
		// Hands RESULT_OK back to the reader as if the page had returned. The reader then reloads
		// the list without the removed row.
		shadowOf(reader).receiveResult(intent, Activity.RESULT_OK, null);
		Stub.waitFor(() -> news.getChildCount() == 1);
		assertEquals("Headline 2", row(news, 0));

		TextView photoTab = (TextView) reader.findViewById(R.id.textView_collect_photo);
		photoTab.performClick();
		// The selected kind's tab takes the collect_selected background.
		assertEquals(R.drawable.collect_selected, shadowOf(photoTab.getBackground()).getCreatedFromResId());
		GridView photos = (GridView) reader.findViewById(R.id.gridView_collect);
		Stub.waitFor(() -> photos.getChildCount() == 1);
		// Grid cells carry a Bundle tag with the item's fields.
		assertEquals("Top photo 1", ((Bundle) photos.getChildAt(0).getTag()).getString("title"));
		photos.performItemClick(photos.getChildAt(0), 0, photos.getItemIdAtPosition(0));
		intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(PhotoDetailPage.class.getName(), intent.getComponent().getClassName());
		assertEquals("collect_list", intent.getStringExtra("table"));

		// The remove button clears only the kind on screen. Here that is photos, so the dialog
		// asks the photo question.
		reader.findViewById(R.id.imageButton_remove_others).performClick();
		confirm(R.string.clearfav_photos_ask);
		assertEquals(reader.getString(R.string.clearfav_success), ShadowToast.getTextOfLatestToast());
		// The photo favourite is gone and the news favourite that was left is kept.
		assertEquals(0, DBUtils.getCollectCount(reader.db, true));
		assertEquals(1, DBUtils.getCollectCount(reader.db, false));
	}

	@Test
	public void clearCacheEmptiesAllButTheFavouritesAndHidesTheColumnBar() throws Exception {
		// The SD card is mounted before the reader is built, and the file is created under the
		// detail-page cache directory. Clearing must delete it.
		Stub.mountSdCard();
		open(4);
		File cached = new File("/sdcard/xnews/temp_file/detail_page/1001");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		// A favourite that the clear must keep.
		DBUtils.insertDataToCollectListTable(reader.db, 1001, 1, "", "/content/1001.html", "2026-12-01 10:00:00", 7,
				"", "Headline 1", 1, false);
		// Settings is flipper child 2.
		reader.findViewById(R.id.others_settings).performClick();
		assertEquals(2, displayedOthers());
		reader.findViewById(R.id.textView_clearcache).performClick();
		confirm(R.string.clearcache_ask);

		assertEquals(reader.getString(R.string.clearcache_success), ShadowToast.getTextOfLatestToast());
		// The sum is zero only if both news_list and column_list are empty.
		assertEquals(0, count("select count(*) from news_list") + count("select count(*) from column_list"));
		assertEquals(1, count("select count(*) from collect_list"));
		assertFalse(cached.exists());
		// The News tab loses its update time and its column bar.
		assertEquals("", ((TextView) reader.findViewById(R.id.textView_updatetime_news)).getText().toString());
		assertEquals(View.GONE, reader.findViewById(R.id.columnbar_news).getVisibility());
	}

	@Test
	public void backAfterTheSplashAsksThenSavesTheUpdateTimesAndQuits() throws Exception {
		reader = Stub.newsReader();
		// Calls onKeyDown directly with a BACK down event; this must bring up the quit question.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm(R.string.quit_ask);
		assertTrue(reader.isFinishing());
		// The default is 0, so a positive value shows that quitting wrote the news update time.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(reader).getLong("updatetime_news", 0) > 0);
	}

	@Test
	public void startingNewsReaderStartsTheCleanupWhichDropsOnlyExpiredNews() throws Exception {
		reader = Stub.newsReader();
		// Building the reader started ClearCacheService through the application.
		Intent started = shadowOf(reader.getApplication()).getNextStartedService();
		assertEquals(ClearCacheService.class.getName(), started.getComponent().getClassName());

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// One day is 86,400,000 ms. The L makes 6 * day a long product.
		long day = 24 * 60 * 60 * 1000L;
		// Two news rows in column 9, one six days old and one four days old. Keeping only the
		// four-day-old row puts the expiry limit between those ages.
		DBUtils.insertDataToNewsListTable(reader.db, 1, 9, "", "/c/1", fmt.format(new Date(System.currentTimeMillis() - 6 * day)),
				7, "", "old", 1);
		DBUtils.insertDataToNewsListTable(reader.db, 2, 9, "", "/c/2", fmt.format(new Date(System.currentTimeMillis() - 4 * day)),
				7, "", "recent", 1);
		// create() runs the service's onCreate on this thread. The asserts right after show the
		// cleanup is done by then.
		Robolectric.buildService(ClearCacheService.class).create();
		assertEquals(1, DBUtils.getNewsCount(reader.db, 9));
		// Column 1's 20 rows are recent, so they are kept.
		assertEquals(20, DBUtils.getNewsCount(reader.db, 1));
	}

	@Test
	public void withoutServerOrNetworkCachedCategoriesAndRanksShowAndTheRestReportTheError() throws Exception {
		// With the network off and nothing cached yet, opening Category reports the network error.
		Stub.network(false);
		open(3);
		assertEquals(reader.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
		Stub.network(true);
		TabWidget tabs = ((TabHost) reader.findViewById(R.id.tabhost)).getTabWidget();
		tabs.getChildTabViewAt(4).performClick();
		// With the network back on, the news rank is fetched once so that a copy of it is cached.
		reader.findViewById(R.id.others_rank).performClick();
		reader.findViewById(R.id.textView_newsrank).performClick();
		ListView ranks = (ListView) reader.findViewById(R.id.listView_others);
		Stub.waitFor(() -> ranks.getChildCount() == 4);
		reader.findViewById(R.id.gobackButton_others).performClick();

		// Server down: a rank fetch ends its loading bar, and a stale category list stays shown.
		Stub.stop();
		// The photo rank fetch fails with the server down. The wait shows the failure still hides
		// the loading bar.
		reader.findViewById(R.id.textView_photorank).performClick();
		Stub.waitFor(() -> reader.findViewById(R.id.loadingbar_others).getVisibility() == View.GONE);
		reader.findViewById(R.id.gobackButton_others).performClick();
		// A category row written straight to the table must show even though the fetch fails. The
		// count afterwards shows the failed fetch did not remove it.
		DBUtils.insertDataToCategoryListTable(reader.db, 12, "科技", "Technology", "", "", "", 2, 4);
		tabs.getChildTabViewAt(3).performClick();
		ListView categories = (ListView) reader.findViewById(R.id.listView_category);
		Stub.waitFor(() -> categories.getVisibility() == View.VISIBLE && categories.getChildCount() == 1);
		assertEquals(1, count("select count(*) from category_list"));
		Stub.start();

		// Offline: the rank fetched before shows from its cache; one never fetched reports the error.
		Stub.network(false);
		// Clears earlier toasts so the final assert sees only the error from this offline run.
		ShadowToast.reset();
		tabs.getChildTabViewAt(4).performClick();
		reader.findViewById(R.id.textView_newsrank).performClick();
		Stub.waitFor(() -> ranks.getVisibility() == View.VISIBLE && ranks.getChildCount() == 4);
		reader.findViewById(R.id.gobackButton_others).performClick();
		reader.findViewById(R.id.textView_photorank).performClick();
		assertEquals(reader.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
		// The errors leave the reader running.
		assertFalse(reader.isFinishing());
	}
}
