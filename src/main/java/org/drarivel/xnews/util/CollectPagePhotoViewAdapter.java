/*
 * Feeds a grid or list of square thumbnails from the collect-list table queried with the flag
 * true, one row per position. Every position uses one view type: a bare ImageView sized photosize
 * by photosize. getView queries the row at its position, tags the view with a Bundle copy of the
 * row and starts the thumbnail download. getItem and getItemId run the same single-row query to
 * read title and articleid.
 */
package org.drarivel.xnews.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.drarivel.xnews.R;
import org.drarivel.xnews.db.DBUtils;
import org.drarivel.xnews.resolver.ResolverConstants;

/**
 * 收藏图集聚合类
 * @see Adapter
 */
public class CollectPagePhotoViewAdapter extends BaseAdapter {
	/**
	 * Download URL prefix; ruleid and &path= with the trimmed thumburi are appended per row.
	 */
	private static final String URL_SHOWIMG = ResolverConstants.GetImage_Url + "ruleid=";
	private Context ctx;
	private SQLiteDatabase db;
	private BaseImageDownloader baseImageDownloader;
	private int photosize;

	/**
	 * CollectPagePhotoViewAdapter构造器
	 * @param ctx 上下文
	 * @param db 应用程序数据库
	 * @param idown 图片下载器
	 */
	public CollectPagePhotoViewAdapter(Context ctx, SQLiteDatabase db, BaseImageDownloader idown) {
		this.db = db;
		this.ctx = ctx;
		this.baseImageDownloader=idown;
		// The default size comes from a string resource and must parse as an integer.
		this.photosize = Integer.parseInt(ctx.getString(R.string.PHOTOPAGE_THUMBNAIL_SIZE));
	}
	/**
	 * CollectPagePhotoViewAdapter构造器
	 * @param ctx 上下文
	 * @param db 应用程序数据库
	 * @param idown 图片下载器
	 * @param photosize 收藏图集图片大小
	 */
	public CollectPagePhotoViewAdapter(Context ctx, SQLiteDatabase db, BaseImageDownloader idown, int photosize) {
		this(ctx, db, idown);
		this.photosize = photosize;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// true picks this adapter's rows; the news adapter passes false.
		return DBUtils.getCollectCount(db, true);
	}
	
	public Object getItem(int position) {
		Cursor cursor = DBUtils.getSpecifiedDataFromCollectListTable(db, position, true);
		cursor.moveToNext();
		String title = cursor.getString(cursor.getColumnIndex("title"));
		cursor.close();
		return title;
	}
	
	public long getItemId(int position) {
		Cursor cursor = DBUtils.getSpecifiedDataFromCollectListTable(db, position, true);
		cursor.moveToNext();
		long id = cursor.getLong(cursor.getColumnIndex("articleid"));
		cursor.close();
		return id;
	}
	
	public int getViewTypeCount() {
		// There is one view type, so any recycled view is an ImageView built below.
		return 1;
	}
	
	public int getItemViewType(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < 0) {
			return null;
		}
		
		ImageView imgView = null;
		if (convertView == null) {
			// New views get square layout params, center-crop scaling and a placeholder image that
			// stays until the download replaces it.
			imgView = new ImageView(ctx);
			imgView.setLayoutParams(new AbsListView.LayoutParams(photosize, photosize));//设置ImageView对象布局
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgView.setPadding(0, 0, 0, 0);
			imgView.setImageResource(R.drawable.celldefaultimg);
		} else {
			// A recycled view keeps its old image and tag; if the row query comes back empty, both
			// are left as they were.
			imgView = (ImageView) convertView;
		}
		
		Cursor cursor = DBUtils.getSpecifiedDataFromCollectListTable(db, position, true);
		cursor.moveToNext();
		
		/*cursor不为空时才填充数据*/
		if (cursor.getCount() != 0) {
			// This branch reads thumburi without a null check, so a row lacking it makes the
			// indexOf below throw NullPointerException.
			Bundle metadata = new Bundle();
			metadata.putLong("articleid", cursor.getLong(cursor.getColumnIndex("articleid")));
			metadata.putInt("colcatcode", cursor.getInt(cursor.getColumnIndex("colcatcode")));
			metadata.putString("abstract", cursor.getString(cursor.getColumnIndex("abstract")));
			metadata.putString("contenturi",cursor.getString(cursor.getColumnIndex("contenturi")));
			metadata.putString("pubtime",cursor.getString(cursor.getColumnIndex("pubtime")));
			metadata.putString("ruleid", cursor.getString(cursor.getColumnIndex("ruleid")));
			metadata.putString("thumburi", cursor.getString(cursor.getColumnIndex("thumburi")));
			metadata.putString("title", cursor.getString(cursor.getColumnIndex("title")));
			metadata.putInt("topview", cursor.getInt(cursor.getColumnIndex("topview")));
			metadata.putInt("count", getCount());
			metadata.putInt("position", position);
			
			// The Bundle rides on the view as its tag, so code holding the view can read the row,
			// its position and the total count.
			imgView.setTag(metadata);
			
			String thumburl =cursor.getString(cursor.getColumnIndex("thumburi")) ;
			// Cuts up to and including photo_cnml, e.g. x/photo_cnml/1.jpg gives /1.jpg.
			if(thumburl.indexOf("photo_cnml")>=0)
			{
				thumburl=thumburl.substring(thumburl.indexOf("photo_cnml")+"photo_cnml".length());
			}
			String ruleid = cursor.getString(cursor.getColumnIndex("ruleid"));
			
		
			// The downloader is passed in from outside, so its size is set again before each
			// request.
			baseImageDownloader.setBitmapWandH(photosize, photosize, null);
			baseImageDownloader.download(URL_SHOWIMG + ruleid+"&path="+thumburl, imgView);
		} 
		
		// Closed on both paths, whether or not a row was found.
		cursor.close();
		
		return imgView;
	}
	
	public boolean hasStableIds() {
		return false;
	}
	
	public boolean isEmpty() {
		return getCount() == 0;
	}
	
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	/**
	 * 获得图片大小
	 * @return 图片大小
	 */
	public int getPhotosize() {
		return photosize;
	}

	/**
	 * 设置图片大小
	 * @param photosize 图片大小
	 */
	public void setPhotosize(int photosize) {
		this.photosize = photosize;
	}
}
