/*
 * Serves a category list straight from SQLite. getCount, getItem and getItemId each query the
 * table through DBUtils for one position, with no caching. getView calls both getItem and
 * getItemId, so binding one row costs two queries.
 */
package org.drarivel.xnews.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.drarivel.xnews.R;
import org.drarivel.xnews.db.DBUtils;

/**
 * Lists the rows of category_list in seqnum order. Each row view's id is its colcatcode, which
 * the click listeners read back with getId.
 */
public class CategoryPageViewAdapter extends BaseAdapter {
	private Context ctx;
	private SQLiteDatabase db;

	public CategoryPageViewAdapter(Context ctx, SQLiteDatabase db) {
		this.ctx = ctx;
		this.db = db;
	}

	@Override
	public int getCount() {
		return DBUtils.getCategoryCount(db);
	}

	@Override
	public Object getItem(int position) {
		Cursor cursor = DBUtils.getSpecifiedDataFromCategoryListTable(db, position);
		// The cursor is read as though it holds a row, so position must stay below getCount.
		cursor.moveToNext();
		// The name column is chosen by the DEFAULT_COLUMN_NAME resource, as in the column bar.
		String name = cursor.getString(cursor.getColumnIndex(ctx.getString(R.string.DEFAULT_COLUMN_NAME)));
		cursor.close();
		return name;
	}

	@Override
	public long getItemId(int position) {
		Cursor cursor = DBUtils.getSpecifiedDataFromCategoryListTable(db, position);
		cursor.moveToNext();
		int colcatcode = cursor.getInt(cursor.getColumnIndex("colcatcode"));
		cursor.close();
		return colcatcode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the ListView supplies default layout params in place
			// of any layout_ attributes on the item root.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.categorylist_item, null);
		}
		TextView textView_category = (TextView) convertView.findViewById(R.id.textView_category);
		textView_category.setText((String) getItem(position));
		// colcatcode was read as an int, so casting the long id back loses nothing. A recycled
		// view gets its id overwritten on every bind.
		convertView.setId((int) getItemId(position));
		return convertView;
	}
}
