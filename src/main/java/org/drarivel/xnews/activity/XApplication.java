/*
 * Opens one writable SQLite database when the application process starts and keeps it and its
 * helper for others to fetch through the getters. onTerminate closes both.
 */
package org.drarivel.xnews.activity;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.drarivel.xnews.db.NewsSQLiteOpenHelper;

public class XApplication extends Application {
	private SQLiteDatabase db;
	private NewsSQLiteOpenHelper sqlOpenHelper;

	public void initDB() {
		Context context = this.getApplicationContext();
		sqlOpenHelper = new NewsSQLiteOpenHelper(context);
		// On the first call the helper creates or upgrades the database as SQLiteOpenHelper does.
		db = sqlOpenHelper.getWritableDatabase();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initDB();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (db != null) {
			db.close();
		}
		if (sqlOpenHelper != null) {
			sqlOpenHelper.close();
		}
	}

	public NewsSQLiteOpenHelper getNewsSQLiteOpenHelper() {
		return sqlOpenHelper;
	}

	public void setSqlOpenHelper(NewsSQLiteOpenHelper sqlOpenHelper) {
		this.sqlOpenHelper = sqlOpenHelper;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}
	
}
