/*
 * Drives DetailPage end to end against the Stub server. A test opens NewsReader, taps a news row
 * to capture the launch intent, then builds DetailPage from that intent and waits until the
 * WebView holds the news template. Assertions read the page through its bound JavaScript interface
 * object, the pagination label, toasts, the collect table and the SD-card cache. Stub.stop and
 * Stub.start switch the server off and on mid-test to force the cache and failure paths.
 */
package org.drarivel.xnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.drarivel.xnews.activity.DetailPage;
import org.drarivel.xnews.activity.NewsReader;
import org.drarivel.xnews.db.DBUtils;
import org.drarivel.xnews.util.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The article page, opened the way NewsReader's news list opens it. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
	private NewsReader reader;

	@Before
	public void start() throws Exception {
		Stub.start();
		// The SD card is mounted before NewsReader starts, so opened articles can be written to
		// the detail cache.
		Stub.mountSdCard();
		reader = Stub.newsReader();
	}

	@After
	public void close() {
		Stub.closeNewsReader();
	}

	/** The intent that a tap on the news list's row builds. */
	private Intent tapRow(int position) throws Exception {
		ListView list = (ListView) reader.findViewById(R.id.listView_news);
		// The list fills asynchronously. Clicking before the row exists would leave no child view
		// to pass.
		Stub.waitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		// Under Robolectric the click only records the intent, and the page is built from it
		// separately.
		return shadowOf(reader).getNextStartedActivity();
	}

	private DetailPage open(Intent intent) throws Exception {
		DetailPage page = Robolectric.buildActivity(DetailPage.class, intent).setup().get();
		WebView webView = (WebView) page.findViewById(R.id.webView);
		// Ready means the WebView's last load is the news template. A failed load ends on
		// HTML_BLANK instead, so open suits only articles that load.
		Stub.waitFor(() -> page.getString(R.string.HTML_SHOWNEWS).equals(shadowOf(webView).getLastLoadedUrl()));
		return page;
	}

	private static DetailPage.NewsMetaDataBindedToJS bound(DetailPage page) {
		WebView webView = (WebView) page.findViewById(R.id.webView);
		// The bound object is what the page's script reads, so its getters show what the article
		// view displays.
		return (DetailPage.NewsMetaDataBindedToJS) shadowOf(webView).getJavascriptInterface(DetailPage.JS_INTERFACE_NAME);
	}

	private static String pagination(Activity page) {
		return ((TextView) page.findViewById(R.id.textView_pagination)).getText().toString();
	}

	@Test
	public void showsTheTappedArticleAndReadsItFromTheCacheNextTime() throws Exception {
		Intent intent = tapRow(0);
		DetailPage page = open(intent);
		// Row 0 of a 20-row page shows as "1/20".
		assertEquals("1/20", pagination(page));
		assertEquals("Headline 1", bound(page).getTitle());
		assertTrue(bound(page).getContent().contains("First paragraph of headline 1."));
		// The image source ends with a ShowImg path built from the article's picture path and its
		// ruleid of 7.
		assertTrue(bound(page).getImgSrc().endsWith("ShowImg?path=/n/n1.jpg&ruleid=7"));
		assertEquals(page.getString(R.string.DETAILPAGE_NEWS_FUNCIMG_SRC), bound(page).getFuncImgSrc());
		// Opening the article wrote its cache file under articleid 1001.
		assertTrue(FileUtils.isLocalFileExisted(1001));

		// With the server stopped, reopening from the same intent can only succeed from that cache
		// file. Restarting the server afterwards leaves it live for @After.
		Stub.stop();
		assertEquals("Headline 1", bound(open(intent)).getTitle());
		Stub.start();
	}

	@Test
	public void arrowsStepThroughTheListWithWrapAround() throws Exception {
		DetailPage page = open(tapRow(0));
		// Left from the first article wraps to the last of the 20, and right from there wraps back
		// to the first.
		page.findViewById(R.id.imageButton_leftarrow).performClick();
		Stub.waitFor(() -> "Headline 20".equals(bound(page).getTitle()));
		assertEquals("20/20", pagination(page));
		page.findViewById(R.id.imageButton_rightarrow).performClick();
		Stub.waitFor(() -> "Headline 1".equals(bound(page).getTitle()));
		assertEquals("1/20", pagination(page));
		page.findViewById(R.id.imageButton_rightarrow).performClick();
		Stub.waitFor(() -> "Headline 2".equals(bound(page).getTitle()));
	}

	@Test
	public void textSizeStepsBetweenItsBoundsAndTheNextArticleStartsThere() throws Exception {
		Intent intent = tapRow(1);
		DetailPage page = open(intent);
		WebView webView = (WebView) page.findViewById(R.id.webView);
		// Row 1 opens at 10pt. Three reductions end at the 8pt lower bound, and twenty
		// enlargements end at the 40pt upper bound.
		assertEquals("10pt", bound(page).getStyle_cText_p());
		for (int i = 0; i < 3; i++) {
			page.findViewById(R.id.imageButton_textreduce).performClick();
		}
		assertEquals("8pt", bound(page).getStyle_cText_p());
		for (int i = 0; i < 20; i++) {
			page.findViewById(R.id.imageButton_textenlarge).performClick();
		}
		assertEquals("40pt", bound(page).getStyle_cText_p());
		// At 40pt the h1 style is 43pt, and the last script sent to the WebView sets h2 to 38pt,
		// so headings track the body size.
		assertEquals("43pt", bound(page).getStyle_cText_h1());
		assertEquals("javascript:getstyle('.cText h2').fontSize = '38pt'", shadowOf(webView).getLastLoadedUrl());

		page.findViewById(R.id.gobackButton).performClick();
		assertTrue(page.isFinishing());
		// The size outlives the page: reopening from the same intent starts at 40pt.
		assertEquals("40pt", bound(open(intent)).getStyle_cText_p());
	}

	@Test
	public void favouriteAddsAndRemovesTheArticleWithItsRule() throws Exception {
		DetailPage page = open(tapRow(0));
		// Adding sets RESULT_OK, stores ruleid 7 and isphoto 0 for a news article, and swaps the
		// button image to favoritesdone.
		page.findViewById(R.id.imageButton_favorite).performClick();
		assertEquals(page.getString(R.string.msg_favorite_added), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		Cursor cursor = page.db.rawQuery("select ruleid, isphoto from collect_list where articleid=1001", null);
		assertTrue(cursor.moveToFirst());
		assertEquals(7, cursor.getInt(0));
		assertEquals(0, cursor.getInt(1));
		cursor.close();
		assertEquals(R.drawable.favoritesdone,
				shadowOf(((android.widget.ImageButton) page.findViewById(R.id.imageButton_favorite)).getDrawable())
						.getCreatedFromResId());

		// A second tap removes the article. Opened from the news list, the page stays open.
		page.findViewById(R.id.imageButton_favorite).performClick();
		assertEquals(page.getString(R.string.msg_favorite_removed), ShadowToast.getTextOfLatestToast());
		assertFalse(DBUtils.isFavorite(page.db, 1001, 1));
		assertFalse(page.isFinishing());
	}

	@Test
	public void removingAFavouriteOpenedFromTheFavouritesClosesThePage() throws Exception {
		// The "table" extra marks the page as opened from collect_list. The row is inserted first
		// so the article is already a favourite, and removing it then finishes the page.
		Intent intent = tapRow(0).putExtra("table", "collect_list");
		DBUtils.insertDataToCollectListTable(reader.db, 1001, 1, "", "/content/1001.html", "2026-12-01 10:00:00", 7, "",
				"Headline 1", 1, false);
		DetailPage page = open(intent);
		page.findViewById(R.id.imageButton_favorite).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void shareOffersTheArticleText() throws Exception {
		DetailPage page = open(tapRow(0));
		page.findViewById(R.id.imageButton_sharethis).performClick();
		// Share goes through a chooser wrapping an ACTION_SEND whose subject is "xnews:" plus the
		// title and whose text begins with the article body.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("xnews:Headline 1", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("First paragraph of headline 1."));

		// Paged to an article that fails to load, share offers its title and no other article's text.
		Stub.stop();
		page.findViewById(R.id.imageButton_rightarrow).performClick();
		// The failure shows as the network-error toast. The server is restarted only after it, so
		// the second article never loads.
		Stub.waitFor(() -> page.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
		Stub.start();
		page.findViewById(R.id.imageButton_sharethis).performClick();
		send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("xnews:Headline 2", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertNull(send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void anArticleTheServerLacksShowsTheErrorOnABlankPage() throws Exception {
		// articleid 999 replaces the tapped row's id with one the stub server lacks. The page is
		// built directly, because open would wait for the news template.
		Intent intent = tapRow(0).putExtra("articleid", 999L);
		DetailPage page = Robolectric.buildActivity(DetailPage.class, intent).setup().get();
		Stub.waitFor(() -> page.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
		WebView webView = (WebView) page.findViewById(R.id.webView);
		// A failed load leaves the WebView on HTML_BLANK with no JavaScript interface bound.
		assertEquals(page.getString(R.string.HTML_BLANK), shadowOf(webView).getLastLoadedUrl());
		assertNull(shadowOf(webView).getJavascriptInterface(DetailPage.JS_INTERFACE_NAME));
	}

	@Test
	public void dateAndContentFormatting() throws Exception {
		DetailPage page = open(tapRow(0));
		HashMap<String, String> article = new HashMap<String, String>();
		article.put("pubtime", "2026-12-15 08:30:00");
		article.put("author", "Li");
		article.put("content", "One <b>bold</b>\r\nTwo");
		// The inner class is built straight from a map, with no network involved, so only its
		// formatting is tested.
		DetailPage.NewsMetaDataBindedToJS js = page.new NewsMetaDataBindedToJS(article);
		// Dashes in pubtime become slashes, and the author follows two spaces and "By ".
		assertEquals("2026/12/15 08:30:00  By Li", js.getDate());
		// Content is HTML-escaped and split at CRLF into paragraphs, and the first paragraph is
		// prefixed with four spaces.
		assertEquals("<p>    One &lt;b&gt;bold&lt;/b&gt;</p><p>Two</p>", js.getContent());
		// A map without a picture field gives a null image source.
		assertNull(js.getImgSrc());
	}

	@Test
	public void detailCacheRoundTripsRefusesOtherClassesAndARefusedArticleIsFetchedAgain() throws Exception {
		HashMap<String, String> article = new HashMap<String, String>();
		article.put("title", "Cached");
		FileUtils.writeDetailPageData(article, 42);
		// A written map reads back by the same id.
		assertEquals("Cached", FileUtils.readDetailPageData(42).get("title"));

		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(FileUtils.DetailPageTempDir + 43))) {
			out.writeObject(new ArrayList<String>());
		}
		// A file holding another class exists on disk, yet reading it yields null and no object.
		assertTrue(FileUtils.isLocalFileExisted(43));
		assertNull(FileUtils.readDetailPageData(43));

		// Article 1001's cache now holds a refused object, so opening it must fetch from the
		// server again and still show the title.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(FileUtils.DetailPageTempDir + 1001))) {
			out.writeObject(new ArrayList<String>());
		}
		assertEquals("Headline 1", bound(open(tapRow(0))).getTitle());
	}
}
