/*
 * Feeds a list view from the collect-list table queried with the flag false, one database row per
 * position. getCount asks DBUtils for the row count, while getItem, getItemId, getItemViewType and
 * getView each query the single row at a position and close the cursor. getItemViewType picks a
 * text-only or an image layout from thumburi, and getView reuses or re-inflates a view to match.
 * It then fills title and digest, copies the row into the holder's metadata and, for image rows,
 * starts a thumbnail download through the downloader passed in.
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
 * 文章收藏专用ListView Adapter
 * @see Adapter
 */
public class CollectPageNewsViewAdapter extends BaseAdapter {
	/**
	 * View type codes must stay within 0..getViewTypeCount()-1, here 0 and 1.
	 */
	private static final int TYPE_TEXT = 0;
	private static final int TYPE_IMAGE = 1;
	private Context ctx;
	private SQLiteDatabase db;
	private BaseImageDownloader baseImageDownloader;
	/**
	 * Width and height in pixels given to the downloader for every thumbnail.
	 */
	private int photosize;
	
	
	/**
	 * Thumbnail URLs are this prefix, then ruleid, then &path= and the trimmed thumburi.
	 */
	private static final String URL_SHOWIMG = ResolverConstants.GetImage_Url + "ruleid=";
	
	
	
	/**
	 * CollectPageNewsViewAdapter构造器
	 * @param ctx 上下文
	 * @param db 应用程序数据库
	 * @param idown 图片下载器
	 */
	public CollectPageNewsViewAdapter(Context ctx, SQLiteDatabase db, BaseImageDownloader idown) {
		this.db = db;
		this.ctx = ctx;
		this.baseImageDownloader=idown;
		// The size is stored as a string resource, so a value that is not an integer throws
		// NumberFormatException here.
		this.photosize = Integer.parseInt(ctx.getString(R.string.NEWSPAGE_THUMBNAIL_SIZE));
	}
	
