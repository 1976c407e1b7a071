/*
 * Collects stateless static helpers for the news screens: screen size lookups, user-name
 * shortening, plain substring replacement with a small HTML entity decoder built on it, half-width
 * and full-width conversion, JSON parsing that turns failures into null, network checks and a few
 * SQLite shortcuts. The methods share no state. htmlDecoder and replace both go through
 * replaceAll, while isCMWAPMobileNet and isshowimg both consult isWifi first.
 */
package org.drarivel.xnews.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.drarivel.xnews.R;

public class Tools {
	public static final String _BAR = "bar";
	public static final String _DOCURL = "docURL";
	public static final String _COMMENT_URL = "commenturl";
	public static final String _COMMENT_COUNT = "commentcount";
	public static final String _BOARD_ID = "boardid";
	public static final String _TIME = "time";
	public static final String _BODY = "body";
	public static final String _TITLE = "title";

	// 按屏幕分辨率返回屏幕类型，未知分辨率默认为3
	public static int getScreenMetrics(Context context) {
		DisplayMetrics displaymetrics = context.getApplicationContext()
				.getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		int screenType = 3;
		// Only these exact width-by-height pairs are recognised, in that order, so a rotated
		// 800x480 reading falls through to the default 3.
		if (width == 480 && height == 800) {
			screenType = 3;
		} else if (width == 480 && height == 854) {
			screenType = 4;
		} else if (width == 320 && height == 480) {
			screenType = 2;
		} else if (width == 240 && height == 320) {
			screenType = 1;
		}

		return screenType;
	}

	public static int getScreenWidth(Context context) {
		return context.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;
	}

	//用户昵称合成   如   网易网友  修改成  网友   网易网友的原贴  修改成  网友 的原贴：
	public static String getUserName(String usname) {

		// After dropping the two-character prefix, text beyond the first 网友 is cut, and a name
		// without 网友 is kept whole; null or empty input returns "".
		String newname = "";
		if (usname != null && !usname.equals("")) {

			StringBuilder sb = new StringBuilder(usname);

			// The 原贴 test below reads the unshortened usname; for example "网易网友的原贴" becomes sb
			// "网友的原贴", cut after 网友 to "网友", giving "网友 的原贴：", while "网易网友" gives "网友：".
			if (usname.startsWith("网易")) {
				sb = sb.delete(0, 2);
			}

			if (usname.contains("原贴")) {
				int pos = sb.indexOf("网友") < 0 ? sb.length() : sb.indexOf("网友") + 2;
				newname = sb.substring(0, pos);
				usname = newname + " 的原贴：";
			} else {
				int pos = sb.indexOf("网友") < 0 ? sb.length() : sb.indexOf("网友") + 2;
				newname = sb.substring(0, pos);
				usname = newname + "：";
			}

		} else {
			usname = "";
		}
		
		return usname;
	}

	// 插入数据到指定表
	public static void insertDataToDB(String dbname, SQLiteDatabase db,
			String tname, String tid, String cid) {
		ContentValues values = new ContentValues();
		values.put("tname", tname);
		values.put("tid", tid);
		values.put("cid", cid);
		// dbname is used as the table name of the insert.
		db.insert(dbname, null, values);
	}

