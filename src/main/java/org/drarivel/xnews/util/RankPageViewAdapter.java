/*
 * Feeds one ranking list from the local SQLite database into an Android ListView, picking the list
 * by colcatcode and each row by position through DBUtils. No cursor is kept open: getCount,
 * getItem, getItemId, getItemViewType and getView each run their own query and close it, so every
 * call sees the table as it is at that moment. getView first works out the row type, then reuses
 * or inflates a matching layout and holder. It binds the title and a ratio line, copies the row's
 * columns into the holder's metadata and, for image and video rows, hands a thumbnail URL to the
 * shared BaseImageDownloader.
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
 *
 * 
 * @ClassName: RankPageViewAdapter
 * @Description: 排行榜页面的ListView Adapter
 * 
 */

public class RankPageViewAdapter extends BaseAdapter {

	/**
	 * Every query in the adapter goes through this database; the adapter never opens or closes it.
	 */
	private SQLiteDatabase db;
	private Context ctx;
	/**
	 * Selects which ranking list all queries read; the three-argument constructor leaves it at 17,
	 * and getView returns null while it is 0.
	 */
	private int colcatcode = 17;
	/**
	 * Parsed once from a string resource, so a non-numeric resource makes the constructor throw
	 * NumberFormatException; rows are video rows exactly when colcatcode equals it.
	 */
	private final int COLCATCODE_VIDEORANK;
	private BaseImageDownloader baseImageDownloader;
	/**
	 * Passed as both width and height to the downloader before each thumbnail request.
	 */
	private int photosize;
	/**
	 * getView appends the row's ruleid, then "&path=" and the trimmed thumbnail path to this
	 * prefix.
	 */
	private static final String URL_SHOWIMG = ResolverConstants.GetImage_Url + "ruleid=";

	/**
	 * Reads both the video-rank code and the default thumbnail size from string resources, so both
	 * must parse as integers.
	 */
	public RankPageViewAdapter(Context ctx, SQLiteDatabase db,
			BaseImageDownloader baseImageDownloader) {
		this.db = db;
		this.ctx = ctx;
		COLCATCODE_VIDEORANK = Integer.parseInt(ctx
				.getString(R.string.COLCATCODE_VIDEORANK));
		this.baseImageDownloader = baseImageDownloader;
		this.photosize = Integer.parseInt(ctx
				.getString(R.string.NEWSPAGE_THUMBNAIL_SIZE));
	}

	public RankPageViewAdapter(Context ctx, SQLiteDatabase db,
			BaseImageDownloader baseImageDownloader, int colcatcode) {
		this(ctx, db, baseImageDownloader);
		this.colcatcode = colcatcode;
		this.photosize = Integer.parseInt(ctx
				.getString(R.string.NEWSPAGE_THUMBNAIL_SIZE));
	}

	/**
	 * Runs after the chained constructors have set photosize from resources, so the explicit value
	 * replaces it.
	 */
	public RankPageViewAdapter(Context ctx, SQLiteDatabase db,
			BaseImageDownloader baseImageDownloader, int colcatcode,
			int photosize) {
		this(ctx, db, baseImageDownloader, colcatcode);
		this.photosize = photosize;
	}

	@Override
	public int getCount() {
		// Queried on every call, so the count follows the table; getView and isEmpty also call it.
		return DBUtils.getRankCount(db, colcatcode);
	}

	@Override
	public Object getItem(int position) {
		// Returns only the title string, not the row; moveToNext places the fresh cursor on its
		// first row.
		Cursor cur = DBUtils.getSpecifiedDataFromRankListTable(db, colcatcode,
				position);
		cur.moveToNext();
		String title = cur.getString(cur.getColumnIndex("title"));
		cur.close();
		return title;
	}

	@Override
	public long getItemId(int position) {
		Cursor cur = DBUtils.getSpecifiedDataFromRankListTable(db, colcatcode,
				position);
		cur.moveToNext();
		// articleid serves as the item id, and hasStableIds reports false.
		long articleid = cur.getLong(cur.getColumnIndex("articleid"));
		cur.close();
		return articleid;
	}