	/**
	 * CollectPageNewsViewAdapter构造器
	 * @param ctx 上下文
	 * @param db 应用程序数据库
	 * @param idown 图片下载器
	 * @param photosize 收藏封面靠右图片大小
	 */
	public CollectPageNewsViewAdapter(Context ctx, SQLiteDatabase db, BaseImageDownloader idown, int photosize) {
		this(ctx, db, idown);
		// Replaces the resource-based size set by the three-argument constructor.
		this.photosize = photosize;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// Passing false selects the rows this adapter shows; the photo adapter passes true for its
		// own rows.
		return DBUtils.getCollectCount(db, false);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		Cursor cursor = DBUtils.getSpecifiedDataFromCollectListTable(db, position, false);
		// The first row of the result is read as the row at this position.
		cursor.moveToNext();
		String title = cursor.getString(cursor.getColumnIndex("title"));
		cursor.close();
		return title;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		Cursor cursor = DBUtils.getSpecifiedDataFromCollectListTable(db, position, false);
		cursor.moveToNext();
		long id = cursor.getLong(cursor.getColumnIndex("articleid"));
		cursor.close();
		return id;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getViewTypeCount()
	 */
	public int getViewTypeCount() {
		return 2;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemViewType(int)
	 */
	public int getItemViewType(int position) {
		Cursor cursor = DBUtils.getSpecifiedDataFromCollectListTable(db, position, false);
		cursor.moveToNext();
		String thumburi = cursor.getString(cursor.getColumnIndex("thumburi"));
		cursor.close();
		// Null, empty or whitespace-only thumburi counts as no image, e.g. "  " gives TYPE_TEXT.
		if (thumburi != null && !thumburi.trim().equals("")) return TYPE_IMAGE;
		return TYPE_TEXT;
	}

	/* 使用ViewHolder
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Negative positions yield no view.
		if (position < 0) {
			return null;
		}
		
		TextTypeViewHolder tViewHolder = null;
		ImageTypeViewHolder iViewHolder = null;
		// Runs one query just to pick the layout; the same row is queried again below to fill it.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
				case TYPE_TEXT:
					convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_text, null);
					tViewHolder = new TextTypeViewHolder();
					
					tViewHolder.title = (TextView) convertView.findViewById(R.id.title);
					tViewHolder.digest = (TextView) convertView.findViewById(R.id.digest);

					convertView.setTag(tViewHolder);
					break;
				case TYPE_IMAGE:
					convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_withimage, null);
					iViewHolder = new ImageTypeViewHolder();
					
					iViewHolder.title = (TextView) convertView.findViewById(R.id.title);
					iViewHolder.digest = (TextView) convertView.findViewById(R.id.digest);
					iViewHolder.img = (ImageView) convertView.findViewById(R.id.img);

					convertView.setTag(iViewHolder);
					break;
			}
		} else {
			// A recycled view may carry the other holder type, e.g. a text row landing in a former
			// image view; that layout lacks the needed children, so a fresh view is inflated and
			// tagged.
			switch (type) {
				case TYPE_TEXT:
					if (convertView.getTag() instanceof TextTypeViewHolder) {
						tViewHolder = (TextTypeViewHolder) convertView.getTag();
					} else if(convertView.getTag() instanceof ImageTypeViewHolder){
						convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_text, null);
						tViewHolder = new TextTypeViewHolder();
						
						tViewHolder.title = (TextView) convertView.findViewById(R.id.title);
						tViewHolder.digest = (TextView) convertView.findViewById(R.id.digest);

						convertView.setTag(tViewHolder);
					}
					break;
				case TYPE_IMAGE:
					if (convertView.getTag() instanceof ImageTypeViewHolder) {
						iViewHolder = (ImageTypeViewHolder) convertView.getTag();
					} else if(convertView.getTag() instanceof TextTypeViewHolder){
						convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_withimage, null);
						iViewHolder = new ImageTypeViewHolder();
						
						iViewHolder.title = (TextView) convertView.findViewById(R.id.title);
						iViewHolder.digest = (TextView) convertView.findViewById(R.id.digest);
						iViewHolder.img = (ImageView) convertView.findViewById(R.id.img);

						convertView.setTag(iViewHolder);
					}
					break;
			}
		}
		
		// Rows are looked up by position, so the view shows the table as it is at draw time.
		Cursor cursor = DBUtils.getSpecifiedDataFromCollectListTable(db, position, false);
		cursor.moveToNext();
		
		switch (type) {
			case TYPE_TEXT:
				tViewHolder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
				tViewHolder.digest.setText(cursor.getString(cursor.getColumnIndex("abstract")));
				
				// Every column is copied into the holder's metadata along with the total count,
				// the position and type=collect, so the row's data travels with its view.
				tViewHolder.metadata.putLong("articleid", cursor.getLong(cursor.getColumnIndex("articleid")));
				tViewHolder.metadata.putInt("colcatcode", cursor.getInt(cursor.getColumnIndex("colcatcode")));
				tViewHolder.metadata.putString("abstract", cursor.getString(cursor.getColumnIndex("abstract")));
				tViewHolder.metadata.putString("contenturi",cursor.getString(cursor.getColumnIndex("contenturi")));
				tViewHolder.metadata.putString("pubtime",cursor.getString(cursor.getColumnIndex("pubtime")));
				tViewHolder.metadata.putString("ruleid", cursor.getString(cursor.getColumnIndex("ruleid")));
				tViewHolder.metadata.putString("thumburi", cursor.getString(cursor.getColumnIndex("thumburi")));
				tViewHolder.metadata.putString("title", cursor.getString(cursor.getColumnIndex("title")));
				tViewHolder.metadata.putInt("topview", cursor.getInt(cursor.getColumnIndex("topview")));
				// getCount issues another count query for each row drawn.
				tViewHolder.metadata.putInt("count", getCount());
				tViewHolder.metadata.putInt("position", position);
				tViewHolder.metadata.putString("type","collect");
				break;
			case TYPE_IMAGE:
				iViewHolder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
				iViewHolder.digest.setText(cursor.getString(cursor.getColumnIndex("abstract")));
				
				iViewHolder.metadata.putLong("articleid", cursor.getLong(cursor.getColumnIndex("articleid")));
				iViewHolder.metadata.putInt("colcatcode", cursor.getInt(cursor.getColumnIndex("colcatcode")));
				iViewHolder.metadata.putString("abstract", cursor.getString(cursor.getColumnIndex("abstract")));
				iViewHolder.metadata.putString("contenturi",cursor.getString(cursor.getColumnIndex("contenturi")));
				iViewHolder.metadata.putString("pubtime",cursor.getString(cursor.getColumnIndex("pubtime")));
				iViewHolder.metadata.putString("ruleid", cursor.getString(cursor.getColumnIndex("ruleid")));
				iViewHolder.metadata.putString("thumburi", cursor.getString(cursor.getColumnIndex("thumburi")));
				iViewHolder.metadata.putString("title", cursor.getString(cursor.getColumnIndex("title")));
				iViewHolder.metadata.putInt("topview", cursor.getInt(cursor.getColumnIndex("topview")));
				iViewHolder.metadata.putInt("count", getCount());
				iViewHolder.metadata.putInt("position", position);
				iViewHolder.metadata.putString("type","collect");
				
				String thumburl =cursor.getString(cursor.getColumnIndex("thumburi")) ;
				// Keeps only the part after photo_cnml, e.g. a/photo_cnml/b.jpg becomes /b.jpg;
				// other values pass unchanged. A blank thumburi cannot reach here, since
				// getItemViewType sent such rows to TYPE_TEXT.
				if(thumburl.indexOf("photo_cnml")>=0)
				{
					thumburl=thumburl.substring(thumburl.indexOf("photo_cnml")+"photo_cnml".length());
				}
				String ruleid = cursor.getString(cursor.getColumnIndex("ruleid"));
				
			
				// The downloader comes from outside, so its size is set again before each request.
				baseImageDownloader.setBitmapWandH(photosize, photosize, null);
				// ruleid and the path are concatenated as they are, without URL encoding.
				baseImageDownloader.download(URL_SHOWIMG + ruleid +"&path="+thumburl, iViewHolder.img);
				break;
		}
		// The single cursor feeds both branches and is closed once they finish.
		cursor.close();
		
		return convertView;
	}
	
	
		
	public boolean hasStableIds() {
		// Ids are articleid values read per query, and the list is told not to rely on them
		// staying fixed.
		return false;
	}
	
	public boolean isEmpty() {
		// Costs a count query on each call.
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

	public int getPhotosize() {
		return photosize;
	}

	/**
	 * Takes effect for rows drawn afterwards, since getView reads it on every download.
	 */
	public void setPhotosize(int photosize) {
		this.photosize = photosize;
	}
}
