/*
 * Supplies thumbnail ImageViews for photo grids from the local photo list table, selecting rows by
 * one category code read from resources. Each call to getCount, getItem, getItemId or getView runs
 * its own DBUtils query and closes the cursor before returning, so nothing is cached between
 * calls. getView tags each view with a Bundle of the row's fields and hands the view to a
 * BaseImageDownloader, which loads a URL built from the row's rule id and thumbnail path. A second
 * grid can share the adapter, because any parent other than gridView_top reads rows shifted past
 * the first grid's count.
 */
package org.drarivel.xnews.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import org.drarivel.xnews.R;
import org.drarivel.xnews.db.DBUtils;
import org.drarivel.xnews.resolver.ResolverConstants;

public class PhotoPageViewAdapter extends BaseAdapter {
	private BaseImageDownloader baseImageDownloader;  
	/**
	 * Prefix of each thumbnail request; getView appends the rule id, then "&path=" and the trimmed
	 * thumbnail path.
	 */
	protected static final String URL_SHOWIMG = ResolverConstants.GetImage_Url + "ruleid=";
	private SQLiteDatabase db;
	private Context ctx;
	private int colcatcode;
	/**
	 * Compared by equals against the parent passed to getView to decide whether positions are
	 * shifted.
	 */
	private GridView gridView_top;
	private int photosize;

	public PhotoPageViewAdapter(Context ctx, SQLiteDatabase db,
			GridView gridView_top) {
		this.db = db;
		this.ctx = ctx;
		Bitmap bitmap_black = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.photorefresh);
		baseImageDownloader = new BaseImageDownloader(ctx,bitmap_black);
		this.gridView_top = gridView_top;
		// Category code that every query selects by; getView returns null while it is 0.
		colcatcode = Integer.parseInt(ctx
				.getString(R.string.COLCATCODE_PHOTO_TOP));
		photosize = Integer.parseInt(ctx.getString(R.string.PHOTOPAGE_THUMBNAIL_SIZE));
	}


	@Override
	public int getCount() {
		int count = DBUtils.getPhotoCount(db,colcatcode);
		// Caps one grid at 8 items, so a category with 20 rows still reports 8.
		count = count > 8 ? 8 : count;
		return count;
	}


	@Override
	public Object getItem(int position) {
		// Fetches the row at this position, steps onto it and reads its title, closing the cursor
		// before returning.
		Cursor cursor = DBUtils.getSpecifiedDataFromPhotoListTable(db, colcatcode,
				position);
		cursor.moveToNext();
		String title = cursor.getString(cursor
				.getColumnIndex("title"));
		cursor.close();
		return title;
	}


	@Override
	public long getItemId(int position) {
		Cursor cursor = DBUtils.getSpecifiedDataFromPhotoListTable(db, colcatcode,
				position);
		cursor.moveToNext();
		long id = cursor.getLong(cursor
				.getColumnIndex("articleid"));
		cursor.close();
		return id;
	}


	@Override
	public int getItemViewType(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview;
		int position_rel = position;
		// For the other grid, position 3 becomes row 11 when getCount returns 8, so the two grids
		// show different rows.
		if(!parent.equals(gridView_top)){
			position_rel = position + getCount();
		}
		// No view is produced for a negative row or while no category is set.
		if(position_rel < 0 || colcatcode == 0){
			imageview = null;
		}else{
			// Only new views are sized to a photosize square, so a recycled view keeps its earlier
			// layout size even after setPhotosize.
			if (convertView == null) {
				imageview = new ImageView(ctx);
				imageview.setLayoutParams(new AbsListView.LayoutParams(photosize, photosize));
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview.setPadding(0, 0, 0, 0);
			} else {
				imageview = (ImageView) convertView;
			}
			
			Cursor cursor = DBUtils.getSpecifiedDataFromPhotoListTable(db, colcatcode,
					position_rel);
			cursor.moveToNext();
			// An empty result leaves a recycled view with its previous tag and image, and a new
			// view blank.
			if(cursor.getCount()!=0){
				Bundle metadata = new Bundle();
				metadata.putLong("articleid",cursor.getLong(
				cursor.getColumnIndex("articleid")));
				metadata.putInt("colcatcode",colcatcode);
				metadata.putString("contenturi",
						cursor.getString(cursor
								.getColumnIndex("contenturi")));
				metadata.putInt("topview", cursor.getInt(cursor.getColumnIndex("topview")));
				metadata.putString("title",
						cursor.getString(cursor
								.getColumnIndex("title")));
				metadata.putString("abstract",
						cursor.getString(cursor
								.getColumnIndex("abstract")));
				metadata.putString("ruleid", cursor.getString(cursor
								.getColumnIndex("ruleid")));
				metadata.putString("thumburi",
						cursor.getString(cursor
								.getColumnIndex("thumburi")));
				metadata.putString("pubtime", cursor.getString(cursor
						.getColumnIndex("pubtime")));
				// The number of photos both grids show: all of them, at most 8 a grid.
				metadata.putInt("count",Math.min(DBUtils.getPhotoCount(db,colcatcode), 16));
				// The shifted row index is stored, so the tag indexes the combined list of both
				// grids.
				metadata.putInt("position",position_rel);
				
				imageview.setTag(metadata);
				String thumburl = cursor
				.getString(cursor
						.getColumnIndex("thumburi"));
				// Keeps only what follows the marker, so "a/photo_cnml/x.jpg" becomes "/x.jpg".
				if(thumburl.indexOf("photo_cnml")>=0){
					thumburl = thumburl.substring(thumburl.indexOf("photo_cnml")+"photo_cnml".length());
				}
				String ruleid = cursor
				.getString(cursor
						.getColumnIndex("ruleid"));
				String url = URL_SHOWIMG+ruleid+"&path="+thumburl;
				// Set before every download because one downloader serves all views of this
				// adapter.
				baseImageDownloader.setBitmapWandH(photosize, photosize, null);
				baseImageDownloader.download(url, imageview);
			}
			cursor.close();
		}
		return imageview;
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

	public int getColcatcode() {
		return colcatcode;
	}

	/**
	 * Changes the category for all later queries; notifyDataSetChanged makes the grid read its
	 * rows again.
	 */
	public void setColcatcode(int colcatcode) {
		this.colcatcode = colcatcode;
	}


	public int getPhotosize() {
		return photosize;
	}


	public void setPhotosize(int photosize) {
		this.photosize = photosize;
	}

	
}
