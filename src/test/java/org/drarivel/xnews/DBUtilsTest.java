/*
 * Runs DBUtils against the application's database under Robolectric. The tests cover news paging
 * order, replacement of a re-stored article, NewsPageViewAdapter's capacity cap, favourite lookup,
 * and which tables clearAllTable empties. Each test inserts its own rows.
 */
package org.drarivel.xnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.drarivel.xnews.activity.XApplication;
import org.drarivel.xnews.db.DBUtils;
import org.drarivel.xnews.util.NewsPageViewAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The table rules the lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {
	private final XApplication app = (XApplication) RuntimeEnvironment.getApplication();
	private final SQLiteDatabase db = app.getSQLiteDatabase();

	private void news(long articleid, int colcatcode, String pubtime, String title) {
		// Only articleid, colcatcode, pubtime and title vary. The other arguments are fixed, with
		// a path built from the id.
		DBUtils.insertDataToNewsListTable(db, articleid, colcatcode, null, "/c/" + articleid, pubtime, 7, null, title, 1);
	}

	private String titleAt(int colcatcode, int start) {
		Cursor cursor = DBUtils.getSpecifiedDataFromNewsListTable(db, colcatcode, start);
		// A start offset past the last row gives an empty cursor, which is reported as null.
		String title = cursor.moveToNext() ? cursor.getString(cursor.getColumnIndex("title")) : null;
		cursor.close();
		return title;
	}

	@Test
	public void newsPagesNewestFirstByOffset() {
		news(1, 1, "2026-12-01 09:00:00", "middle");
		news(2, 1, "2026-12-01 11:00:00", "newest");
		news(3, 1, "2026-11-30 23:00:00", "oldest");
		news(4, 2, "2026-12-02 00:00:00", "other column");
		// Offsets count from the newest pubtime. Column 2's later row never shows up among column
		// 1's rows.
		assertEquals("newest", titleAt(1, 0));
		assertEquals("middle", titleAt(1, 1));
		assertEquals("oldest", titleAt(1, 2));
		assertEquals(null, titleAt(1, 3));
	}

	@Test
	public void storingAnArticleAgainReplacesItWithinItsColumnOnly() {
		news(1, 1, "2026-12-01 09:00:00", "first");
		// The same id in the same column replaces the row, while the same id in column 2 stays a
		// separate row.
		news(1, 1, "2026-12-01 09:00:00", "second");
		news(1, 2, "2026-12-01 09:00:00", "elsewhere");
		assertEquals(1, DBUtils.getNewsCount(db, 1));
		assertEquals("second", titleAt(1, 0));
		assertEquals(1, DBUtils.getNewsCount(db, 2));
	}

	@Test
	public void theNewsAdapterShowsAtMostItsCapacity() {
		for (int i = 1; i <= 25; i++) {
			news(i, 1, String.format("2026-12-01 10:%02d:00", i), "n" + i);
		}
		NewsPageViewAdapter adapter = new NewsPageViewAdapter(app, db, null);
		// All 25 rows are stored, but the adapter starts at a capacity of 20. Raised to 40, it
		// shows all 25 newest first. Ids are articleids, so position 0 is article 25, the latest
		// minute.
		assertEquals(20, adapter.getCount());
		adapter.setCapacity(40);
		assertEquals(25, adapter.getCount());
		assertEquals(25, adapter.getItemId(0));
	}

	@Test
	public void favouritesMatchOnTopviewCountByKindAndSurviveClearingTheCache() {
		news(1, 1, "2026-12-01 09:00:00", "news");
		DBUtils.insertDataToColumnListTable(db, 1, "c", "e", null, null, null, 1, 1);
		DBUtils.insertDataToCollectListTable(db, 1, 1, "", "/c/1", "2026-12-01 09:00:00", 7, "", "news", 1, false);
		DBUtils.insertDataToCollectListTable(db, 2, 21, "", "/c/2", "2026-12-01 09:00:00", 8, "", "photo", 2, true);
		DBUtils.insertDataToCollectListTable(db, 3, 21, "", "/c/3", "2026-12-01 09:00:00", 8, "", "photo", 2, true);
		assertTrue(DBUtils.isFavorite(db, 1, 1));
		// Article 1 was collected with 1, so asking with 2 finds nothing.
		assertFalse(DBUtils.isFavorite(db, 1, 2));
		// Counts split on the last flag: one entry stored with false, two stored with true.
		assertEquals(1, DBUtils.getCollectCount(db, false));
		assertEquals(2, DBUtils.getCollectCount(db, true));

		assertTrue(DBUtils.clearAllTable(db));
		assertEquals(0, DBUtils.getNewsCount(db, 1));
		assertEquals(0, DBUtils.getColumnCount(db));
		// clearAllTable empties the news and column tables but leaves all three collected rows.
		assertEquals(3, DBUtils.getCollectCount(db, false) + DBUtils.getCollectCount(db, true));
	}
}
