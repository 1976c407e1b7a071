/*
 * Static helpers that read and write seven SQLite tables through an already open SQLiteDatabase:
 * column and category lists, per-column news, photo and rank lists, and the video and collect
 * lists. No method here creates a table. Each table has some of the same operations: insert one
 * row, get a cursor over all rows, get a cursor holding the single row at a zero-based position,
 * count rows, and delete rows. The position readers work with the count methods so a caller can
 * page one row at a time, asking for positions 0 through count-1 in the same sort order. Count and
 * existence checks close their own cursors. Every other returned Cursor belongs to the caller, who
 * must close it.
 */
package org.drarivel.xnews.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtils
{
    /**
     * Adds one column_list row. A null name in any of the five language fields is stored as an
     * empty string, so readers of those columns never see null from rows written here.
     */
    public static void insertDataToColumnListTable(SQLiteDatabase db, int colcatcode,
            String cnname, String enname, String esname, String frname, String runame,
            int seqnum, int topview)
    {
        ContentValues value = new ContentValues();
        value.put("colcatcode", colcatcode);
        value.put("cnname", cnname == null ? "" : cnname);
        value.put("enname", enname == null ? "" : enname);
        value.put("esname", esname == null ? "" : esname);
        value.put("frname", frname == null ? "" : frname);
        value.put("runame", runame == null ? "" : runame);
        value.put("seqnum", seqnum);
        value.put("topview", topview);
        // Every new column starts visible; updateDataToColumnListTable is the only method here
        // that changes this.
        value.put("visible", 1);

        // The row id that insert returns, or -1 on failure, is not passed back to the caller.
        db.insert("column_list", null, value);
    }

    /**
     * Sets visible on every row whose colcatcode matches. When no row matches, nothing changes and
     * nothing is reported.
     */
    public static void updateDataToColumnListTable(SQLiteDatabase db, int colcatcode, int visible)
    {
        ContentValues value = new ContentValues();
        value.put("visible", visible);

        db.update("column_list", value, "colcatcode=" + colcatcode, null);
    }

    /**
     * Returns all rows, hidden ones included, sorted by seqnum so the order matches the positions
     * used by getSpecifiedDataFromColumnListTable.
     */
    public static Cursor getDataFromColumnListTable(SQLiteDatabase db)
    {
        String[] selected = {"colcatcode",
                "cnname", "enname", "esname",
                "frname", "runame",
                "seqnum", "topview", "visible"};
        return db.query("column_list", selected,
                null, null,
                null, null, "seqnum", null);
    }

    /**
     * In SQLite, LIMIT ?,1 reads the first argument as an offset, so start is a zero-based
     * position into the seqnum order. For example, with four rows, start 0 gives the lowest
     * seqnum, start 3 gives the highest, and start 4 gives an empty cursor.
     */
    public static Cursor getSpecifiedDataFromColumnListTable(SQLiteDatabase db, int start)
    {
        String[] values = { String.valueOf(start) };

        String sql = "SELECT * FROM column_list" +
                " ORDER BY seqnum" +
                " LIMIT ?,1";
        return db.rawQuery(sql, values);
    }

    /**
     * Removes every column_list row with this colcatcode.
     */
    public static void deleteDataFromColumnListTable(SQLiteDatabase db, int colcatcode)
    {
        String where = "colcatcode=" + colcatcode;
        db.delete("column_list", where, null);
    }

    /**
     * Empties column_list.
     */
    public static void deleteDataFromColumnListTable(SQLiteDatabase db)
    {
        db.delete("column_list", null, null);
    }
    /**
     * COUNT(*) always yields exactly one row, even for an empty table, so the single moveToNext
     * below lands on it and getInt(0) reads 0 in that case.
     */
    public static int getColumnCount(SQLiteDatabase db)
    {
        String sql = "SELECT COUNT(*) FROM column_list";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    /**
     * Writes the same fields and applies the same null-to-empty rule as
     * insertDataToColumnListTable, but category_list rows get no visible column.
     */
    public static void insertDataToCategoryListTable(SQLiteDatabase db, int colcatcode,
            String cnname, String enname, String esname, String frname, String runame,
            int seqnum, int topview)
    {
        ContentValues value = new ContentValues();
        value.put("colcatcode", colcatcode);
        if (cnname == null)
        {
            cnname = "";
        }
        value.put("cnname", cnname);

        if (enname == null)
        {
            enname = "";
        }
        value.put("enname", enname);

        if (esname == null)
        {
            esname = "";
        }
        value.put("esname", esname);

        if (frname == null)
        {
            frname = "";
        }
        value.put("frname", frname);

        if (runame == null)
        {
            runame = "";
        }
        value.put("runame", runame);
        value.put("seqnum", seqnum);
        value.put("topview", topview);

        db.insert("category_list", null, value);
    }
    /**
     * There is no ORDER BY, so the row order here is not guaranteed to match the seqnum order that
     * getSpecifiedDataFromCategoryListTable pages through.
     */
    public static Cursor getDataFromCategoryListTable(SQLiteDatabase db)
    {
        String[] selected = {"colcatcode",
                "cnname", "enname", "esname",
                "frname", "runame",
                "seqnum", "topview"};
        return db.query("category_list", selected,
                null, null,
                null, null, null, null);
    }

    /**
     * Reads the row at zero-based position start in seqnum order, or returns an empty cursor when
     * start is at or past the row count.
     */
    public static Cursor getSpecifiedDataFromCategoryListTable(SQLiteDatabase db, int start)
    {
        String[] values = { String.valueOf(start) };

        String sql = "SELECT * FROM category_list" +
                " ORDER BY seqnum" +
                " LIMIT ?,1";
        return db.rawQuery(sql, values);
    }

    /**
     * Counts every category_list row.
     */
    public static int getCategoryCount(SQLiteDatabase db)
    {
        String sql = "SELECT COUNT(*) FROM category_list";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    public static void deleteDataFromCategoryListTable(SQLiteDatabase db)
    {
        db.delete("category_list", null, null);
    }

    /**
     * Counts photo_list rows across all colcatcode values.
     */
    public static int getPhotoCount(SQLiteDatabase db)
    {
        String sql = "SELECT COUNT(*) FROM photo_list";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    /**
     * Counts photo_list rows for one colcatcode. This count is the bound for the start values
     * passed to getSpecifiedDataFromPhotoListTable with the same colcatcode.
     */
    public static int getPhotoCount(SQLiteDatabase db, int colcatcode)
    {
        String sql = "SELECT COUNT(*) FROM photo_list" +
          " WHERE colcatcode=" + colcatcode;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    /**
     * Both arguments are bound as strings. The newest pubtime comes first, so start 0 is the
     * latest photo row in this colcatcode.
     */
    public static Cursor getSpecifiedDataFromPhotoListTable(SQLiteDatabase db, int colcatcode, int start)
    {
        String[] values = { String.valueOf(colcatcode), String.valueOf(start) };

        String sql = "SELECT * FROM photo_list" +
            " WHERE colcatcode=?" +
            " ORDER BY pubtime DESC" +
            " LIMIT ?,1";
        return db.rawQuery(sql, values);
    }

    /**
     * Only abstract and thumburi are turned from null into empty strings. A null contenturi,
     * pubtime or title is stored as given. Returns the new row id, or -1 when the insert fails.
     */
    public static long insertDataToNewsListTable(SQLiteDatabase db, long articleid, int colcatcode,
      String _abstract, String contenturi, String pubtime, int ruleid, String thumburi, String title, int topview)
    {
        ContentValues value = new ContentValues();
        value.put("colcatcode", colcatcode);
        value.put("abstract", _abstract==null ? "" : _abstract);
        value.put("articleid", articleid);
        value.put("contenturi", contenturi);
        value.put("pubtime", pubtime);
        value.put("ruleid", ruleid);
        value.put("thumburi", thumburi==null ? "" : thumburi);
        value.put("title", title);
        value.put("topview", topview);

        return db.insert("news_list", null, value);
    }

    /**
     * Returns all news rows, every colcatcode mixed together, newest pubtime first.
     */
    public static Cursor getDataFromNewsListTable(SQLiteDatabase db)
    {
        String[] selected = {"articleid", "colcatcode",
                "abstract", "contenturi",
                "pubtime", "ruleid",
                "thumburi", "title",
                "topview" };
        return db.query("news_list", selected,
                null, null,
                null, null, "pubtime DESC", null);
    }

    /**
     * Returns the same columns as the method above, limited to one colcatcode and still ordered
     * newest first.
     */
    public static Cursor getDataFromNewsListTable(SQLiteDatabase db, int colcatcode)
    {
        String[] selected = {"articleid", "colcatcode",
                "abstract", "contenturi",
                "pubtime", "ruleid",
                "thumburi", "title",
                "topview" };
        return db.query("news_list", selected,
                "colcatcode=" + colcatcode, null,
                null, null, "pubtime DESC", null);
    }

    /**
     * Reads one news row at zero-based position start within a colcatcode. Valid positions run
     * from 0 to getNewsCount(db, colcatcode) - 1.
     */
    public static Cursor getSpecifiedDataFromNewsListTable(SQLiteDatabase db, int colcatcode, int start)
    {
        String[] values = { String.valueOf(colcatcode), String.valueOf(start) };

        String sql = "SELECT * FROM news_list" +
            " WHERE colcatcode=?" +
            " ORDER BY pubtime DESC" +
            " LIMIT ?,1";
        return db.rawQuery(sql, values);
    }

    /**
     * Picks a paging query by the table name. The isphoto flag is read only for collect_list. The
     * colcatcode is read only for news_list, photo_list and the final fallback.
     */
    public static Cursor getSpecifiedDataFromSpecifiedTable(SQLiteDatabase db, String table, int colcatcode, int start, boolean isphoto)
    {
        // Every argument array is built up front, and the chosen branch below uses only one of
        // them.
        String[] values_by_colcatcode = { String.valueOf(colcatcode), String.valueOf(start) };
        String[] values_by_start = { String.valueOf(start) };
        String[] values_by_isphoto = { isphoto ? String.valueOf(1) : String.valueOf(0), String.valueOf(start) };
        String[] values_by_all = { table, String.valueOf(colcatcode), String.valueOf(start) };

        String news_sql = "SELECT * FROM news_list" +
                " WHERE colcatcode=?" +
                " ORDER BY pubtime DESC" +
                " LIMIT ?,1";
        String photo_sql = "SELECT * FROM photo_list" +
                " WHERE colcatcode=?" +
                " ORDER BY pubtime DESC" +
                " LIMIT ?,1";
        String video_sql = "SELECT * FROM video_list" +
                " ORDER BY pubtime DESC" +
                " LIMIT ?,1";
        String collect_sql = "SELECT * FROM collect_list" +
                " WHERE isphoto=?" +
                " ORDER BY pubtime DESC" +
                " LIMIT ?,1";
        // Unlike getSpecifiedDataFromRankListTable, this query has no colcatcode filter, so it
        // pages through the whole rank_list by ratio.
        String rank_sql = "SELECT * FROM rank_list" +
                " ORDER BY ratio DESC" +
                " LIMIT ?,1";
        String all_sql = "SELECT * FROM ?" +
                " WHERE colcatcode=?" +
                " ORDER BY pubtime DESC" +
                " LIMIT ?,1";

        // The string comparisons run in order, and any table name other than the five listed takes
        // the last branch. For example, "collect_list" with isphoto true binds "1" and start, and
        // returns the start-th newest photo favorite.
        return table.equals("news_list") ? db.rawQuery(news_sql, values_by_colcatcode) :
                table.equals("photo_list") ? db.rawQuery(photo_sql, values_by_colcatcode) :
                table.equals("video_list") ? db.rawQuery(video_sql, values_by_start) :
                table.equals("collect_list") ? db.rawQuery(collect_sql, values_by_isphoto) :
                table.equals("rank_list") ? db.rawQuery(rank_sql, values_by_start) :
                db.rawQuery(all_sql, values_by_all);
    }

    /**
     * Counts news rows for one colcatcode, using a bound argument and the same single-row COUNT(*)
     * read as getColumnCount.
     */
    public static int getNewsCount(SQLiteDatabase db, int colcatcode)
    {
        String[] values = { String.valueOf(colcatcode) };
        String sql = "SELECT COUNT(*) FROM news_list" +
                " WHERE colcatcode=?";
        Cursor cursor = db.rawQuery(sql, values);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    /**
     * Removes one colcatcode's news rows and leaves the others in place.
     */
    public static void deleteDataFromNewsListTable(SQLiteDatabase db, int colcatcode)
    {
        String where = "colcatcode=" + colcatcode;
        db.delete("news_list", where, null);
    }

    public static void deleteDataFromNewsListTable(SQLiteDatabase db)
    {
        db.delete("news_list", null, null);
    }

    /**
     * Works like insertDataToNewsListTable, but writes to photo_list with the same fields and null
     * rules.
     */
    public static long insertDataToPhotoListTable(SQLiteDatabase db, long articleid, int colcatcode,
            String _abstract, String contenturi, String pubtime, int ruleid, String thumburi, String title, int topview)
    {
        ContentValues value = new ContentValues();
        value.put("colcatcode", colcatcode);
        value.put("abstract", _abstract==null ? "" : _abstract);
        value.put("articleid", articleid);
        value.put("contenturi", contenturi);
        value.put("pubtime", pubtime);
        value.put("ruleid", ruleid);
        value.put("thumburi", thumburi==null ? "" : thumburi);
        value.put("title", title);
        value.put("topview", topview);

        return db.insert("photo_list", null, value);
    }

    public static Cursor getDataFromPhotoListTable(SQLiteDatabase db)
    {
        String[] selected = {"articleid", "colcatcode",
                "abstract", "contenturi",
                "pubtime", "ruleid",
                "thumburi", "title",
                "topview" };
        return db.query("photo_list", selected,
                null, null,
                null, null, "pubtime DESC", null);
    }

    /**
     * Removes one colcatcode's photo rows.
     */
    public static void deleteDataFromPhotoListTable(SQLiteDatabase db, int colcatcode)
    {
        String where = "colcatcode=" + colcatcode;
        db.delete("photo_list", where, null);
    }

    public static void deleteDataFromPhotoListTable(SQLiteDatabase db)
    {
        db.delete("photo_list", null, null);
    }

    /**
     * Works like the news insert, but writes to video_list. The colcatcode is stored, yet the
     * video readers here never filter on it.
     */
    public static long insertDataToVideoListTable(SQLiteDatabase db, long articleid, int colcatcode,
            String _abstract, String contenturi, String pubtime, int ruleid, String thumburi, String title, int topview)
    {
        ContentValues value = new ContentValues();
        value.put("colcatcode", colcatcode);
        value.put("abstract", _abstract==null ? "" : _abstract);
        value.put("articleid", articleid);
        value.put("contenturi", contenturi);
        value.put("pubtime", pubtime);
        value.put("ruleid", ruleid);
        value.put("thumburi", thumburi==null ? "" : thumburi);
        value.put("title", title);
        value.put("topview", topview);

        return db.insert("video_list", null, value);
    }

    public static Cursor getDataFromVideoListTable(SQLiteDatabase db)
    {
        String[] selected = {"articleid", "colcatcode",
                "abstract", "contenturi",
                "pubtime", "ruleid",
                "thumburi", "title",
                "topview" };
        return db.query("video_list", selected,
                null, null,
                null, null, "pubtime DESC", null);
    }

    /**
     * Pages across all video rows, newest first, with no colcatcode filter. The bound comes from
     * getVideoCount.
     */
    public static Cursor getSpecifiedDataFromVideoListTable(SQLiteDatabase db, int start)
    {
        String[] values = { String.valueOf(start) };

        String sql = "SELECT * FROM video_list" +
                " ORDER BY pubtime DESC" +
                " LIMIT ?,1";
        return db.rawQuery(sql, values);
    }

    public static int getVideoCount(SQLiteDatabase db)
    {
        String sql = "SELECT COUNT(*) FROM video_list";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }


    public static void deleteDataFromVideoListTable(SQLiteDatabase db)
    {
        db.delete("video_list", null, null);
    }

    /**
     * Adds a collect_list row. The isphoto boolean is stored as 1 or 0, and the collect queries
     * below filter on those two values.
     */
    public static long insertDataToCollectListTable(SQLiteDatabase db, long articleid, int colcatcode,
            String _abstract, String contenturi, String pubtime, int ruleid, String thumburi, String title, int topview, boolean isphoto)
    {
        ContentValues value = new ContentValues();
        value.put("colcatcode", colcatcode);
        value.put("abstract", _abstract==null ? "" : _abstract);
        value.put("articleid", articleid);
        value.put("contenturi", contenturi);
        value.put("pubtime", pubtime);
        value.put("ruleid", ruleid);
        value.put("thumburi", thumburi==null ? "" : thumburi);
        value.put("title", title);
        value.put("topview", topview);
        value.put("isphoto", isphoto ? 1 : 0);

        return db.insert("collect_list", null, value);
    }

    /**
     * Returns the photo and non-photo entries together, newest first. Callers can tell them apart
     * by the isphoto column.
     */
    public static Cursor getDataFromCollectListTable(SQLiteDatabase db)
    {
        String[] selected = {"articleid", "colcatcode",
                "abstract", "contenturi",
                "pubtime", "ruleid",
                "thumburi", "title",
                "topview", "isphoto" };
        return db.query("collect_list", selected,
                null, null,
                null, null, "pubtime DESC", null);
    }

    /**
     * The isphoto argument is bound as "1" or "0" to match what insertDataToCollectListTable
     * stores. For example, start 2 with isphoto false gives the third-newest non-photo entry.
     */
    public static Cursor getSpecifiedDataFromCollectListTable(SQLiteDatabase db, int start, boolean isphoto)
    {
        String[] values = { isphoto ? String.valueOf(1) : String.valueOf(0), String.valueOf(start) };

        String sql = "SELECT * FROM collect_list" +
                " WHERE isphoto=?" +
                " ORDER BY pubtime DESC" +
                " LIMIT ?,1";
        return db.rawQuery(sql, values);
    }

    /**
     * Picks one of two fixed queries from isphoto. The count covers only the rows of that kind,
     * matching the paging in getSpecifiedDataFromCollectListTable.
     */
    public static int getCollectCount(SQLiteDatabase db, boolean isphoto)
    {
        String sql = new String();
        if(isphoto)
        {
            sql = "SELECT COUNT(*) FROM collect_list" +
                    " WHERE isphoto=1";
        }
        else
        {
            sql = "SELECT COUNT(*) FROM collect_list" +
                    " WHERE isphoto=0";
        }

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    /**
     * Empties collect_list, both photo and non-photo rows.
     */
    public static void deleteDataFromCollectListTable(SQLiteDatabase db)
    {
        db.delete("collect_list", null, null);
    }

    /**
     * Matches on articleid alone, so every entry with that id is removed, whatever its isphoto or
     * topview. Compare isFavorite, which also checks topview.
     */
    public static void deleteDataFromCollectListTable(SQLiteDatabase db, long articleid)
    {
        db.delete("collect_list", "articleid=" + "'" + articleid + "'", null);
    }

    /**
     * A synchronized static method locks the DBUtils class object. No other method here takes that
     * lock, so it only keeps concurrent calls to this method from overlapping.
     */
    public synchronized static void deleteDataFromCollectListTable(SQLiteDatabase db, boolean targetisphoto)
    {
        db.delete("collect_list", "isphoto=" + (targetisphoto ? "1" : "0"), null);
    }

    /**
     * Same fields as the news insert plus ratio, which the rank queries sort on in descending
     * order.
     */
    public static long insertDataToRankListTable(SQLiteDatabase db, long articleid, int colcatcode,
            String _abstract, String contenturi, String pubtime, int ruleid, String thumburi, String title, int topview, int ratio)
    {
        ContentValues value = new ContentValues();
        value.put("colcatcode", colcatcode);
        value.put("abstract", _abstract==null ? "" : _abstract);
        value.put("articleid", articleid);
        value.put("contenturi", contenturi);
        value.put("pubtime", pubtime);
        value.put("ruleid", ruleid);
        value.put("thumburi", thumburi==null ? "" : thumburi);
        value.put("title", title);
        value.put("topview", topview);
        value.put("ratio", ratio);

        return db.insert("rank_list", null, value);
    }

    /**
     * The rows are sorted by ratio, but ratio is not in the selected columns, so callers of this
     * cursor cannot read it.
     */
    public static Cursor getDataFromRankListTable(SQLiteDatabase db)
    {
        String[] selected = {"articleid", "colcatcode",
                "abstract", "contenturi",
                "pubtime", "ruleid",
                "thumburi", "title",
                "topview"};
        return db.query("rank_list", selected,
                null, null,
                null, null, "ratio DESC", null);
    }

    /**
     * Limits the rows to one colcatcode, highest ratio first.
     */
    public static Cursor getDataFromRankListTable(SQLiteDatabase db, int colcatcode)
    {
        String[] selected = {"articleid", "colcatcode",
                "abstract", "contenturi",
                "pubtime", "ruleid",
                "thumburi", "title",
                "topview" };
        return db.query("rank_list", selected,
                "colcatcode=" + colcatcode, null,
                null, null, "ratio DESC", null);
    }

    /**
     * Reads one rank row at zero-based position start within a colcatcode, highest ratio first.
     * The bound comes from getRankCount with the same colcatcode.
     */
    public static Cursor getSpecifiedDataFromRankListTable(SQLiteDatabase db, int colcatcode, int start)
    {
        String[] values = { String.valueOf(colcatcode), String.valueOf(start) };

        String sql = "SELECT * FROM rank_list" +
                " WHERE colcatcode=?" +
                " ORDER BY ratio DESC" +
                " LIMIT ?,1";
        return db.rawQuery(sql, values);
    }

    /**
     * Counts rank rows for one colcatcode. The result pairs with
     * getSpecifiedDataFromRankListTable.
     */
    public static int getRankCount(SQLiteDatabase db, int colcatcode)
    {
        String[] values = { String.valueOf(colcatcode) };
        String sql = "SELECT COUNT(*) FROM rank_list" +
                " WHERE colcatcode=?";
        Cursor cursor = db.rawQuery(sql, values);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    /**
     * Removes one colcatcode's rank rows.
     */
    public static void deleteDataFromRankListTable(SQLiteDatabase db, int colcatcode)
    {
        String where = "colcatcode=" + colcatcode;
        db.delete("rank_list", where, null);
    }

    public static void deleteDataFromRankListTable(SQLiteDatabase db)
    {
        db.delete("rank_list", null, null);
    }

    /**
     * Returns true when at least one collect_list row has both this articleid and this topview.
     * Rows that differ only in isphoto are counted alike.
     */
    public static boolean isFavorite(SQLiteDatabase db, long articleid, int topview)
    {
        String sql = "SELECT * FROM collect_list" +
                " WHERE articleid=\'" + articleid + "\'" +
                " AND topview=" + topview;
        Cursor cursor = db.rawQuery(sql, null);

        int count = cursor.getCount();
        cursor.close();
        return count > 0 ? true : false;
    }

    /**
     * The whole table is selected and getCount gives the number of rows, so the result is true
     * only when that number is zero. The table name is put straight into the SQL text.
     */
    public static boolean isEmpty(SQLiteDatabase db, String table)
    {
        String sql = "SELECT * FROM " + table;
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0 ? false : true;
    }

    /**
     * Empties six tables one after another. collect_list is not among them, so collected entries
     * survive this call. The result is always true, and the deletes are not wrapped in a
     * transaction here.
     */
    public static boolean clearAllTable(SQLiteDatabase db)
    {
        deleteDataFromNewsListTable(db);
        deleteDataFromCategoryListTable(db);
        deleteDataFromColumnListTable(db);
        deleteDataFromPhotoListTable(db);
        deleteDataFromVideoListTable(db);
        deleteDataFromRankListTable(db);

        return true;
    }
}
