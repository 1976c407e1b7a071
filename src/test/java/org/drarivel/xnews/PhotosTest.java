/*
 * Exercises the Photos tab (tab index 1) with its two grids and PhotoDetailPage, plus the PicUtil
 * and BaseImageDownloader helpers they use. Before each test the stub is started and the SD card
 * mounted, because several checks look at pictures and page files kept locally. The reader and
 * both grids are looked up once in start. A photo page is built from the intent that a real grid
 * click makes the reader start, so it sees exactly the extras the grid sends. NATIVE graphics give
 * decoded bitmaps their true sizes, which the width checks rely on.
 */
package org.drarivel.xnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.drarivel.xnews.activity.NewsReader;
import org.drarivel.xnews.activity.PhotoDetailPage;
import org.drarivel.xnews.resolver.ResolverConstants;
import org.drarivel.xnews.util.BaseImageDownloader;
import org.drarivel.xnews.util.FileUtils;
import org.drarivel.xnews.util.PicUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The Photos tab and the photo page, as NewsReader joins them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {
	private NewsReader reader;
	/**
	 * Set in start for every test. They are empty until showPhotosTab has waited for the load.
	 */
	private GridView top;
	private GridView bottom;

	@Before
	public void start() throws Exception {
		Stub.start();
		Stub.mountSdCard();
		reader = Stub.newsReader();
		top = (GridView) reader.findViewById(R.id.gridview_top);
		bottom = (GridView) reader.findViewById(R.id.gridview_bottom);
	}

	@After
	public void close() {
		Stub.closeNewsReader();
	}

	private void showPhotosTab() throws Exception {
		((TabHost) reader.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		// The top category's 16 photos are split 8 and 8, so the bottom grid starts at photo 9.
		Stub.waitFor(() -> top.getChildCount() == 8 && bottom.getChildCount() == 8);
	}

	/**
	 * Taps a category button and lets the turn end. Robolectric's animation runner ends a view
	 * animation without the View.onAnimationEnd() call that the framework makes then; this makes it.
	 */
	private void tapCategory(int id) throws Exception {
		reader.findViewById(id).performClick();
		View flipper = reader.findViewById(R.id.relativeLayout_flipper);
		// The flipper must have an animation and it must have ended before the missing call is
		// made up.
		Stub.waitFor(() -> flipper.getAnimation() != null && flipper.getAnimation().hasEnded());
		// The method is looked up on View because it is protected there and the flipper's own
		// class may not declare it.
		Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
		onAnimationEnd.setAccessible(true);
		onAnimationEnd.invoke(flipper);
	}

	/**
	 * Grid cells are tagged with a Bundle of the item's fields.
	 */
	private static String title(View cell) {
		return ((Bundle) cell.getTag()).getString("title");
	}

	/**
	 * Clicks a cell of the top grid only. The position is also used as the child index.
	 */
	private PhotoDetailPage openCell(int position) throws Exception {
		top.performItemClick(top.getChildAt(position), position, top.getItemIdAtPosition(position));
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(PhotoDetailPage.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PhotoDetailPage.class, intent).setup().get();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Casts the drawable to BitmapDrawable, so the image must already hold a decoded bitmap.
	 */
	private static Bitmap shown(Activity page, int id) {
		return ((BitmapDrawable) ((ImageView) page.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void photosTabFillsBothGridsFromTheTopCategoryWithThumbnails() throws Exception {
		showPhotosTab();
		assertEquals("Top photo 1", title(top.getChildAt(0)));
		assertEquals("Top photo 9", title(bottom.getChildAt(0)));
		// The tag keeps ruleid as a String.
		assertEquals("8", ((Bundle) top.getChildAt(0).getTag()).getString("ruleid"));
		TextView updated = (TextView) reader.findViewById(R.id.textView_updatetime_photos);
		assertTrue(updated.getText().toString().startsWith("Updated: "));
		// The s-suffixed thumbnails of each grid's first photo must have been saved locally.
		Stub.waitFor(() -> PicUtil.isLocalPicExisted("5101s.jpg") && PicUtil.isLocalPicExisted("5109s.jpg"));

		// Blanking the time lets the wait below see the refresh write a new one.
		updated.setText("");
		reader.findViewById(R.id.imageButton_refresh_photos).performClick();
		Stub.waitFor(() -> updated.getText().length() > 0);
	}

	@Test
	public void aCategoryButtonTurnsTheGridAndFetchesThatCategory() throws Exception {
		showPhotosTab();
		View china = reader.findViewById(R.id.p_china);
		tapCategory(R.id.p_china);
		Stub.waitFor(() -> top.getChildCount() == 5 && "China photo 1".equals(title(top.getChildAt(0))));
		// The chosen button takes photo_chosen and the previous one goes back to photo_none.
		assertEquals(R.drawable.photo_chosen, shadowOf(china.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.photo_none,
				shadowOf(reader.findViewById(R.id.p_topnews).getBackground()).getCreatedFromResId());

		// The photo page pages through the category's 5 photos and wraps at both ends.
		PhotoDetailPage page = openCell(4);
		// Cell index 4 is the fifth of 5, hence 5/5. Right from there wraps to 1/5 and left wraps
		// back.
		assertEquals("5/5", text(page, R.id.textView_pagination));
		page.findViewById(R.id.imageButton_rightarrow).performClick();
		assertEquals("1/5", text(page, R.id.textView_pagination));
		page.findViewById(R.id.imageButton_leftarrow).performClick();
		assertEquals("5/5", text(page, R.id.textView_pagination));
	}

	@Test
	public void photoPageShowsTextAndBigPictureAndKeepsThemForTheNextVisit() throws Exception {
		showPhotosTab();
		PhotoDetailPage page = openCell(0);
		// Photo 1 of the top category's 16.
		assertEquals("1/16", text(page, R.id.textView_pagination));
		Stub.waitFor(() -> shown(page, R.id.imageView_photomid).getWidth() == 320);
		assertEquals("Top photo 1", text(page, R.id.textView_phototitle));
		// The mid-size picture (m suffix) and the page text under article 5101 are both kept.
		assertTrue(PicUtil.isLocalPicExisted("5101m.jpg"));
		assertTrue(FileUtils.isLocalFileExisted(5101));

		// With the server stopped, the same page must come entirely from what the first visit
		// kept.
		Stub.stop();
		PhotoDetailPage again = openCell(0);
		assertEquals(320, shown(again, R.id.imageView_photomid).getWidth());
		assertEquals("Top photo 1", text(again, R.id.textView_phototitle));
		Stub.start();
	}

	@Test
	public void photoPageControls() throws Exception {
		showPhotosTab();
		PhotoDetailPage page = openCell(0);
		Stub.waitFor(() -> shown(page, R.id.imageView_photomid).getWidth() == 320);
		View info = page.findViewById(R.id.scrollView_photoinfo);
		// The info panel starts hidden and the info button toggles it.
		assertEquals(View.GONE, info.getVisibility());
		page.findViewById(R.id.imageButton_photoinfo).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());

		// The panel stays open on the next photo once its text is in; left wraps to the last.
		page.findViewById(R.id.imageButton_leftarrow).performClick();
		Stub.waitFor(() -> "Top photo 16".equals(text(page, R.id.textView_phototitle)));
		assertEquals("16/16", text(page, R.id.textView_pagination));
		assertEquals(View.VISIBLE, info.getVisibility());
		page.findViewById(R.id.imageButton_rightarrow).performClick();
		Stub.waitFor(() -> "Top photo 1".equals(text(page, R.id.textView_phototitle)));
		page.findViewById(R.id.imageButton_photoinfo).performClick();
		assertEquals(View.GONE, info.getVisibility());

		// Tapping the mid picture shows the big one, and tapping the big one hides it again.
		View big = page.findViewById(R.id.imageView_photobig);
		page.findViewById(R.id.imageView_photomid).performClick();
		assertEquals(View.VISIBLE, big.getVisibility());
		big.performClick();
		assertEquals(View.GONE, big.getVisibility());

		// The first press saves the photo as a favourite with its ruleid 8 and isphoto 1.
		page.findViewById(R.id.imageButton_favorite).performClick();
		assertEquals(page.getString(R.string.msg_favorite_added), ShadowToast.getTextOfLatestToast());
		Cursor cursor = page.db.rawQuery("select ruleid, isphoto, thumburi from collect_list where articleid=5101", null);
		assertTrue(cursor.moveToFirst());
		assertEquals(8, cursor.getInt(0));
		assertEquals(1, cursor.getInt(1));
		// Favourited after paging, it keeps the thumbnail path the grid has, which Favourites shows.
		assertEquals(((Bundle) top.getChildAt(0).getTag()).getString("thumburi"), cursor.getString(2));
		cursor.close();
		// A second press removes it again.
		page.findViewById(R.id.imageButton_favorite).performClick();
		assertEquals(page.getString(R.string.msg_favorite_removed), ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.imageButton_sharethis).performClick();
		// The started activity is a chooser that carries the SEND intent as EXTRA_INTENT. Its
		// subject is the title with an xnews: prefix.
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("xnews:Top photo 1", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void anUnknownPhotoShowsTheNetworkError() throws Exception {
		showPhotosTab();
		top.performItemClick(top.getChildAt(0), 0, top.getItemIdAtPosition(0));
		// Keeps the grid's real extras but swaps in an articleid that the page cannot load.
		Intent intent = shadowOf(reader).getNextStartedActivity().putExtra("articleid", 999L);
		Robolectric.buildActivity(PhotoDetailPage.class, intent).setup();
		Stub.waitFor(() -> reader.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void offlineCachedPhotosStillShowAndAnEmptyCategoryReportsTheError() throws Exception {
		showPhotosTab();
		Stub.network(false);
		// World has never been fetched and the network is off, so the grid stays empty and the
		// error shows.
		tapCategory(R.id.p_world);
		Stub.waitFor(() -> reader.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, top.getAdapter().getCount());
		tapCategory(R.id.p_topnews);
		// Top news was fetched while online, so its 8 cells come back from the cache.
		Stub.waitFor(() -> top.getChildCount() == 8);
		assertEquals("Top photo 1", title(top.getChildAt(0)));
		assertFalse(reader.isFinishing());
	}

	@Test
	public void pictureFileNamesAndResizing() {
		// A bare name gets .jpg added; a name already ending in .jpg.tmp is kept as given.
		assertEquals(PicUtil.phototempDir + "a.jpg", PicUtil.getTempJPEGFile("a"));
		assertEquals(PicUtil.phototempDir + "a.jpg.tmp", PicUtil.getTempJPEGFile("a.jpg.tmp"));

		// These sizes fit scaling by whichever factor, width or height, is nearer 1. For 400x200
		// to 100x100 the factors are 0.25 and 0.5; 0.5 gives 200x100. A width of 0 leaves only the
		// height factor: 50/200 = 0.25 gives 100 wide. For 50x40 the factors are 2 and 2.5; 2
		// gives 100x80. With 400 and 10 the width factor is exactly 1, and the same bitmap object
		// comes back.
		Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		Bitmap shrunk = PicUtil.resizeBitmap(reader, wide, 100, 100);
		assertEquals(200, shrunk.getWidth());
		assertEquals(100, shrunk.getHeight());
		Bitmap byHeight = PicUtil.resizeBitmap(reader, wide, 0, 50);
		assertEquals(100, byHeight.getWidth());
		Bitmap grown = PicUtil.resizeBitmap(reader, Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888), 100, 100);
		assertEquals(100, grown.getWidth());
		assertEquals(80, grown.getHeight());
		assertSame(wide, PicUtil.resizeBitmap(reader, wide, 400, 10));
	}

	@Test
	public void downloaderReusesAKeptPictureAndGivesNullOnAFailedFetch() {
		BaseImageDownloader downloader = new BaseImageDownloader(reader, null);
		// Saving under the same file name as the path's last part lets the downloader return the
		// kept copy, 30 wide.
		PicUtil.saveMyBitmap("keptonly.jpg", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
		Bitmap kept = downloader.downloadBitmapOrNull(ResolverConstants.GetImage_Url + "ruleid=8&path=/p/keptonly.jpg");
		assertNotNull(kept);
		assertEquals(30, kept.getWidth());
		// A path with no kept copy that the fetch cannot get gives null rather than throwing.
		assertNull(downloader.downloadBitmapOrNull(ResolverConstants.GetImage_Url + "ruleid=8&path=/p/missing.jpg"));
	}
}