	/**
	 * ListView requires each type to lie in 0 to getViewTypeCount() - 1, so these three values
	 * must stay below 3.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VIDEO = 2;

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_TEXT;
		// Video is decided by the list code alone, with no query; otherwise a thumburi that is
		// non-null and not blank after trim makes the row an image, so "  " still gives TYPE_TEXT.
		if (colcatcode == COLCATCODE_VIDEORANK) {
			type = TYPE_VIDEO;
		} else {
			Cursor cur = DBUtils.getSpecifiedDataFromRankListTable(db,
					colcatcode, position);
			cur.moveToNext();
			String thumburl = cur.getString(cur.getColumnIndex("thumburi"));
			cur.close();
			if (thumburl != null && !thumburl.trim().equals("")) {
				type = TYPE_IMAGE;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// TEXT ,IMAGE ,VIDEO
		return 3;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A negative position or a code of 0 yields null instead of a row view.
		if (position < 0 || colcatcode == 0) {
			return null;
		}
		int type = getItemViewType(position);
		TextTypeViewHolder tViewHolder = null;
		ImageTypeViewHolder iViewHolder = null;
		// A fresh view gets the layout for its type and a holder caching its child views, stored
		// as the tag so a later recycle can skip findViewById.
		if (convertView == null) {
			switch (type) {
			case TYPE_TEXT:
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.list_item_text, null);
				tViewHolder = new TextTypeViewHolder();
				tViewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				tViewHolder.digest = (TextView) convertView
						.findViewById(R.id.digest);
				convertView.setTag(tViewHolder);
				break;
			case TYPE_IMAGE:
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.list_item_withimage, null);
				iViewHolder = new ImageTypeViewHolder();
				iViewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				iViewHolder.digest = (TextView) convertView
						.findViewById(R.id.digest);
				iViewHolder.img = (ImageView) convertView
						.findViewById(R.id.img);
				convertView.setTag(iViewHolder);
				break;
			case TYPE_VIDEO:
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.videolist_item_withimage, null);
				iViewHolder = new ImageTypeViewHolder();
				iViewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				iViewHolder.digest = (TextView) convertView
						.findViewById(R.id.digest);
				iViewHolder.img = (ImageView) convertView
						.findViewById(R.id.img);
				convertView.setTag(iViewHolder);
				break;

			default:
				break;
			}
		} else {
			// A recycled view is reused only when its tag holds the holder class this type needs;
			// when the tag holds the other class, a new layout and holder are inflated instead.
			switch (type) {
			case TYPE_TEXT:
				if (convertView.getTag() instanceof TextTypeViewHolder) {
					tViewHolder = (TextTypeViewHolder) convertView.getTag();
				} else if (convertView.getTag() instanceof ImageTypeViewHolder) {
					convertView = LayoutInflater.from(ctx).inflate(
							R.layout.list_item_text, null);
					tViewHolder = new TextTypeViewHolder();
					tViewHolder.title = (TextView) convertView
							.findViewById(R.id.title);
					tViewHolder.digest = (TextView) convertView
							.findViewById(R.id.digest);
					convertView.setTag(tViewHolder);
				}
				break;
			case TYPE_IMAGE:
				if (convertView.getTag() instanceof ImageTypeViewHolder) {
					iViewHolder = (ImageTypeViewHolder) convertView.getTag();
				} else if (convertView.getTag() instanceof TextTypeViewHolder) {
					convertView = LayoutInflater.from(ctx).inflate(
							R.layout.list_item_withimage, null);
					iViewHolder = new ImageTypeViewHolder();
					iViewHolder.title = (TextView) convertView
							.findViewById(R.id.title);
					iViewHolder.digest = (TextView) convertView
							.findViewById(R.id.digest);
					iViewHolder.img = (ImageView) convertView
							.findViewById(R.id.img);
					convertView.setTag(iViewHolder);
				}
				break;
			case TYPE_VIDEO:
				if (convertView.getTag() instanceof ImageTypeViewHolder) {
					iViewHolder = (ImageTypeViewHolder) convertView.getTag();
				} else if (convertView.getTag() instanceof TextTypeViewHolder) {
					convertView = LayoutInflater.from(ctx).inflate(
							R.layout.videolist_item_withimage, null);
					iViewHolder = new ImageTypeViewHolder();
					iViewHolder.title = (TextView) convertView
							.findViewById(R.id.title);
					iViewHolder.digest = (TextView) convertView
							.findViewById(R.id.digest);
					iViewHolder.img = (ImageView) convertView
							.findViewById(R.id.img);
					convertView.setTag(iViewHolder);
				}
				break;

			default:
				break;
			}
		}
		// A separate query for this position; all column reads below must happen before the close
		// at the end.
		Cursor cur = DBUtils.getSpecifiedDataFromRankListTable(db, colcatcode,
				position);
		cur.moveToNext();
		switch (type) {
		case TYPE_TEXT:
			tViewHolder.title.setText(cur.getString(cur.getColumnIndex("title")));
			tViewHolder.digest.setText(ctx.getString(R.string.str_record) + ": "
					+ cur.getString(cur.getColumnIndex("ratio"))
					+ ctx.getString(R.string.str_count));
			// Copies the row's columns plus colcatcode, total count, position and the marker
			// "rank" into the holder's metadata, so code holding the view's tag has the whole
			// record.
			tViewHolder.metadata.putLong("articleid",
					cur.getLong(cur.getColumnIndex("articleid")));
			tViewHolder.metadata.putInt("colcatcode", colcatcode);
			tViewHolder.metadata.putString("abstract",
					cur.getString(cur.getColumnIndex("abstract")));
			tViewHolder.metadata.putString("contenturi",
					cur.getString(cur.getColumnIndex("contenturi")));
			tViewHolder.metadata.putString("pubtime",
					cur.getString(cur.getColumnIndex("pubtime")));
			tViewHolder.metadata.putString("ruleid",
					cur.getString(cur.getColumnIndex("ruleid")));
			tViewHolder.metadata.putString("thumburi",
					cur.getString(cur.getColumnIndex("thumburi")));
			tViewHolder.metadata.putString("title",
					cur.getString(cur.getColumnIndex("title")));
			tViewHolder.metadata.putInt("topview",
					cur.getInt(cur.getColumnIndex("topview")));
			// getCount runs one more count query for every bound row.
			tViewHolder.metadata.putInt("count", this.getCount());
			tViewHolder.metadata.putInt("position", position);
			tViewHolder.metadata.putString("type", "rank");
			break;
		case TYPE_IMAGE:
		// Image and video rows share this binding and differ only in layout and in the marker
		// stripped from the thumbnail path.
		case TYPE_VIDEO:
			iViewHolder.title.setText(cur.getString(cur.getColumnIndex("title")));
			iViewHolder.digest.setText(ctx.getString(R.string.str_record) + ": "
					+ cur.getString(cur.getColumnIndex("ratio"))
					+ ctx.getString(R.string.str_count));
			iViewHolder.metadata.putLong("articleid",
					cur.getLong(cur.getColumnIndex("articleid")));
			iViewHolder.metadata.putInt("colcatcode", colcatcode);
			iViewHolder.metadata.putString("abstract",
					cur.getString(cur.getColumnIndex("abstract")));
			iViewHolder.metadata.putString("contenturi",
					cur.getString(cur.getColumnIndex("contenturi")));
			iViewHolder.metadata.putString("pubtime",
					cur.getString(cur.getColumnIndex("pubtime")));
			iViewHolder.metadata.putString("ruleid",
					cur.getString(cur.getColumnIndex("ruleid")));
			iViewHolder.metadata.putString("thumburi",
					cur.getString(cur.getColumnIndex("thumburi")));
			iViewHolder.metadata.putString("title",
					cur.getString(cur.getColumnIndex("title")));
			iViewHolder.metadata.putInt("topview",
					cur.getInt(cur.getColumnIndex("topview")));
			iViewHolder.metadata.putInt("count", this.getCount());
			iViewHolder.metadata.putInt("position", position);
			iViewHolder.metadata.putString("type", "rank");
			// Everything up to and including the first marker is dropped; for example
			// "/a/photo_cnml/x.jpg" has the marker at index 3, length 10, so substring(13) gives
			// "/x.jpg", and a path without the marker is kept whole.
			String thumburl = cur.getString(cur.getColumnIndex("thumburi"));
			if (colcatcode == COLCATCODE_VIDEORANK) {
				if (thumburl.indexOf("video_cnml") >= 0) {
					thumburl = thumburl.substring(thumburl
							.indexOf("video_cnml") + "video_cnml".length());
				}
			} else {
				if (thumburl.indexOf("photo_cnml") >= 0) {
					thumburl = thumburl.substring(thumburl
							.indexOf("photo_cnml") + "photo_cnml".length());
				}
			}
			String ruleid = cur.getString(cur.getColumnIndex("ruleid"));

			// The downloader is shared, so its size is set again before every download.
			baseImageDownloader.setBitmapWandH(photosize, photosize, null);
			// url 应该是ruleid+path
			baseImageDownloader.download(URL_SHOWIMG + ruleid + "&path="
					+ thumburl, iViewHolder.img);
			break;

		default:
			break;
		}

		cur.close();
		return convertView;
	}

	@Override
	public boolean isEmpty() {
		return (getCount() == 0);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	public int getColcatcode() {
		return colcatcode;
	}

	/**
	 * Does not notify observers; call notifyDataSetChanged afterwards so the ListView re-reads the
	 * count and rows of the new list.
	 */
	public void setColcatcode(int colcatcode) {
		this.colcatcode = colcatcode;

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	public int getPhotosize() {
		return photosize;
	}

	/**
	 * Takes effect at the next thumbnail download in getView.
	 */
	public void setPhotosize(int photosize) {
		this.photosize = photosize;
	}

}
