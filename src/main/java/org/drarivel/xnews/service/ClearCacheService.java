/*
 * When started, the service opens a writable database, deletes every news_list row whose pubtime
 * text sorts before the moment EXPIREDDURATION ago, closes the database and stops itself; onBind
 * returns null. The cutoff is formatted as yyyy-MM-dd HH:mm:ss, and because those fields are
 * zero-padded, string order matches time order.
 */
package org.drarivel.xnews.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.drarivel.xnews.db.NewsSQLiteOpenHelper;

/*
 * 删除发布时间早于过期时间的文章列表数据.
 */
public class ClearCacheService extends Service {
	/**
	 * 5 days in milliseconds: 5*24*60*60*1000 = 432,000,000.
	 */
	public static long EXPIREDDURATION = 5 * 24 * 60 * 60 * 1000L;// 数据保存时间(过期预定义值):5天
	private SQLiteDatabase db;
	private Context ctx;
	
	/**
	 * The constructor the system uses; the service itself is the context.
	 */
	public ClearCacheService() {
		this.ctx = this;
	}

	public ClearCacheService(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		db = new NewsSQLiteOpenHelper(ctx).getWritableDatabase();
		
		// 当前时间
		SimpleDateFormat fmtObj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// 获得过期时间
		String expiredtime = fmtObj.format(new Date(now - EXPIREDDURATION));
		// 删除过期的文章列表
		db.execSQL("delete from news_list where pubtime < '" + expiredtime + "'");
		db.close();
		
		this.stopSelf();
	}

}
