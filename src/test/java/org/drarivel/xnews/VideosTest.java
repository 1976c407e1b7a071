/*
 * Tests for the Videos tab and the pages opened from it. Each test starts the stub server and
 * NewsReader, selects the third tab and waits for its list. Tests then build DetailPage from the
 * intent that NewsReader started. They read what the page shows through the JavaScript interface
 * object registered on its WebView, and they feed XMediaPlayer its VideoView callbacks by hand.
 * The reader is destroyed after every test.
 */
package org.drarivel.xnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import org.drarivel.xnews.activity.DetailPage;
import org.drarivel.xnews.activity.NewsReader;
import org.drarivel.xnews.activity.XMediaPlayer;
import org.drarivel.xnews.resolver.ArticleResolver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Videos tab, the video page and playback, as NewsReader and DetailPage join them. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
	private NewsReader reader;
	private ListView list;

	@Before
	public void start() throws Exception {
		Stub.start();
		reader = Stub.newsReader();
		list = (ListView) reader.findViewById(R.id.listView_videos);
		((TabHost) reader.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		// More than two children means rows from the server are laid out, not just the footer.
		Stub.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 2);
	}

	@After
	public void close() {
		Stub.closeNewsReader();
	}

	private View footer() {
		// The last adapter position is the "load more" footer. A fresh view is built each call,
		// and clicking it asks for the next page.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private DetailPage openVideo(int position, String articleid) throws Exception {
		// getNextStartedActivity consumes the intent, so it is not seen again by later checks.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		Intent intent = shadowOf(reader).getNextStartedActivity();
		if (articleid != null) {
			// The overriding extras follow the stub's "/content/<id>.html" scheme, so the page
			// asks the server for that article instead of the clicked one.
			intent.putExtra("articleid", Long.parseLong(articleid)).putExtra("contenturi", "/content/" + articleid + ".html");
		}
		DetailPage page = Robolectric.buildActivity(DetailPage.class, intent).setup().get();
		// The page is ready once its WebView has the JavaScript interface. bound gives null before
		// then.
		Stub.waitFor(() -> bound(page) != null);
		return page;
	}

	private static DetailPage.VideoMetaDataBindedToJS bound(DetailPage page) {
		WebView webView = (WebView) page.findViewById(R.id.webView);
		return (DetailPage.VideoMetaDataBindedToJS) shadowOf(webView).getJavascriptInterface(DetailPage.JS_INTERFACE_NAME);
	}

	@Test
	public void videosTabListsTheVideosPagesOnAndReportsTheEnd() throws Exception {
		assertEquals("Video 1", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		// One row per video plus the footer row: 20 + 1.
		assertEquals(20 + 1, list.getAdapter().getCount());
		TextView updated = (TextView) reader.findViewById(R.id.textView_updatetime_videos);
		assertTrue(updated.getText().toString().startsWith("Updated: "));

		footer().performClick();
		// 22 + 1 means the second page brought two more videos. The next click then finds nothing
		// and shows the end toast.
		Stub.waitFor(() -> list.getAdapter().getCount() == 22 + 1);
		footer().performClick();
		Stub.waitFor(() -> reader.getString(R.string.str_reachtheend).equals(ShadowToast.getTextOfLatestToast()));

		// The text is cleared first, so the wait below only passes once the refresh writes a new
		// time.
		updated.setText("");
		reader.findViewById(R.id.imageButton_refresh_videos).performClick();
		Stub.waitFor(() -> updated.getText().length() > 0);
	}

	@Test
	public void videoPageShowsTheThumbnailWithThePlayIconAndStepsThroughTheVideos() throws Exception {
		DetailPage page = openVideo(0, null);
		assertEquals(View.GONE, page.findViewById(R.id.imageButton_favorite).getVisibility());
		assertEquals("Video 1", bound(page).getTitle());
		assertTrue(bound(page).getImgSrc().endsWith("ShowImg?path=/v/v1.jpg&ruleid=9"));
		assertEquals(page.getString(R.string.DETAILPAGE_VIDEO_FUNCIMG_SRC), bound(page).getFuncImgSrc());
		assertEquals("45px", bound(page).getFuncImgStyle_left());
		assertTrue(bound(page).getContent().contains("Video 1 shows the day in pictures."));

		page.findViewById(R.id.imageButton_rightarrow).performClick();
		Stub.waitFor(() -> "Video 2".equals(bound(page).getTitle()));
		// The right arrow moved to the second of the 20 loaded videos.
		assertEquals("2/20", ((TextView) page.findViewById(R.id.textView_pagination)).getText().toString());
	}

	@Test
	public void tappingTheThumbnailPlaysTheVideo() throws Exception {
		DetailPage page = openVideo(0, null);
		// The call is made directly, as the page's script would make it.
		bound(page).onThumbnailClick();
		// peek leaves the intent in place for the getNextStartedActivity call after it.
		Stub.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(XMediaPlayer.class.getName(), play.getComponent().getClassName());
		String uri = play.getStringExtra("uri");
		assertTrue(uri, uri.endsWith("/video/6101A001.mp4"));

		XMediaPlayer player = Robolectric.buildActivity(XMediaPlayer.class, play).setup().get();
		assertEquals("Video 1", player.getTitle().toString());
		VideoView videoView = (VideoView) player.findViewById(R.id.videoView);
		assertEquals(uri, shadowOf(videoView).getVideoURIString());
		assertEquals(View.VISIBLE, player.findViewById(R.id.progressBar_player).getVisibility());
		// Preparing hides the progress bar, and any error gives the video toast and finishes the
		// player.
		shadowOf(videoView).getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, player.findViewById(R.id.progressBar_player).getVisibility());
		shadowOf(videoView).getOnErrorListener().onError(null, 1, 0);
		assertEquals(player.getString(R.string.error_video), ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
	}

	@Test
	public void aVideoWithoutAddressShowsTheVideoError() throws Exception {
		// The extras point the page at article 1001, which this test expects to have no video
		// address.
		DetailPage page = openVideo(0, "1001");
		bound(page).onThumbnailClick();
		Stub.waitFor(() -> page.getString(R.string.error_video).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void videoAddressEmptyAndMissingAnswers() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// An empty reply gives null, while JSON without a videourl gives the empty string.
		assertNull(Stub.withReply("", () -> ArticleResolver.getVideoURL(context, "/c", 3, 1)));
		assertEquals("", Stub.withReply("{\"title\":\"no video\"}", () -> ArticleResolver.getVideoURL(context, "/c", 3, 1)));
	}
}
