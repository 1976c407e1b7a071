/*
 * Supplies a list view with news rows of one column code, read from SQLite through DBUtils with a
 * new query for each position. The row count is the column's stored total, capped by capacity,
 * which callers change through setCapacity. A row is laid out as text only or with a thumbnail,
 * depending on whether its thumburi is blank. getView reuses a recycled row whose holder matches
 * that layout, otherwise inflates a new one. It then fills the views and the holder's metadata
 * with the row's fields and asks the BaseImageDownloader to load the thumbnail.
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

public class NewsPageViewAdapter extends BaseAdapter {

	/**
	 * getView appends the row's ruleid, then "&path=" and the trimmed thumbnail path.
	 */
	private static final String URL_SHOWIMG = ResolverConstants.GetImage_Url + "ruleid=";

	/** 默认容量大小 */
	public final static int DEFAULT_CAPACITY = 20;

	/** 增量 */
	public final static int INCREMENT_CAPACITY = 20;

	/** 最大容量大小 */
	public final static int MAX_CAPACITY = 200;

	/** list item 的状态：包括文字 */
	private static final int TYPE_TEXT = 0;

	/** list item 的状态：包括图片 */
	private static final int TYPE_IMAGE = 1;

	private Context ctx;

	private SQLiteDatabase db;

	private BaseImageDownloader baseImageDownloader;

	/**
	 * Passed to every DBUtils query; getView treats 0 as unset and returns no view.
	 */
	private int colcatcode = 0;

	/**
	 * Passed as both the width and the height to the downloader before each thumbnail download.
	 */
	private int photosize;
	
	//每页的新闻数目的初始值
	private int capacity = DEFAULT_CAPACITY;

	public NewsPageViewAdapter(Context ctx, SQLiteDatabase db,
			BaseImageDownloader _baseImageDownloader) {
		this.db = db;
		this.ctx = ctx;
		baseImageDownloader = _baseImageDownloader;
		// The resource strings must parse as integers, or the constructor throws
		// NumberFormatException.
		colcatcode = Integer.parseInt(ctx
				.getString(R.string.COLCATCODE_HEADLINES));
		photosize = Integer.parseInt(ctx
				.getString(R.string.NEWSPAGE_THUMBNAIL_SIZE));
	}

	public NewsPageViewAdapter(Context ctx, SQLiteDatabase db,
			BaseImageDownloader _baseImageDownloader, int _colcatcode) {
		this(ctx, db, _baseImageDownloader);
		colcatcode = _colcatcode;
		photosize = Integer.parseInt(ctx
				.getString(R.string.NEWSPAGE_THUMBNAIL_SIZE));
	}

	public NewsPageViewAdapter(Context ctx, SQLiteDatabase db,
			BaseImageDownloader _baseImageDownloader, int _colcatcode,
			int _photosize) {
		this(ctx, db, _baseImageDownloader, _colcatcode);
		// Set after the chained constructors, so this argument overrides the resource value.
		photosize = _photosize;
	}

	@Override
	public int getCount() {
		int size = getNewsCount();
		// For example, 57 stored rows with capacity 20 give 20, and 12 stored rows give 12.
		if (capacity < size) {
			size = capacity;
		}
		return size;
	}

	/**
	 * 返回数据库表中指定栏目的新闻总数
	 */
	public int getNewsCount() {
		// Queries the database on every call, so getCount and isEmpty do too.
		return DBUtils.getNewsCount(db, colcatcode);
	}

	@Override
	public Object getItem(int position) {
		// 返回标题字符串
		Cursor cursor = DBUtils.getSpecifiedDataFromNewsListTable(db, colcatcode,
				position);
		// Moves to the first result row; position must lie within the stored rows, since the
		// column is read without a check.
		cursor.moveToNext();
		String title = cursor.getString(cursor.getColumnIndex("title"));
		cursor.close();
		return title;
	}

	@Override
	public long getItemId(int position) {
		// 返回文章的 id
		Cursor cursor = DBUtils.getSpecifiedDataFromNewsListTable(db, colcatcode,
				position);
		cursor.moveToNext();
		long articleid = cursor.getLong(cursor.getColumnIndex("articleid"));
		cursor.close();
		return articleid;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are looked up by position on each call, so a position's id follows whichever row the
		// table holds at that time.
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		// 根据位置获取当前文章的所有信息
		Cursor cursor = DBUtils.getSpecifiedDataFromNewsListTable(db, colcatcode,
				position);
		cursor.moveToNext();
		String uri = cursor.getString(cursor.getColumnIndex("thumburi"));
		cursor.close();

		// list item 的排版是根据文章中是否含有图片来确定的
		// 判断 uri 是否存在，如果存在，表示含有图片，否则不含图片
		if (uri == null || uri.trim().equals("")) {
			// 不含图片，即list中文字的显示
			return TYPE_TEXT;
		} else {
			// 含有图片
			return TYPE_IMAGE;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both type values 0 and 1, since the list view uses type values as indices
		// into its recycled rows.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cursor = null;

		// A negative position or an unset column code gives no view.
		if (position < 0 || colcatcode == 0) {
			return null;
		}

		// 可视化容器句柄
		TextTypeViewHolder tViewHolder = null;
		ImageTypeViewHolder iViewHolder = null;

		// 获取 convertView 的 类型
		int type = getItemViewType(position);

		// A new row gets the layout and holder for its type and keeps the holder as its tag, so
		// later reuse can skip the findViewById calls.
		if (convertView == null) {
			// 对 convertView 进行初始化
			switch (type) {
			case TYPE_TEXT: // 不含图片，即list中文字的显示

				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.list_item_text, null);

				tViewHolder = new TextTypeViewHolder();
				tViewHolder.title = ((TextView) convertView
						.findViewById(R.id.title));
				tViewHolder.digest = ((TextView) convertView
						.findViewById(R.id.digest));

				convertView.setTag(tViewHolder);

				break;

			case TYPE_IMAGE: // 含有图片

				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.list_item_withimage, null);

				iViewHolder = new ImageTypeViewHolder();
				iViewHolder.title = ((TextView) convertView
						.findViewById(R.id.title));
				iViewHolder.digest = ((TextView) convertView
						.findViewById(R.id.digest));
				iViewHolder.img = ((ImageView) convertView.findViewById(R.id.img));

				convertView.setTag(iViewHolder);

				break;
			}

		} else {
			// 对 convertView 进行修改
			switch (type) {
			case TYPE_TEXT:

				// With two view types the list normally hands back a row of the same type, but a
				// holder of the other kind still leads to a new row being inflated.
				if (convertView.getTag() instanceof TextTypeViewHolder) {
					tViewHolder = (TextTypeViewHolder) convertView.getTag();

				} else if (convertView.getTag() instanceof ImageTypeViewHolder) {

					convertView = LayoutInflater.from(ctx).inflate(
							R.layout.list_item_text, null);

					tViewHolder = new TextTypeViewHolder();
					tViewHolder.title = ((TextView) convertView
							.findViewById(R.id.title));
					tViewHolder.digest = ((TextView) convertView
							.findViewById(R.id.digest));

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
					iViewHolder.title = ((TextView) convertView
							.findViewById(R.id.title));
					iViewHolder.digest = ((TextView) convertView
							.findViewById(R.id.digest));
					iViewHolder.img = ((ImageView) convertView.findViewById(R.id.img));

					convertView.setTag(iViewHolder);

				}

				break;
			}
		}

		// 从数据库取数据
		cursor = DBUtils.getSpecifiedDataFromNewsListTable(db, colcatcode, position);

		// 将cursor指向第一行
		cursor.moveToNext();

		// 对可视化容器句柄进行赋值
		switch (type) {
		case TYPE_TEXT:

			tViewHolder.title.setText(cursor.getString(cursor
					.getColumnIndex("title")));

			// Fixes the digest at two lines whatever the abstract's length.
			tViewHolder.digest.setLines(2);
			tViewHolder.digest.setText(cursor.getString(cursor
					.getColumnIndex("abstract")));

			// The metadata receives every field of the row plus count and position, so code
			// holding the row's tag has the article without another query.
			tViewHolder.metadata.putLong("articleid",
					cursor.getLong(cursor.getColumnIndex("articleid")));
			tViewHolder.metadata.putInt("colcatcode", colcatcode);
			tViewHolder.metadata.putString("abstract",
					cursor.getString(cursor.getColumnIndex("abstract")));
			tViewHolder.metadata.putString("contenturi",
					cursor.getString(cursor.getColumnIndex("contenturi")));
			tViewHolder.metadata.putString("pubtime",
					cursor.getString(cursor.getColumnIndex("pubtime")));
			tViewHolder.metadata.putString("ruleid",
					cursor.getString(cursor.getColumnIndex("ruleid")));
			tViewHolder.metadata.putString("thumburi",
					cursor.getString(cursor.getColumnIndex("thumburi")));
			tViewHolder.metadata.putString("title",
					cursor.getString(cursor.getColumnIndex("title")));
			tViewHolder.metadata.putInt("topview",
					cursor.getInt(cursor.getColumnIndex("topview")));

			// The capped count at the time of filling, not the stored total.
			tViewHolder.metadata.putInt("count", getCount());
			tViewHolder.metadata.putInt("position", position);

			break;

		case TYPE_IMAGE:

			iViewHolder.title.setText(cursor.getString(cursor
					.getColumnIndex("title")));

			iViewHolder.digest.setLines(2);
			iViewHolder.digest.setText(cursor.getString(cursor
					.getColumnIndex("abstract")));

			iViewHolder.metadata.putLong("articleid",
					cursor.getLong(cursor.getColumnIndex("articleid")));
			iViewHolder.metadata.putInt("colcatcode", colcatcode);
			iViewHolder.metadata.putString("abstract",
					cursor.getString(cursor.getColumnIndex("abstract")));
			iViewHolder.metadata.putString("contenturi",
					cursor.getString(cursor.getColumnIndex("contenturi")));
			iViewHolder.metadata.putString("pubtime",
					cursor.getString(cursor.getColumnIndex("pubtime")));
			iViewHolder.metadata.putString("ruleid",
					cursor.getString(cursor.getColumnIndex("ruleid")));
			iViewHolder.metadata.putString("thumburi",
					cursor.getString(cursor.getColumnIndex("thumburi")));
			iViewHolder.metadata.putString("title",
					cursor.getString(cursor.getColumnIndex("title")));
			iViewHolder.metadata.putInt("topview",
					cursor.getInt(cursor.getColumnIndex("topview")));

			iViewHolder.metadata.putInt("count", getCount());
			iViewHolder.metadata.putInt("position", position);

			// 获取小图片的缩略图

			String thumbpath = cursor.getString(cursor.getColumnIndex("thumburi"));
			// thumburi is not blank here because this type is chosen only then. The part after
			// "photo_cnml" is kept, so "/a/photo_cnml/b/x.jpg" becomes "/b/x.jpg"; without the
			// marker the whole path is used.
			int idx = thumbpath.indexOf("photo_cnml");
			if (idx >= 0) {
				thumbpath = thumbpath.substring(thumbpath.indexOf("photo_cnml")
						+ "photo_cnml".length());
			}

			String ruleid = cursor.getString(cursor.getColumnIndex("ruleid"));

			// 设置图片大小
			baseImageDownloader.setBitmapWandH(photosize, photosize, null);
			// ruleid and the path are appended as they are, without URL encoding.
			baseImageDownloader.download(URL_SHOWIMG + ruleid + "&path="
					+ thumbpath, iViewHolder.img);

			break;
		}

		// Both type branches reach this point, so the one cursor is closed once per call.
		cursor.close();
		cursor = null;

		return convertView;
	}

	@Override
	public boolean isEmpty() {
		// Follows getCount, so capacity 0 makes an adapter with stored rows report empty.
		if (getCount() == 0) {
			return true;
		}
		return false;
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

	public void setColcatcode(int _colcatcode) {
		// Rows are queried again only after the list is notified, for example through
		// notifyDataSetChanged.
		colcatcode = _colcatcode;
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

	public void setCapacity(int capacity) {
		// For example, raising it by INCREMENT_CAPACITY from 20 to 40 lets up to 40 rows show once
		// the list is notified.
		this.capacity = capacity;
	}

	public int getPhotosize() {
		return photosize;
	}

	public void setPhotosize(int _photosize) {
		// Applies only to thumbnails loaded in later getView calls.
		photosize = _photosize;
	}
}
