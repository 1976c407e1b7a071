/*
 * Base activity that gives its subclasses the default preferences, the application object, one
 * shared writable SQLite database and a screen type. Subclasses must call super.onCreate before
 * using db, sp or screentype, since all are set there.
 */
package org.drarivel.xnews.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.drarivel.xnews.db.NewsSQLiteOpenHelper;
import org.drarivel.xnews.util.Tools;

public class BaseActivity extends Activity
{
	public SharedPreferences	sp;
	public int					screentype	= 3;
	public SQLiteDatabase		db;
	public XApplication			app;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		app = (XApplication) getApplicationContext();
		db = app.getSQLiteDatabase();
		// A missing or closed database is reopened and handed back to the application, so later
		// activities reuse it rather than opening their own.
		if (db == null || !db.isOpen())
		{
			Context context = getApplicationContext();
			NewsSQLiteOpenHelper sqlopenhelper = new NewsSQLiteOpenHelper(context);
			db = sqlopenhelper.getWritableDatabase();
			app.setDb(db);
			app.setSqlOpenHelper(sqlopenhelper);
		}

		screentype = Tools.getScreenMetrics(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
