/*
 * Lists the column table as checkable rows, one per database row. Each getView queries the row at
 * its position, shows cnname and checks the box when visible is 1, and getItemId returns that
 * row's colcatcode. Counts and rows come straight from DBUtils on every call.
 */
package org.drarivel.xnews.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import org.drarivel.xnews.R;
import org.drarivel.xnews.db.DBUtils;

/**
 * 栏目设置
 * @see Adapter
 */
public class ColumnSettingsViewAdapter extends BaseAdapter {
	private Context ctx;
	private SQLiteDatabase db;
	
	/**
	 * 栏目设置viewAdapter
	 * @param ctx 上下文
	 * @param db 数据库
	 */
	public ColumnSettingsViewAdapter(Context ctx, SQLiteDatabase db){
		this.ctx = ctx;
		this.db=db;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// The row count sets how many positions getView and getItemId are asked for.
		return DBUtils.getColumnCount(db);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// Returns 0 for every position, so callers get nothing row-specific here.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		Cursor cursor = DBUtils.getSpecifiedDataFromColumnListTable(db, position);
		cursor.moveToNext();
		int id = cursor.getInt(cursor.getColumnIndex("colcatcode"));
		cursor.close();
		// colcatcode is read as an int and widened to the long id.
		return id;
	}
	
	public int getViewTypeCount() {
		return 1;
	}
	
	public int getItemViewType(int position) {
		return 0;
	}
	

	/* 使用ViewHolder
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < 0) {
			return null;
		}
					
		ColumnViewHolder cViewHolder = null;
		if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.columnlist_item, null);
				// Row height comes from a string resource parsed as an integer; width fills the
				// parent.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, Integer.parseInt(ctx.getString(R.string.COLUMNLIST_ITEM_HEIGHT))));
				
			
				cViewHolder = new ColumnViewHolder();
				cViewHolder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.checkedTextView);
				convertView.setTag(cViewHolder);
		} else {
				// There is only one view type, so a recycled view carries the ColumnViewHolder set
				// when it was inflated.
				cViewHolder = (ColumnViewHolder) convertView.getTag();
		}
			
		Cursor cursor = DBUtils.getSpecifiedDataFromColumnListTable(db, position);
		cursor.moveToNext();
		cViewHolder.checkedTextView.setText(cursor.getString(cursor.getColumnIndex("cnname")));
		// Any visible value other than 1, such as 0, leaves the box unchecked.
		cViewHolder.checkedTextView.setChecked(cursor.getInt(cursor.getColumnIndex("visible")) == 1);
		cursor.close();
		
		return convertView;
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
	
	public class ColumnViewHolder {
    	/**
    	 * Cached reference to the row's CheckedTextView, so findViewById runs only when a view is
    	 * inflated.
    	 */
    	public CheckedTextView checkedTextView;
	}	
}
