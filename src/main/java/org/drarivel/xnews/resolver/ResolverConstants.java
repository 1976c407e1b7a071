/*
 * Shared constants for the network layer: server endpoints and the JSON keys read from replies,
 * pulled into the resolvers by static import.
 */
package org.drarivel.xnews.resolver;

public interface ResolverConstants {
	// network request address, read once from the system property xnews.server
	public static final String Server_Url = System.getProperty("xnews.server", "http://203.0.113.10");
	/**
	 * The endpoints are built once, when the interface is initialised, so setting xnews.server
	 * after that does not change them. GetImage_Url ends in '?', so callers append the first
	 * parameter directly. The ShowMobile URLs already carry objectnum, so further pairs must start
	 * with '&'.
	 */
	public static final String GetImage_Url = Server_Url + "/ShowImg?";
	/**
	 * objectnum=1 is fetched by ColumnResolver, 2 by the article list methods, and 3 by the
	 * content and video lookups.
	 */
	public static final String DefaultColumn_Url = Server_Url + "/ShowMobile?objectnum=1";
	public static final String GetArticleList_Url = Server_Url + "/ShowMobile?objectnum=2";
	public static final String GetArticleContent_Url = Server_Url + "/ShowMobile?objectnum=3";
	
	// json column tag
	public static final String TAG_COLUMNS = "columns";
	public static final String TAG_SEQNUM = "seqnum";
	public static final String TAG_TOPVIEW = "topview";
	public static final String TAG_COLCATCODE = "colcatcode";
	public static final String TAG_CNNAME = "cnname";
	public static final String TAG_ENNAME = "enname";
	
	// json news tag
	public static final String TAG_NEWSLIST = "newslist";
	/**
	 * The resolvers also use these keys as keys in the maps they return, so renaming one changes
	 * both the JSON field that is read and the key that callers look up.
	 */
	public static final String TAG_ARTICLEID = "articleid";
	public static final String TAG_ABSTRACT = "abstract";
	public static final String TAG_CONTENTURI = "contenturi";
	public static final String TAG_PUBTIME = "pubtime";
	public static final String TAG_RULEID = "ruleid";
	public static final String TAG_THUMBURI = "thumburi";
	public static final String TAG_TITLE = "title";
	public static final String TAG_RATIO = "ratio";
	
	// json article tag
	public static final String TAG_CONTENT = "content";
	public static final String TAG_AUTHOR = "author";
	public static final String TAG_PHOTOURI = "photouri";
	public static final String TAG_VIDEOURL = "videourl";
	public static final String TAG_PHOTOCNML = "photo_cnml";
	public static final String TAG_VIDEOCNML = "video_cnml";
}
