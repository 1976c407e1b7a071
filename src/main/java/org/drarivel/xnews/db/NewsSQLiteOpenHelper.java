/*
 * Defines the SQLite schema for the app's local store and creates or rebuilds it through the
 * platform's SQLiteOpenHelper lifecycle. The public name constants are the one source for table
 * and column names, so other code can build queries and ContentValues from the same strings the
 * CREATE statements use. onCreate runs once, when the database file does not yet exist, and makes
 * all seven tables. onUpgrade drops every table and calls onCreate again, so a schema change made
 * here only reaches existing installs if the version number passed to the superclass is raised.
 */
package org.drarivel.xnews.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NewsSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * File name under the app's database directory; changing it points the helper at a different
	 * file, so rows stored under the old name are no longer seen.
	 */
	public static final String DATABASE_NAME = "xnews.db";

	public static final String TABLE_CATEGORY_LIST = "category_list";
	public static final String TABLE_COLUMN_LIST = "column_list";
	public static final String TABLE_NEWS_LIST = "news_list";
	public static final String TABLE_PHOTO_LIST = "photo_list";
	public static final String TABLE_VIDEO_LIST = "video_list";
	public static final String TABLE_COLLECT_LIST = "collect_list";
	public static final String TABLE_RANK_LIST = "rank_list";

	/**
	 * Column names for column_list. The prefix groups below reuse the same strings (every group's
	 * topview is "topview", for example), so a constant from one group works in a query on another
	 * table; the prefix only shows which CREATE statement it belongs to.
	 */
	public static final String COLUMN_SEQNUM = "seqnum";
	public static final String COLUMN_TOPVIEW = "topview";
	public static final String COLUMN_COLCATCODE = "colcatcode";
	public static final String COLUMN_CNNAME = "cnname";
	public static final String COLUMN_ENNAME = "enname";
	public static final String COLUMN_FRNAME = "frname";
	public static final String COLUMN_ESNAME = "esname";
	public static final String COLUMN_RUNAME = "runame";
	public static final String COLUMN_VISIBLE = "visible";

	public static final String CATEGORY_SEQNUM = "seqnum";
	public static final String CATEGORY_TOPVIEW = "topview";
	public static final String CATEGORY_COLCATCODE = "colcatcode";
	public static final String CATEGORY_CNNAME = "cnname";
	public static final String CATEGORY_ENNAME = "enname";
	public static final String CATEGORY_FRNAME = "frname";
	public static final String CATEGORY_ESNAME = "esname";
	public static final String CATEGORY_RUNAME = "runame";

	public static final String NEWS_ARTICLEID = "articleid";
	public static final String NEWS_COLCATCODE = "colcatcode";
	public static final String NEWS_ABSTRACT = "abstract";
	public static final String NEWS_CONTENTURI = "contenturi";
	public static final String NEWS_PUBTIME = "pubtime";
	public static final String NEWS_RULEID = "ruleid";
	public static final String NEWS_THUMBURI = "thumburi";
	public static final String NEWS_TITLE = "title";
	public static final String NEWS_TOPVIEW = "topview";

	public static final String PHOTO_ARTICLEID = "articleid";
	public static final String PHOTO_COLCATCODE = "colcatcode";
	public static final String PHOTO_ABSTRACT = "abstract";
	public static final String PHOTO_CONTENTURI = "contenturi";
	public static final String PHOTO_PUBTIME = "pubtime";
	public static final String PHOTO_RULEID = "ruleid";
	public static final String PHOTO_THUMBURI = "thumburi";
	public static final String PHOTO_TITLE = "title";
	public static final String PHOTO_TOPVIEW = "topview";

	public static final String VIDEO_ARTICLEID = "articleid";
	public static final String VIDEO_COLCATCODE = "colcatcode";
	public static final String VIDEO_ABSTRACT = "abstract";
	public static final String VIDEO_CONTENTURI = "contenturi";
	public static final String VIDEO_PUBTIME = "pubtime";
	public static final String VIDEO_RULEID = "ruleid";
	public static final String VIDEO_THUMBURI = "thumburi";
	public static final String VIDEO_TITLE = "title";
	public static final String VIDEO_TOPVIEW = "topview";

	public static final String COLLECT_ARTICLEID = "articleid";
	public static final String COLLECT_COLCATCODE = "colcatcode";
	public static final String COLLECT_ABSTRACT = "abstract";
	public static final String COLLECT_CONTENTURI = "contenturi";
	public static final String COLLECT_PUBTIME = "pubtime";
	public static final String COLLECT_RULEID = "ruleid";
	public static final String COLLECT_THUMBURI = "thumburi";
	public static final String COLLECT_TITLE = "title";
	public static final String COLLECT_TOPVIEW = "topview";
	public static final String COLLECT_ISPHOTO = "isphoto";

	public static final String RANK_ARTICLEID = "articleid";
	public static final String RANK_COLCATCODE = "colcatcode";
	public static final String RANK_ABSTRACT = "abstract";
	public static final String RANK_CONTENTURI = "contenturi";
	public static final String RANK_PUBTIME = "pubtime";
	public static final String RANK_RULEID = "ruleid";
	public static final String RANK_THUMBURI = "thumburi";
	public static final String RANK_TITLE = "title";
	public static final String RANK_TOPVIEW = "topview";
	public static final String RANK_RATIO = "ratio";

	/**
	 * Version 1 is the schema version; on open SQLiteOpenHelper compares it with the version
	 * stored in the file and calls onUpgrade only when this number is higher. The null argument
	 * selects the default cursor factory.
	 */
	public NewsSQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// column_list is keyed by colcatcode. Because that column is INTEGER PRIMARY KEY it is the
		// table's rowid, so a second insert with an existing code fails with a constraint error
		// instead of replacing the row, unlike the article tables. SQLite does not enforce VARCHAR
		// lengths, so longer names are stored intact.
		final String CATEGORY_DATABASE_CREATE = "CREATE TABLE "
				+ TABLE_COLUMN_LIST + "(" + COLUMN_COLCATCODE
				+ " INTEGER PRIMARY KEY," + COLUMN_CNNAME + " VARCHAR(40),"
				+ COLUMN_ENNAME + " VARCHAR(20)," + COLUMN_ESNAME
				+ " VARCHAR(20)," + COLUMN_FRNAME + " VARCHAR(20),"
				+ COLUMN_RUNAME + " VARCHAR(20)," + COLUMN_SEQNUM
				+ " INTEGER NOT NULL," + COLUMN_TOPVIEW + " INTEGER NOT NULL,"
				+ COLUMN_VISIBLE + " INTEGER(1) NOT NULL);";

		// The article tables share one layout: a surrogate AUTOINCREMENT ID plus a UNIQUE
		// (articleid, colcatcode) pair with ON CONFLICT REPLACE. Inserting article 42 in column 7
		// twice leaves a single row with the second insert's values under a new ID, because
		// REPLACE deletes the old row first and AUTOINCREMENT never reuses IDs. The same article
		// can still appear once for each column code.
		final String NEWS_DATABASE_CREATE = "CREATE TABLE " + TABLE_NEWS_LIST
				+ "(ID INTEGER PRIMARY KEY "
				+ "AUTOINCREMENT," + NEWS_ARTICLEID + " INTEGER NOT NULL,"
				+ NEWS_COLCATCODE + " INTEGER NOT NULL,"
				+ NEWS_ABSTRACT + " VARCHAR(300)," 
				+ NEWS_CONTENTURI
				+ " VARCHAR(100) NOT NULL," + NEWS_PUBTIME
				+ " VARCHAR(20) NOT NULL," + NEWS_RULEID
				+ " INTEGER NOT NULL," + NEWS_THUMBURI + " VARCHAR(100),"
				+ NEWS_TITLE + " VARCHAR(100) NOT NULL," + NEWS_TOPVIEW
				+ " INTEGER NOT NULL, CONSTRAINT id_col UNIQUE (" + NEWS_ARTICLEID + "," + NEWS_COLCATCODE + ") ON CONFLICT REPLACE);";

		final String PHOTO_DATABASE_CREATE = "CREATE TABLE " + TABLE_PHOTO_LIST
				+ "(ID INTEGER PRIMARY KEY "
				+ "AUTOINCREMENT," + PHOTO_ARTICLEID + " INTEGER NOT NULL,"
				+ PHOTO_COLCATCODE + " INTEGER NOT NULL,"
				+ PHOTO_ABSTRACT + " VARCHAR(300)," 
				+ PHOTO_CONTENTURI
				+ " VARCHAR(100) NOT NULL," + PHOTO_PUBTIME
				+ " VARCHAR(20) NOT NULL," + PHOTO_RULEID
				+ " INTEGER NOT NULL," + PHOTO_THUMBURI + " VARCHAR(100),"
				+ PHOTO_TITLE + " VARCHAR(100) NOT NULL," + PHOTO_TOPVIEW
				+ " INTEGER NOT NULL, CONSTRAINT id_col UNIQUE (" + PHOTO_ARTICLEID + "," + PHOTO_COLCATCODE + ") ON CONFLICT REPLACE);";

		final String VIDEO_DATABASE_CREATE = "CREATE TABLE " + TABLE_VIDEO_LIST
				+ "(ID INTEGER PRIMARY KEY "
				+ "AUTOINCREMENT," + VIDEO_ARTICLEID + " INTEGER NOT NULL,"
				+ VIDEO_COLCATCODE + " INTEGER NOT NULL,"
				+ VIDEO_ABSTRACT + " VARCHAR(300)," 
				+ VIDEO_CONTENTURI
				+ " VARCHAR(100) NOT NULL," + VIDEO_PUBTIME
				+ " VARCHAR(20) NOT NULL," + VIDEO_RULEID
				+ " INTEGER NOT NULL," + VIDEO_THUMBURI + " VARCHAR(100),"
				+ VIDEO_TITLE + " VARCHAR(100) NOT NULL," + VIDEO_TOPVIEW
				+ " INTEGER NOT NULL, CONSTRAINT id_col UNIQUE (" + VIDEO_ARTICLEID + "," + VIDEO_COLCATCODE + ") ON CONFLICT REPLACE);";

		// category_list has the same columns as column_list except the visible flag.
		final String CATEGORY_LIST_TABLE_CREATE = "CREATE TABLE "
				+ TABLE_CATEGORY_LIST + "(" + CATEGORY_COLCATCODE
				+ " INTEGER PRIMARY KEY," + CATEGORY_CNNAME
				+ " VARCHAR(40)," + CATEGORY_ENNAME + " VARCHAR(20),"
				+ CATEGORY_ESNAME + " VARCHAR(20)," + CATEGORY_FRNAME
				+ " VARCHAR(20)," + CATEGORY_RUNAME + " VARCHAR(20),"
				+ CATEGORY_SEQNUM + " INTEGER NOT NULL," + CATEGORY_TOPVIEW
				+ " INTEGER NOT NULL);";

		// Same article layout plus the isphoto flag, which is NOT NULL, so every insert into
		// collect_list must supply it.
		final String COLLECT_DATABASE_CREATE = "CREATE TABLE " + TABLE_COLLECT_LIST
				+ "(ID INTEGER PRIMARY KEY "
				+ "AUTOINCREMENT," + COLLECT_ARTICLEID + " INTEGER NOT NULL,"
				+ COLLECT_COLCATCODE + " INTEGER NOT NULL,"
				+ COLLECT_ABSTRACT + " VARCHAR(300)," 
				+ COLLECT_CONTENTURI
				+ " VARCHAR(100) NOT NULL," + COLLECT_PUBTIME
				+ " VARCHAR(20) NOT NULL," + COLLECT_RULEID
				+ " INTEGER NOT NULL," + COLLECT_THUMBURI + " VARCHAR(100),"
				+ COLLECT_TITLE + " VARCHAR(100) NOT NULL," + COLLECT_TOPVIEW
				+ " INTEGER NOT NULL," + COLLECT_ISPHOTO
				+ " INTEGER NOT NULL, CONSTRAINT id_col UNIQUE (" + COLLECT_ARTICLEID + "," + COLLECT_COLCATCODE + ") ON CONFLICT REPLACE);";

		// Same article layout plus ratio, also NOT NULL, so rank rows need a value for it on every
		// insert.
		final String RANK_DATABASE_CREATE = "CREATE TABLE " + TABLE_RANK_LIST
				+ "(ID INTEGER PRIMARY KEY "
				+ "AUTOINCREMENT," + RANK_ARTICLEID + " INTEGER NOT NULL,"
				+ RANK_COLCATCODE + " INTEGER NOT NULL,"
				+ RANK_ABSTRACT + " VARCHAR(300)," 
				+ RANK_CONTENTURI
				+ " VARCHAR(100) NOT NULL," + RANK_PUBTIME
				+ " VARCHAR(20) NOT NULL," + RANK_RULEID
				+ " INTEGER NOT NULL," + RANK_THUMBURI + " VARCHAR(100),"
				+ RANK_TITLE + " VARCHAR(100) NOT NULL," + RANK_TOPVIEW
				+ " INTEGER NOT NULL,"
				+ RANK_RATIO + " INTEGER NOT NULL, CONSTRAINT id_col UNIQUE (" + RANK_ARTICLEID + "," + RANK_COLCATCODE + ") ON CONFLICT REPLACE);";

		//create tables
		db.execSQL(CATEGORY_DATABASE_CREATE);
		// Each execSQL runs one statement and throws SQLException on failure. SQLiteOpenHelper
		// runs onCreate inside a transaction, so a failed CREATE leaves none of these tables
		// behind.
		db.execSQL(NEWS_DATABASE_CREATE);
		db.execSQL(PHOTO_DATABASE_CREATE);
		db.execSQL(VIDEO_DATABASE_CREATE);
		db.execSQL(CATEGORY_LIST_TABLE_CREATE);
		db.execSQL(COLLECT_DATABASE_CREATE);
		db.execSQL(RANK_DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade keeps no data; this warning is logged under the tag newsDB before the drops.
		String warnMessage = "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data";
		Log.w("newsDB", warnMessage);
		// IF EXISTS lets each drop succeed when the table is absent, so the sequence works
		// whatever layout the old file had.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMN_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PHOTO_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEO_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLLECT_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RANK_LIST);
		// Rebuilds the full schema from the current definitions, leaving every table empty.
		onCreate(db);
	}
}
