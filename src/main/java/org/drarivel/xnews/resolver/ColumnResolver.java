/*
 * Fetches the column list for one topview value and returns each column as a string map keyed by
 * the ResolverConstants tags.
 */
package org.drarivel.xnews.resolver;

import static org.drarivel.xnews.resolver.ResolverConstants.*;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.drarivel.xnews.util.HttpUtils;

public class ColumnResolver {

	/**
	 * Never returns null: an empty or blank reply gives an empty list. A JSONException stops
	 * parsing but keeps the columns already added, so a bad entry cuts the list short at that
	 * point. colcatcode, cnname, seqnum and topview are required; enname is copied only when
	 * present.
	 */
	public static ArrayList<HashMap<String, String>> getColumnList(int topview,
			Context context) {

		ArrayList<HashMap<String, String>> columnList = new ArrayList<HashMap<String, String>>();

		try {

			String url = DefaultColumn_Url + "&" + TAG_TOPVIEW + "=" + topview;

			String responseStr = HttpUtils.getResponseFromGetUrl(url, 5000,
					context);

			if (null == responseStr || responseStr.trim().equals("")) {
				// keep empty
			} else {

				// Leading text is cut only when a '{' exists; otherwise the reply is parsed as it
				// is and fails.
				if (responseStr.indexOf('{') != -1) {
					responseStr = responseStr.trim();
					responseStr = responseStr.substring(responseStr
							.indexOf('{'));
				}

				JSONObject jsonObj = new JSONObject(responseStr);
				JSONArray columns = jsonObj.getJSONArray(TAG_COLUMNS);

				if (columns != null) {
					HashMap<String, String> map;

					for (int i = 0; i < columns.length(); i++) {
						map = new HashMap<String, String>();
						JSONObject column = columns.getJSONObject(i);

						map.put(TAG_COLCATCODE,
								column.getString(TAG_COLCATCODE));
						map.put(TAG_CNNAME, column.getString(TAG_CNNAME));
						if (column.has(TAG_ENNAME)) {
							map.put(TAG_ENNAME, column.getString(TAG_ENNAME));
						}
						map.put(TAG_SEQNUM, column.getString(TAG_SEQNUM));
						map.put(TAG_TOPVIEW, column.getString(TAG_TOPVIEW));
						columnList.add(map);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return columnList;
	}
}
