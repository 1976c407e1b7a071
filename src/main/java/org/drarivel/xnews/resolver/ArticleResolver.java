/*
 * Fetches article data from the server over HTTP GET and turns the JSON replies into plain string
 * maps keyed by the ResolverConstants tags. Each method builds its query by appending &key=value
 * pairs to a base URL and calls HttpUtils.getResponseFromGetUrl with a timeout value. It then
 * skips any text before the first '{' and parses the rest. The two list methods differ only in the
 * extra articleid parameter and the timeout. The content and video lookups use the same content
 * URL and differ only in which fields they read.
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

public class ArticleResolver {

	/**
	 * Returns one map per usable entry of the reply's newslist array, or null when the reply is
	 * empty or not valid JSON; an empty list means no entry was usable. Every added map has
	 * colcatcode (taken from the argument, not the reply), articleid, abstract, thumburi and
	 * ratio, the last three defaulting to "", "" and "0". An entry missing contenturi, pubtime,
	 * ruleid, title or topview is skipped by continue, and its partly filled map is dropped. A
	 * missing articleid throws JSONException, which makes the whole result null.
	 */
	public static ArrayList<HashMap<String, String>> getAritcleList(Context context, int topview, int colcatcode) {
		
		ArrayList<HashMap<String, String>> articlesList = new ArrayList<HashMap<String, String>>();
		JSONArray newslist;
		
		try{
			
			String url = GetArticleList_Url + "&" + TAG_TOPVIEW + "=" + topview
					+ "&" + TAG_COLCATCODE + "=" + colcatcode ;

			String responseStr = HttpUtils.getResponseFromGetUrl(url, 6000,
					context);

			if (null == responseStr || responseStr.equals("")) {
				articlesList = null;
			} else {
				
				responseStr = responseStr.trim();
				// Drops anything before the first '{'. A response with no '{' is kept whole, so the
				// parse below fails with a JSONException like any other non-JSON reply.
				responseStr = responseStr.substring(Math.max(responseStr.indexOf('{'), 0));

				JSONObject jsonObj = new JSONObject(responseStr);
				newslist = jsonObj.getJSONArray(TAG_NEWSLIST);

				if (newslist == null) {
					articlesList = null;
				} else {

					HashMap<String, String> map;

					for (int i = 0; i < newslist.length(); i++) {
						map = new HashMap<String, String>();
						JSONObject article = newslist.getJSONObject(i);

						map.put(TAG_COLCATCODE, String.valueOf(colcatcode));
						map.put(TAG_ARTICLEID, article.getString(TAG_ARTICLEID));
						
						if(article.has(TAG_ABSTRACT)){
							map.put(TAG_ABSTRACT, article.getString(TAG_ABSTRACT));
						}else{
							map.put(TAG_ABSTRACT, "");
						}

						if (article.has(TAG_CONTENTURI)) {
							map.put(TAG_CONTENTURI, article.getString(TAG_CONTENTURI));
						} else {
							continue;
						}

						if (article.has(TAG_PUBTIME)) {
							map.put(TAG_PUBTIME, article.getString(TAG_PUBTIME));
						} else {
							continue;
						}

						if (article.has(TAG_RULEID)) {
							map.put(TAG_RULEID, article.getString(TAG_RULEID));
						} else {
							continue;
						}
						
						if(article.has(TAG_THUMBURI)){
							map.put(TAG_THUMBURI, article.getString(TAG_THUMBURI));
						}else{
							map.put(TAG_THUMBURI, "");
						}

						if (article.has(TAG_TITLE)) {
							map.put(TAG_TITLE, article.getString(TAG_TITLE));
						} else {
							continue;
						}

						if (article.has(TAG_TOPVIEW)) {
							map.put(TAG_TOPVIEW, article.getString(TAG_TOPVIEW));
						} else {
							continue;
						}
						
						if(article.has(TAG_RATIO)){
							map.put(TAG_RATIO, article.getString(TAG_RATIO));
						}else{
							map.put(TAG_RATIO, String.valueOf(0));
						}
						
						articlesList.add(map);
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
			articlesList = null;
		}
		
		return articlesList;
	}
	
	/**
	 * Parses exactly as the method above. articleid is only passed through in the query string.
	 */
	public static ArrayList<HashMap<String, String>> getAritcleList(Context context, int topview, int colcatcode,
		long articleid) {
		
		ArrayList<HashMap<String, String>> articlesList = new ArrayList<HashMap<String, String>>();
		JSONArray newslist;
		
		try{
			
			String url = GetArticleList_Url + "&" + TAG_TOPVIEW + "=" + topview
					+ "&" + TAG_COLCATCODE + "=" + colcatcode + "&" + TAG_ARTICLEID
					+ "=" + articleid;

			String responseStr = HttpUtils.getResponseFromGetUrl(url, 5000,
					context);

			if (null == responseStr || responseStr.equals("")) {
				articlesList = null;
			} else {
				
				responseStr = responseStr.trim();
				// With no '{' the index is -1, the max gives 0, and the whole string is parsed.
				responseStr = responseStr.substring(Math.max(responseStr.indexOf('{'), 0));
				
				JSONObject jsonObj = new JSONObject(responseStr);
				newslist = jsonObj.getJSONArray(TAG_NEWSLIST);

				if (newslist == null) {
					articlesList = null;
				} else {

					HashMap<String, String> map;

					for (int i = 0; i < newslist.length(); i++) {
						map = new HashMap<String, String>();
						JSONObject article = newslist.getJSONObject(i);

						map.put(TAG_COLCATCODE, String.valueOf(colcatcode));
						map.put(TAG_ARTICLEID, article.getString(TAG_ARTICLEID));
						
						if(article.has(TAG_ABSTRACT)){
							map.put(TAG_ABSTRACT, article.getString(TAG_ABSTRACT));
						}else{
							map.put(TAG_ABSTRACT, "");
						}

						if (article.has(TAG_CONTENTURI)) {
							map.put(TAG_CONTENTURI, article.getString(TAG_CONTENTURI));
						} else {
							continue;
						}

						if (article.has(TAG_PUBTIME)) {
							map.put(TAG_PUBTIME, article.getString(TAG_PUBTIME));
						} else {
							continue;
						}

						if (article.has(TAG_RULEID)) {
							map.put(TAG_RULEID, article.getString(TAG_RULEID));
						} else {
							continue;
						}
						
						if(article.has(TAG_THUMBURI)){
							map.put(TAG_THUMBURI, article.getString(TAG_THUMBURI));
						}else{
							map.put(TAG_THUMBURI, "");
						}

						if (article.has(TAG_TITLE)) {
							map.put(TAG_TITLE, article.getString(TAG_TITLE));
						} else {
							continue;
						}

						if (article.has(TAG_TOPVIEW)) {
							map.put(TAG_TOPVIEW, article.getString(TAG_TOPVIEW));
						} else {
							continue;
						}
						
						if(article.has(TAG_RATIO)){
							map.put(TAG_RATIO, article.getString(TAG_RATIO));
						}else{
							map.put(TAG_RATIO, String.valueOf(0));
						}
						
						articlesList.add(map);
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
			articlesList = null;
		}
		
		return articlesList;
	}
	
	/**
	 * ruleid, title, contenturi, content, author and pubtime are required; photouri and thumburi
	 * are added only when present. Null comes back only for an empty reply. On a JSON error the
	 * map is returned as filled so far, so callers must check for missing keys, not just for null.
	 */
	public static HashMap<String, String> getArticleContent(Context context, String contenturi, int topview, long articleid) {
		
		JSONObject article;
		HashMap<String, String> articleMap = new HashMap<String, String>();
		
		try{
			
			// contenturi is appended as given, without URL encoding, so it must already be fit to
			// place in a query string.
			String url = GetArticleContent_Url + "&" + TAG_CONTENTURI + "=" + contenturi
					+ "&" + TAG_TOPVIEW + "=" + topview + "&" + TAG_ARTICLEID
					+ "=" + articleid;

			String responseStr = HttpUtils.getResponseFromGetUrl(url, 5000,
					context);

			if (null == responseStr || responseStr.equals("")) {
				articleMap = null;
			} else {
				
				responseStr = responseStr.trim();
				responseStr = responseStr.substring(Math.max(responseStr.indexOf('{'), 0));

				article = new JSONObject(responseStr);

				articleMap.put(TAG_RULEID, article.getString(TAG_RULEID));
				articleMap.put(TAG_TITLE, article.getString(TAG_TITLE));
				articleMap.put(TAG_CONTENTURI, article.getString(TAG_CONTENTURI));
				articleMap.put(TAG_CONTENT, article.getString(TAG_CONTENT));
				articleMap.put(TAG_AUTHOR, article.getString(TAG_AUTHOR));
				articleMap.put(TAG_PUBTIME, article.getString(TAG_PUBTIME));
				// isNull is true both for an absent key and for an explicit JSON null, so either
				// case leaves the key out of the map.
				if(!article.isNull(TAG_PHOTOURI)){
					articleMap.put(TAG_PHOTOURI, article.getString(TAG_PHOTOURI));
				}

				if(!article.isNull(TAG_THUMBURI)){
					articleMap.put(TAG_THUMBURI, article.getString(TAG_THUMBURI));
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return articleMap;
	}
	
	/**
	 * Reads only videourl from the content reply. It returns null for an empty reply, the initial
	 * empty string if parsing fails or the key is missing, and otherwise the server's value.
	 */
	public static String getVideoURL(Context context, String contenturi, int topview, long articleid){
		
		JSONObject article;
		String videoURL = "";
		
		try{
			
			String url = GetArticleContent_Url + "&" + TAG_CONTENTURI + "=" + contenturi
					+ "&" + TAG_TOPVIEW + "=" + topview + "&" + TAG_ARTICLEID
					+ "=" + articleid;

			String responseStr = HttpUtils.getResponseFromGetUrl(url, 5000,
					context);

			if (null == responseStr || responseStr.equals("")) {
				videoURL = null;
			} else {
				
				responseStr = responseStr.trim();
				responseStr = responseStr.substring(Math.max(responseStr.indexOf('{'), 0));

				article = new JSONObject(responseStr);
				videoURL = article.getString(TAG_VIDEOURL);

			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return videoURL;
	}

}