	public static LinearLayout addColumnTypeTitle(Context context,
			String titleName) {
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.id.textView_category);
		TextView tv = new TextView(context);
		tv.setText(titleName);
		tv.setPadding(5, 5, 5, 5);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layout.addView(tv, param);
		return layout;
	}

	/**
	 *
	 * 
	 * @Title: replace
	 * @Description: 用于字符替换
	 */
	public static String replace(String old, String strA, String strB) {
		String result;
		try {
			// Null or empty input is returned as it is; any exception from replaceAll, such as the
			// NullPointerException from indexOf on a null strA, also returns old unchanged.
			if (old == null || old.equals("")) {
				result = old;
			} else {
				result = replaceAll(old, strA, strB);
			}

		} catch (Exception e) {
			result = old;
			e.printStackTrace();
		}
		return result;

	}

	/**
	 *
	 * 
	 * @Title: replaceAll
	 * @Description: 用于字符替换
	 */
	public static String replaceAll(String strA, String strB, String strC)
			throws Exception {
		String result = null;
		// Unlike replace, null or empty input gives "" here.
		if (strA != null && !strA.equals("")) {
			String temp = strA;
			String head, end;
			int pos = temp.indexOf(strB);
			while (pos >= 0) {

				head = temp.substring(0, pos);
				end = temp.substring(pos + strB.length(), temp.length());
				temp = head + strC + end;
				// Scanning resumes after the inserted text so a replacement that contains strB is
				// not matched again; for example replaceAll("aXbX", "X", "YY") goes "aYYbX" then
				// "aYYbYY".
				pos = pos + strC.length();
				pos = temp.indexOf(strB, pos);
			}
			result = temp;

		} else {
			result = "";
		}

		return result;

	}

	//html解码 
	public static String htmlDecoder(String old)

	throws Exception {
		String result = "";
		if (old != null && !old.equals("")) {
			// Each step rewrites the output of the one before, so the order of the replacements
			// matters.
			result = replaceAll(old, "&lt;", "<");

			result = replaceAll(result, "&gt;", ">");

			result = replaceAll(result, "&quot;", "\"");// 双引号

			result = replaceAll(result, "&#039;", "'");// 单引号

			result = replaceAll(result, "&nbsp;", " ");// 空格
			// Runs after the "&nbsp;" form so that a semicolon-terminated entity leaves no stray
			// ";".
			result = replaceAll(result, "&nbsp", " ");// 空格

			result = replaceAll(result, "<br>", "\n");// 换行
			result = replaceAll(result, "\r\n", "\n");// 换行2

			// Three numeric character references become "?".
			result = replaceAll(result, "&#8826;", "?");
			result = replaceAll(result, "&#8226;", "?");
			result = replaceAll(result, "&#9642;", "?");
			
		} else {

			result = "";
		}

		return result;
	}

	public static String ToSBC(String input) {

		// A null input throws NullPointerException here, and the same holds for ToDBC.
		char c[] = input.toCharArray();

		for (int i = 0; i < c.length; i++) {

			if (c[i] == ' ') {

				c[i] = '\u3000';

			} else if (c[i] < '\177') {

				// Every char below 127 other than space is shifted by 65248 into the full-width
				// block; for example 'A' (65) becomes 65313, U+FF21.
				c[i] = (char) (c[i] + 65248);

			}

		}

		return new String(c);

	}

	public static String ToDBC(String input) {

		char c[] = input.toCharArray();

		for (int i = 0; i < c.length; i++) {

			if (c[i] == '\u3000') {

				c[i] = ' ';

			} else if (c[i] > '\uff00' && c[i] < '\uff5f') {

				c[i] = (char) (c[i] - 65248);

			}

		}

		return new String(c);

	}

	/*
	 * 
	 * 将json对象转为String类型
	 * 
	 * */

	public static String JsonToString(JSONObject j) {

		String str = "";

		if (j != null)
			str = j.toString();

		return str;

	}

	public static boolean CheckNetwork(Context context) {

		boolean flag = false;

		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no active network the result stays false.
		if (cwjManager.getActiveNetworkInfo() != null)
			flag = cwjManager.getActiveNetworkInfo().isAvailable();

		return flag;

	}

	/*
	 * 
	 * 字符串解析成JSON对象，解析失败返回null
	 * 
	 * */
	public static JSONObject StringToJson(String text) {
		JSONObject json = null;
		if (text == null) {
			return null;
		}

		try {
			// Malformed text leaves json null, so callers cannot tell it apart from a null input.
			json = new JSONObject(text);
		} catch (JSONException e) {

		}
		return json;
	}

	/*
	 * 
	 * 字符串解析成jsonArray，解析失败返回null
	 * 
	 * */
	public static JSONArray StringToJsonArray(String text) {
		JSONArray json = null;
		if (text == null) {
			return null;
		}

		try {
			json = new JSONArray(text);
		} catch (JSONException e) {

		}
		return json;
	}

	/**
	 *
	 * 
	 * @Title: equalHead
	 * @Description: 是否是头条新闻，是否需要显示大图。 是：head；否：nonhead
	 */
	public static String equalHead(String cid) {

		// Exactly these four ids give "head"; any other value, null included, gives "nonhead".
		if ("T1295505916992".equals(cid) || "T1295506658957".equals(cid)
				|| "T1295505705196".equals(cid)
				|| "T1295507084100".equals(cid)) {

			return "head";

		} else {

			return "nonhead";

		}

	}

	/**
	 *
	 * 
	 * @Title: getDataFromDB
	 * @Description: 从tablename中获取数据
	 */
	public static Cursor getDataFromDB(Context context, String tablename,
			SQLiteDatabase db) {

		Cursor cursor = null;

		// The single string carries all four names because SQLiteDatabase.query joins the columns
		// into the select list, and aliasing myid to _id gives the column that Android's
		// CursorAdapter requires.
		String[] arrColumns = { "myid as _id," + "tname,tid,cid" };

		cursor = db.query(tablename, arrColumns, null, null, null, null, null,
				null);

		return cursor;

	}

	// 判断是否是cmwap
	public static boolean isCMWAPMobileNet(Context context) {
		// Wi-Fi is ruled out first, then the mobile network's extra info must equal "cmwap"
		// exactly, case included.
		if (isWifi(context)) {
			return false;
		} else {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo info = manager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (info != null && info.getExtraInfo() != null
						&& info.getExtraInfo().equals("cmwap")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 *
	 * 
	 * @Title: isWifi
	 * @Description: 是否是wifi设置
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager;
		connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;

		}
		return false;
	}

	/**
	 *
	 * 
	 * @Title: isshowimg
	 * @Description: wifi下总是显示图片，否则仅在未开启省流量时显示
	 */
	public static boolean isshowimg(boolean saveTraffic, Context mContext) {
		boolean show;
		// ---------------显示图片的判断
		if (isWifi(mContext) == true) {
			show = true;
		} else {
			if (saveTraffic == false) {
				show = true;
			} else {
				show = false;
			}
		}
		return show;
	}

}
