/*
 * Feeds a list with video news rows read from the local SQLite database, one row per position, and
 * binds each row's title, digest and thumbnail into a reused item view. The number of rows shown
 * is the smaller of a settable capacity and the stored video count, so raising the capacity
 * reveals more rows. Every count, id and view lookup runs a new database query, and thumbnails are
 * fetched through the shared image downloader at a square size.
 */
package org.drarivel.xnews.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.drarivel.xnews.R;
import org.drarivel.xnews.db.DBUtils;
import org.drarivel.xnews.resolver.ResolverConstants;

/**
 * 视频新闻列表是这的Adapter
 * 
 */
public class VideoPageViewAdapter extends BaseAdapter {
	public static final int DEFAULT_CAPACITY = 20;
	public static final int INCREMENT_CAPACITY = 20;
	public static final int MAX_CAPACITY = 200;
	/**
	 * getView appends the rule id to this prefix, then "&path=" and the thumbnail path.
	 */
	private static final String URL_SHOWIMG = ResolverConstants.GetImage_Url + "ruleid=";
	private Context ctx = null;
	private SQLiteDatabase db = null;
	private BaseImageDownloader baseImageDownloader = null;
	/**
	 * Upper bound on rows reported by getCount; it starts at DEFAULT_CAPACITY and only setCapacity
	 * changes it.
	 */
	private int capacity = DEFAULT_CAPACITY;
	private int photosize;

	/**
	 * Runs the other constructor first, so the photosize passed here replaces the size read from
	 * resources.
	 */
	public VideoPageViewAdapter(Context ctx, SQLiteDatabase db,
			BaseImageDownloader idown, int photosize) {
		this(ctx, db, idown);
		this.photosize = photosize;

	}

	public VideoPageViewAdapter(Context ctx, SQLiteDatabase db,
			BaseImageDownloader idown) {
		this.db = db;
		this.ctx = ctx;
		baseImageDownloader = idown;
		// The thumbnail size comes from a string resource and must parse as an int, or this throws
		// NumberFormatException.
		photosize = Integer.parseInt(ctx.getString(R.string.NEWSPAGE_THUMBNAIL_SIZE));
	}

	/**
	 * Gives the smaller of capacity and stored videos: capacity 20 with 35 videos shows 20, with
	 * 12 videos shows 12.
	 */
	@Override
	public int getCount() {
		int videoCount = getVideoCount();
		return capacity < videoCount ? capacity : videoCount;
	}
	public int getVideoCount(){
		return DBUtils.getVideoCount(db);
	}
	@Override
	public Object getItem(int position) {
		return 0;
	}

	/**
	 * Queries the row at this position and returns its articleid, closing the cursor before
	 * returning.
	 */
	@Override
	public long getItemId(int position) {
		Cursor cursor = DBUtils.getSpecifiedDataFromVideoListTable(db, position);
		cursor.moveToNext();
		long id = cursor.getLong(cursor.getColumnIndex("articleid"));
		cursor.close();
		return id;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Negative positions produce no view; any other position reuses or inflates the item layout
	 * and fills it from that row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position<0){
			return null;
		}
		ImageTypeViewHolder vh = null;
		// A new view stores its holder as the tag, so a recycled view gets its child lookups back
		// without findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.videolist_item_withimage, null);
			vh = new ImageTypeViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.digest = (TextView) convertView.findViewById(R.id.digest);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(vh);
		} else {
			vh = (ImageTypeViewHolder) convertView.getTag();
		}
		// The cursor starts before its first row, so moveToNext is needed before any column can be
		// read.
		Cursor cursor = DBUtils.getSpecifiedDataFromVideoListTable(db, position);
		cursor.moveToNext();
		vh.title.setText(cursor.getString(cursor.getColumnIndex("title")));
		// Titles longer than 13 characters get a one-line digest, shorter ones two lines.
		if(vh.title.getText().length()>13)  vh.digest.setLines(1);
		else  vh.digest.setLines(2) ;
		vh.digest.setText(cursor.getString(cursor.getColumnIndex("abstract")));
		// The holder's bundle keeps the row's fields, plus the count and position at bind time,
		// for whoever later reads the view's tag.
		vh.metadata.putLong("articleid", cursor.getLong(cursor.getColumnIndex("articleid")));
		vh.metadata.putInt("colcatcode", cursor.getInt(cursor.getColumnIndex("colcatcode")));
		vh.metadata.putString("abstract", cursor.getString(cursor.getColumnIndex("abstract")));
		vh.metadata.putString("contenturi", cursor.getString(cursor.getColumnIndex("contenturi")));
		vh.metadata.putString("pubtime", cursor.getString(cursor.getColumnIndex("pubtime")));
		vh.metadata.putString("ruleid", cursor.getString(cursor.getColumnIndex("ruleid")));
		vh.metadata.putString("thumburi", cursor.getString(cursor.getColumnIndex("thumburi")));
		vh.metadata.putString("title", cursor.getString(cursor.getColumnIndex("title")));
		vh.metadata.putInt("topview", cursor.getInt(cursor.getColumnIndex("topview")));
		vh.metadata.putInt("count", getCount());
		vh.metadata.putInt("position", position);

		// 处理thumbnail
		String thumburl = cursor.getString(cursor.getColumnIndex("thumburi"));
		// Drops everything up to and including the "video_cnml" marker, so "a/video_cnml/x.jpg"
		// becomes "/x.jpg".
		if (thumburl.indexOf("video_cnml") >= 0) {
			thumburl = thumburl.substring(thumburl.indexOf("video_cnml") + "video_cnml".length());
		}
		String ruleid=  cursor.getString(cursor.getColumnIndex("ruleid"));
		// The downloader's size is reset before each download, so every thumbnail is requested as
		// photosize by photosize.
		baseImageDownloader.setBitmapWandH(photosize, photosize, null);
		baseImageDownloader.download(URL_SHOWIMG+ ruleid+"&path=" + thumburl, vh.img);
		cursor.close();
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	public int getCapacity() {
		return capacity;
	}

	/**
	 * getCount reads capacity each time, so a new value applies when the list next asks for its
	 * count.
	 */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getPhotosize() {
		return photosize;
	}

	public void setPhotosize(int photosize) {
		this.photosize = photosize;
	}

}
