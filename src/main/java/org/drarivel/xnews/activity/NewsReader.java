/*
 * Runs the main screen of a tabbed reader with news, photos, videos, categories and a more page,
 * where a local database backs every list and network fetches fill that database. Refreshes run
 * either as AsyncTask subclasses, which redraw their adapter in onPostExecute, or as plain threads
 * that post a Message to mHandler so that views are touched only on the main thread. Shared state
 * ties the pieces together: each adapter's colcatcode decides which column it shows, the
 * updatetime fields decide when cached data counts as stale, and boolean flags track where the
 * user is in the more page's nested views. onCreate must call init first, because the codes it
 * parses are read while views are bound, and the delayed splash runnable then creates the adapters
 * and listeners before the tabs are revealed.
 */
package org.drarivel.xnews.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.drarivel.xnews.R;
import org.drarivel.xnews.db.DBUtils;
import org.drarivel.xnews.resolver.ArticleResolver;
import org.drarivel.xnews.resolver.ColumnResolver;
import org.drarivel.xnews.service.ClearCacheService;
import org.drarivel.xnews.util.BaseImageDownloader;
import org.drarivel.xnews.util.CategoryPageViewAdapter;
import org.drarivel.xnews.util.CollectPageNewsViewAdapter;
import org.drarivel.xnews.util.CollectPagePhotoViewAdapter;
import org.drarivel.xnews.util.ColumnSettingsViewAdapter;
import org.drarivel.xnews.util.NewsPageViewAdapter;
import org.drarivel.xnews.util.OnHSVScrollListener;
import org.drarivel.xnews.util.PhotoPageViewAdapter;
import org.drarivel.xnews.util.RankPageViewAdapter;
import org.drarivel.xnews.util.Rotate3dAnimation;
import org.drarivel.xnews.util.Tools;
import org.drarivel.xnews.util.VideoPageViewAdapter;
import org.drarivel.xnews.util.ViewHolder;
import org.drarivel.xnews.view.CustomHSV;
import org.drarivel.xnews.view.FlipperRL;

/**
 * sp (a SharedPreferences) and db (the database handle) are inherited from BaseActivity, and both
 * must be ready before onCreate calls init, since init reads one and may wipe the other.
 */
public class NewsReader extends BaseActivity {
	private static final String TAG = "NewsReader";

	/**
	 * Message codes for mHandler; a worker thread picks one to say which view should be updated
	 * once its rows are in the database.
	 */
	private static final int MSG_CHANGENEWSCOLUMN = 0;
	private static final int MSG_INITCATEGORY = 1;
	private static final int MSG_INITVIDEO = 2;
	private static final int MSG_CHANGECATEGORYCOLUMN = 3;
	private static final int MSG_RANKLIST = 4;
	private static final int MSG_PLAYVIDEO = 5;
	private static final int MSG_INITOTHERSCATEGORY = 7;
	private static final int MSG_CHANGEOTHERSCATEGORYCOLUMN = 8;
	private static final int MSG_ERRORLOADING = 9;

	/**
	 * Each code names a top-level page, so one error message or update stamp can be routed to that
	 * page's loading bar and time label.
	 */
	private static final int TOPCOLUMN_NEWS = 101;
	private static final int TOPCOLUMN_PHOTOS = 102;
	private static final int TOPCOLUMN_VIDEOS = 103;
	private static final int TOPCOLUMN_CATEGORY = 104;
	private static final int TOPCOLUMN_OTHERS = 105;

	/**
	 * Bundle key under which MSG_ERRORLOADING carries one of the TOPCOLUMN codes.
	 */
	private static final String TOPCOLUMN = "topcolumn";
	private static final String SD_CACHEDIR = "/sdcard/xnews";
	/**
	 * Preference keys for each page's last successful refresh, stored in epoch milliseconds; a
	 * stored 0 means the page was never refreshed.
	 */
	private static final String PREFERENCE_KEY_UPDATETIME_NEWS = "updatetime_news";
	private static final String PREFERENCE_KEY_UPDATETIME_PHOTOS = "updatetime_photos";
	private static final String PREFERENCE_KEY_UPDATETIME_VIDEOS = "updatetime_videos";
	private static final String PREFERENCE_KEY_UPDATETIME_CATEGORY = "updatetime_category";
	/**
	 * Holds the versionCode seen on the last run, so init can tell when the app has changed
	 * version and wipe the tables.
	 */
	private static final String PREFERENCE_KEY_LASTVERSION = "lastversion";
	
	/**
	 * Request codes for the detail pages; an OK result makes onActivityResult redraw the matching
	 * favorites list, news or photos.
	 */
	private static final int REQCODE_COLLECTNEWSRETURN = 22;
	private static final int REQCODE_COLLECTPHOTORETURN = 23;

	// Header
	private ImageButton imageButton_refresh_news;

	// News Page
	private View footerView_news = null;
	private ListView listView_news;
	private View columnbar_news;
	private ImageView overflowleft_news;
	private ImageView overflowright_news;
	private CustomHSV hsv_news;
	private LinearLayout slider_news;
	private ImageButton imageButton_settings;
	private ViewSwitcher viewSwitcher_news;
	private Button button_goback;
	private Button button_save;
	private ListView listView_column;
	private GridView gridview_top;
	private GridView gridview_bottom;
	private FlipperRL flipperRL;
	private Button p_topnews;
	private Button p_china;
	private Button p_world;
	private Button p_sports;
	private ImageButton imageButton_refresh_photos;

	// Photo Page
	private View loadingbar_photos;

	// Video Page
	private ListView listView_videos;
	private ImageButton imageButton_refresh_videos;
	private View footerView_videos;

	// Category Page
	private ListView listView_category;
	private ListView listView_category_newslist;
	private ImageButton gobackButton_category;
	private ImageButton imageButton_refresh_category;
	private ViewSwitcher viewSwitcher_category;
	private TextView textView_category_column;
	private View footerView_category;

	// Others Page
	private ListView listView_others;
	private ListView listView_others_category;
	private ListView listView_others_category_newslist;
	private ImageButton gobackButton_others;
	private ImageButton imageButton_refresh_others;
	private TextView textView_clearcache;
	private TextView textView_newsrank;
	private TextView textView_photorank;
	private TextView textView_videorank;
	private TextView textView_categoryrank;
	private TextView textView_favrank;
	private TextView textView_sharerank;
	private LinearLayout others_favorite;
	private LinearLayout others_rank;
	private LinearLayout others_settings;
	private ViewFlipper viewFlipper_others;
	private ViewSwitcher viewSwitcher_others_category;
	private TextView textView_others_category_column;
	private View footerView_others;
	private ImageButton imageButton_remove_others;

	private GridView gridView_collect;
	private ListView listView_collect;
	private TextView textView_collect_news;
	private TextView textView_collect_photo;
	private View loadingbar_news;
	private View loadingbar_videos;
	private View loadingbar_others;

	/**
	 * Navigation state for the more page, read by its back button: isRankListShowed means a rank
	 * list or the category rank list is open, isRankNewsListShowed means a category's news list is
	 * open inside it, and while isFavoriteListShowed is true MSG_RANKLIST drops late replies.
	 */
	private Boolean isRankListShowed;
	private Boolean isRankNewsListShowed;
	private Boolean isFavoriteListShowed;
	/**
	 * True while favorites show news in listView_collect, false while they show photos in
	 * gridView_collect; it also decides which set clearFavs deletes and which question the remove
	 * dialog asks.
	 */
	private Boolean isCollectNewsShowed;

	private View loadingbar_category;
	private ProgressBar progressBar_footer_news;
	private ProgressBar progressBar_footer_videos;
	private TextView textView_updatetime_news;
	private TextView textView_updatetime_photos;
	private TextView textView_updatetime_videos;
	private TextView textView_updatetime_category;

	/**
	 * currentColumn is the colcatcode of the highlighted news column, which is also its TextView
	 * id, and currentColumn_TextView is that view; switchColumn keeps the two in step, and
	 * MSG_CHANGENEWSCOLUMN ignores replies for any other code.
	 */
	private int currentColumn = 0;
	private TextView currentColumn_TextView = null;
	/**
	 * Code of the rank list requested last, so that a slower reply for an earlier choice is
	 * dropped by MSG_RANKLIST.
	 */
	private int currentRankColumn;
	/**
	 * Set by the save button and consumed by the back button of the column settings page, which
	 * applies columnVisibility to the column bar only when this is true.
	 */
	private boolean isColumnChangeSaved = false;

	private ImageView imageView_splash;
	private TabHost tabHost;

	private CollectPageNewsViewAdapter collectPageNewsViewAdapter = null;
	private CollectPagePhotoViewAdapter collectPagePhotoViewAdapter = null;
	private NewsPageViewAdapter newsPageViewAdapter_news = null;
	private ColumnSettingsViewAdapter columnSettingsViewAdapter = null;
	private PhotoPageViewAdapter photoPageViewAdapter = null;
	private VideoPageViewAdapter videoPageViewAdapter = null;
	private CategoryPageViewAdapter categoryPageViewAdapter = null;
	/**
	 * Shared by the category tab and the category rank list on the more page; RefreshNewsTask
	 * tells the two apart by the footer view it was given.
	 */
	private NewsPageViewAdapter newsPageViewAdapter_category = null;
	private CategoryPageViewAdapter categoryPageViewAdapter_rank = null;
	private RankPageViewAdapter rankPageViewAdapter = null;

	/**
	 * Each kind of task has one slot; every starter cancels the task held in the slot before
	 * storing the new one, so at most one tracked task of a kind runs.
	 */
	private InitColumnTask initColumnTask;
	private RefreshNewsTask refreshNewsTask;
	private GetMoreNewsTask getMoreNewsTask;
	private GetMoreVideosTask getMoreVideosTask;
	private RefreshPhotoTask refreshPhotoTask;
	private RefreshVideoTask refreshVideoTask;

	/**
	 * Pending changes from the column settings list, keyed by list position; a key is present only
	 * while that row's check differs from its state when settings opened, because a second tap
	 * removes the entry.
	 */
	private HashMap<Integer, Boolean> columnVisibility = null;
	/**
	 * Maps each photo column button id to a pair of backgrounds, index 0 for unselected and index
	 * 1 for selected, which RotateAnimListener reads when a flip ends.
	 */
	private Map<Integer, int[]> drawableIds = new HashMap<Integer, int[]>();

	/**
	 * Decoded once from R.drawable.celldefaultimg and handed to BaseImageDownloader, which every
	 * adapter built with that downloader shares.
	 */
	private Bitmap bitmap_xinhua;
	private SimpleDateFormat sdf;
	private BaseImageDownloader baseImageDownloader;

	/**
	 * The photo button whose background currently shows the selected drawable; it starts as
	 * p_topnews to match the first column.
	 */
	private View lastFocusview;

	/**
	 * Last refresh times in epoch milliseconds; a page counts as stale once updatetime plus
	 * UPDATETIME_INTERVAL lies before now, so a value of 0 makes that check true and forces a
	 * refresh.
	 */
	private long updatetime_news;
	private long updatetime_photos;
	private long updatetime_videos;
	private long updatetime_category;

	/**
	 * Column codes and settings parsed from string resources by initConstants; a negative rank
	 * code hides its entry in onCreate.
	 */
	private int COLCATCODE_PHOTO_TOP;
	private int COLCATCODE_PHOTO_CHINA;
	private int COLCATCODE_PHOTO_WORLD;
	private int COLCATCODE_PHOTO_SPORTS;
	private int COLCATCODE_VIDEO;
	private int COLCATCODE_NEWSRANK;
	private int COLCATCODE_PHOTORANK;
	private int COLCATCODE_VIDEORANK;
	private int COLCATCODE_FAVRANK;
	private int COLCATCODE_SHARERANK;
	private int TOPVIEW_CATEGORYRANK;
	/**
	 * Staleness window in milliseconds, parsed as an int and widened, then compared against
	 * Calendar time.
	 */
	private long UPDATETIME_INTERVAL;
	private int DEFAULT_COLOR_COLUMNBAR_TEXT_UNSELECTED;
	private int DEFAULT_COLOR_COLUMNBAR_TEXT_SELECTED;

	/**
	 * Runs on the main thread, so worker threads post their results here instead of touching
	 * views. Each message carries its data in a Bundle: "colcatcode" for list updates, "title" and
	 * "uri" for playback, and TOPCOLUMN for load errors.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGENEWSCOLUMN:
				// Drops the reply when the user has moved to another column while it was loading;
				// the rows stay in the database for later.
				if (msg.getData().getInt("colcatcode") == currentColumn) {
					// DEFAULT_CAPACITY resets the list to its first page; GetMoreNewsTask grows it
					// by INCREMENT_CAPACITY per footer click.
					newsPageViewAdapter_news.setCapacity(NewsPageViewAdapter.DEFAULT_CAPACITY);
					newsPageViewAdapter_news.setColcatcode(msg.getData().getInt(
							"colcatcode"));
					listView_news.setAdapter(newsPageViewAdapter_news);
					loadingbar_news.setVisibility(View.GONE);
					// getNewsCount is the number of rows the table holds for the code; with none,
					// the list and its footer are hidden together.
					if(newsPageViewAdapter_news.getNewsCount() > 0){
						listView_news.setVisibility(View.VISIBLE);
					}else{
						listView_news.setVisibility(View.GONE);
					}
					updateUpdateTime(TOPCOLUMN_NEWS, textView_updatetime_news);
				}
				break;
			// The category tab worker posts this after every fetch attempt, with rows or without,
			// so the category stamp below moves in both cases.
			case MSG_INITCATEGORY:
				loadingbar_category.setVisibility(View.GONE);
				listView_category.setAdapter(categoryPageViewAdapter);
				if (categoryPageViewAdapter.getCount() > 0) {
					listView_category.setVisibility(View.VISIBLE);
				} else {
					listView_category.setVisibility(View.GONE);
				}
				updateUpdateTime(TOPCOLUMN_CATEGORY, textView_updatetime_category);
				break;
			case MSG_INITVIDEO:
				loadingbar_videos.setVisibility(View.GONE);
				listView_videos.setAdapter(videoPageViewAdapter);
				break;
			// Resets the shared category adapter to its first page for the carried code and shows
			// the list only when the table holds news for it.
			case MSG_CHANGECATEGORYCOLUMN:
				loadingbar_category.setVisibility(View.GONE);
				newsPageViewAdapter_category.setCapacity(NewsPageViewAdapter.DEFAULT_CAPACITY);
				newsPageViewAdapter_category.setColcatcode(msg.getData()
						.getInt("colcatcode"));
				listView_category_newslist.setAdapter(newsPageViewAdapter_category);
				if (newsPageViewAdapter_category.getNewsCount() > 0) {
					listView_category_newslist.setVisibility(View.VISIBLE);
				} else {
					listView_category_newslist.setVisibility(View.GONE);
				}
				break;
			case MSG_RANKLIST:
				// Applied only while this is still the chosen rank and favorites are closed;
				// otherwise the fetched rows just stay cached in the rank table for the next
				// visit.
				if (msg.getData().getInt("colcatcode") == currentRankColumn && !isFavoriteListShowed) {
					loadingbar_others.setVisibility(View.GONE);
					rankPageViewAdapter.setColcatcode(msg.getData().getInt(
							"colcatcode"));
					listView_others.setAdapter(rankPageViewAdapter);
				}
				break;
			// Starts the player only when the bundle carries both a title and a uri; a missing one
			// gives the video error toast instead.
			case MSG_PLAYVIDEO:
				if (msg.getData().getString("title") != null
						&& msg.getData().getString("uri") != null) {
					Intent intent = new Intent(NewsReader.this,
							XMediaPlayer.class);
					intent.putExtra("title", msg.getData().getString("title"));
					intent.putExtra("uri", msg.getData().getString("uri"));
					startActivity(intent);
				} else {
					Toast.makeText(NewsReader.this, R.string.error_video,
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Binds the more page's category list once the worker started by the category rank
			// entry has filled the table; an empty table hides the list.
			case MSG_INITOTHERSCATEGORY:
				listView_others_category.setAdapter(categoryPageViewAdapter_rank);
				if (categoryPageViewAdapter_rank.getCount() > 0) {
					listView_others_category.setVisibility(View.VISIBLE);
				} else {
					listView_others_category.setVisibility(View.GONE);
				}
				break;
			case MSG_CHANGEOTHERSCATEGORYCOLUMN:
				loadingbar_others.setVisibility(View.GONE);
				newsPageViewAdapter_category.setCapacity(NewsPageViewAdapter.DEFAULT_CAPACITY);
				newsPageViewAdapter_category.setColcatcode(msg.getData()
						.getInt("colcatcode"));
				listView_others_category_newslist.setAdapter(newsPageViewAdapter_category);
				if (newsPageViewAdapter_category.getNewsCount() > 0) {
					listView_others_category_newslist.setVisibility(View.VISIBLE);
				} else {
					listView_others_category_newslist.setVisibility(View.GONE);
				}
				break;
			// Hides only the loading bar of the named page; its list and update stamp stay as they
			// were.
			case MSG_ERRORLOADING:
				switch (msg.getData().getInt(TOPCOLUMN)) {
				case TOPCOLUMN_NEWS:
					loadingbar_news.setVisibility(View.GONE);
					break;
				case TOPCOLUMN_PHOTOS:
					loadingbar_photos.setVisibility(View.GONE);
					break;
				case TOPCOLUMN_VIDEOS:
					loadingbar_videos.setVisibility(View.GONE);
					break;
				case TOPCOLUMN_CATEGORY:
					loadingbar_category.setVisibility(View.GONE);
					break;
				case TOPCOLUMN_OTHERS:
					loadingbar_others.setVisibility(View.GONE);
					break;
				}
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first: it may wipe the database after a version change and parses the rank
		// codes that the checks further down read.
		init();
		startService(new Intent(this, ClearCacheService.class));
		// Full screen and keep-screen-on last only while the splash image shows; the delayed
		// runnable clears both flags when it finishes.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main);

		// The capacity of 5 is only a starting size; the map grows with the number of toggled
		// rows.
		columnVisibility = new HashMap<Integer, Boolean>(5);
		sdf = new SimpleDateFormat(getString(R.string.SIMPLEDATEFORMAT),
				Locale.getDefault());
		bitmap_xinhua = BitmapFactory.decodeResource(getResources(),
				R.drawable.celldefaultimg);

		imageButton_refresh_news = (ImageButton) findViewById(R.id.imageButton_refresh_news);

		// Each list inflates its own footer because a view can have only one parent; the news and
		// video footers start a load-more task when clicked.
		footerView_news = LayoutInflater.from(NewsReader.this).inflate(
				R.layout.list_footer, null);
		progressBar_footer_news = (ProgressBar) footerView_news
				.findViewById(R.id.footerView_loader);
		listView_news = (ListView) findViewById(R.id.listView_news);
		listView_news.addFooterView(footerView_news);

		loadingbar_news = findViewById(R.id.loadingbar_news);
		loadingbar_news.setVisibility(View.GONE);

		columnbar_news = findViewById(R.id.columnbar_news);
		// INVISIBLE rather than GONE keeps the bar's space in the layout until the splash runnable
		// builds the columns.
		columnbar_news.setVisibility(View.INVISIBLE);
		overflowleft_news = (ImageView) columnbar_news
				.findViewById(R.id.overflowleft);
		overflowright_news = (ImageView) columnbar_news
				.findViewById(R.id.overflowright);
		slider_news = (LinearLayout) columnbar_news.findViewById(R.id.slider);
		hsv_news = (CustomHSV) columnbar_news
				.findViewById(R.id.horizontalScrollView);
		textView_updatetime_news = (TextView) findViewById(R.id.textView_updatetime_news);

		imageButton_settings = (ImageButton) findViewById(R.id.imageButton_settings);
		viewSwitcher_news = (ViewSwitcher) findViewById(R.id.viewSwitcher_news);
		button_goback = (Button) findViewById(R.id.button_goback);
		button_save = (Button) findViewById(R.id.button_save);
		listView_column = (ListView) findViewById(R.id.listView_column);
		gridview_top = (GridView) findViewById(R.id.gridview_top);
		gridview_bottom = (GridView) findViewById(R.id.gridview_bottom);
		flipperRL = (FlipperRL) findViewById(R.id.relativeLayout_flipper);
		flipperRL.setNewsReader(this);
		flipperRL.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		p_topnews = (Button) findViewById(R.id.p_topnews);
		p_china = (Button) findViewById(R.id.p_china);
		p_world = (Button) findViewById(R.id.p_world);
		p_sports = (Button) findViewById(R.id.p_sports);
		imageButton_refresh_photos = (ImageButton) findViewById(R.id.imageButton_refresh_photos);

		loadingbar_photos = findViewById(R.id.loadingbar_photos);
		loadingbar_photos.setVisibility(View.GONE);
		textView_updatetime_photos = (TextView) findViewById(R.id.textView_updatetime_photos);

		drawableIds.put(R.id.p_topnews, new int[] { R.drawable.photo_none,
				R.drawable.photo_chosen });
		drawableIds.put(R.id.p_china, new int[] { R.drawable.photo_none,
				R.drawable.photo_chosen });
		drawableIds.put(R.id.p_world, new int[] { R.drawable.photo_none,
				R.drawable.photo_chosen });
		drawableIds.put(R.id.p_sports, new int[] { R.drawable.photo_none,
				R.drawable.photo_chosen });

		lastFocusview = p_topnews;

		listView_videos = (ListView) findViewById(R.id.listView_videos);
		textView_updatetime_videos = (TextView) findViewById(R.id.textView_updatetime_videos);
		loadingbar_videos = findViewById(R.id.loadingbar_videos);
		loadingbar_videos.setVisibility(View.GONE);
		imageButton_refresh_videos = (ImageButton) findViewById(R.id.imageButton_refresh_videos);

		footerView_videos = LayoutInflater.from(NewsReader.this).inflate(
				R.layout.list_footer, null);
		progressBar_footer_videos = (ProgressBar) footerView_videos
				.findViewById(R.id.footerView_loader);
		listView_videos.addFooterView(footerView_videos);

		footerView_category = LayoutInflater.from(NewsReader.this).inflate(
				R.layout.list_footer, null);
		listView_category = (ListView) findViewById(R.id.listView_category);
		listView_category.setDividerHeight(0);
		listView_category_newslist = (ListView) findViewById(R.id.listView_category_newslist);
		listView_category_newslist.addFooterView(footerView_category);
		gobackButton_category = (ImageButton) findViewById(R.id.gobackButton_category);
		imageButton_refresh_category = (ImageButton) findViewById(R.id.imageButton_refresh_category);
		viewSwitcher_category = (ViewSwitcher) findViewById(R.id.viewSwitcher_category);
		textView_category_column = (TextView) findViewById(R.id.textView_category_column);
		loadingbar_category = findViewById(R.id.loadingbar_category);
		loadingbar_category.setVisibility(View.GONE);
		textView_updatetime_category = (TextView) findViewById(R.id.textView_updatetime_category);

		others_favorite = (LinearLayout) findViewById(R.id.others_favorite);
		others_rank = (LinearLayout) findViewById(R.id.others_rank);
		others_settings = (LinearLayout) findViewById(R.id.others_settings);
		viewFlipper_others = (ViewFlipper) findViewById(R.id.viewFlipper_others);
		gobackButton_others = (ImageButton) findViewById(R.id.gobackButton_others);
		imageButton_refresh_others = (ImageButton) findViewById(R.id.imageButton_refresh_others);
		listView_others = (ListView) findViewById(R.id.listView_others);
		textView_clearcache = (TextView) findViewById(R.id.textView_clearcache);
		loadingbar_others = findViewById(R.id.loadingbar_others);
		loadingbar_others.setVisibility(View.GONE);
		textView_newsrank = (TextView) findViewById(R.id.textView_newsrank);
		// These checks read the codes that initConstants set inside init; each negative code hides
		// the entry for its rank.
		if (COLCATCODE_NEWSRANK < 0) {
			textView_newsrank.setVisibility(View.GONE);
		}
		textView_photorank = (TextView) findViewById(R.id.textView_photorank);
		if (COLCATCODE_PHOTORANK < 0) {
			textView_photorank.setVisibility(View.GONE);
		}
		textView_videorank = (TextView) findViewById(R.id.textView_videorank);
		if (COLCATCODE_VIDEORANK < 0) {
			textView_videorank.setVisibility(View.GONE);
		}
		textView_categoryrank = (TextView) findViewById(R.id.textView_categoryrank);
		// The category rank entry is hidden here whatever value TOPVIEW_CATEGORYRANK holds.
		textView_categoryrank.setVisibility(View.GONE);
		textView_favrank = (TextView) findViewById(R.id.textView_favrank);
		if (COLCATCODE_FAVRANK < 0) {
			textView_favrank.setVisibility(View.GONE);
		}
		textView_sharerank = (TextView) findViewById(R.id.textView_sharerank);
		if (COLCATCODE_SHARERANK < 0) {
			textView_sharerank.setVisibility(View.GONE);
		}
		// When the six codes add up to -6, as when every one of them is -1, the whole rank entry
		// on the more page is hidden.
		if (COLCATCODE_NEWSRANK + COLCATCODE_PHOTORANK + COLCATCODE_VIDEORANK
				+ COLCATCODE_FAVRANK + COLCATCODE_SHARERANK
				+ TOPVIEW_CATEGORYRANK == -6) {
			others_rank.setVisibility(View.GONE);
		}
		footerView_others = LayoutInflater.from(NewsReader.this).inflate(
				R.layout.list_footer, null);

		listView_others_category = (ListView) findViewById(R.id.listView_others_category);
		listView_others_category.setDividerHeight(0);
		listView_others_category_newslist = (ListView) findViewById(R.id.listView_others_category_newslist);
		listView_others_category_newslist.addFooterView(footerView_others);
		viewSwitcher_others_category = (ViewSwitcher) findViewById(R.id.viewSwitcher_others_category);
		textView_others_category_column = (TextView) findViewById(R.id.textView_others_category_column);
		listView_collect = (ListView) findViewById(R.id.listView_collect);
		gridView_collect = (GridView) findViewById(R.id.gridView_collect);
		textView_collect_news = (TextView) findViewById(R.id.textView_collect_news);
		textView_collect_photo = (TextView) findViewById(R.id.textView_collect_photo);
		imageButton_remove_others = (ImageButton) findViewById(R.id.imageButton_remove_others);

		isRankListShowed = false;
		isRankNewsListShowed = false;
		isFavoriteListShowed = false;
		// Read from the layout, so the flag matches whichever favorites list the XML shows first.
		isCollectNewsShowed = listView_collect.getVisibility() == View.VISIBLE;

		imageView_splash = (ImageView) findViewById(R.id.imageView_splash);

		// setup is required before addTab when the TabHost is found by id rather than through a
		// TabActivity.
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		// getTitleView numbers tabs from 1, while onTabSelect and setCurrentTab count them from 0.
		tabHost.addTab(tabHost.newTabSpec("tab_news")
				.setIndicator(getTitleView(1)).setContent(R.id.tab_news));
		tabHost.addTab(tabHost.newTabSpec("tab_photos")
				.setIndicator(getTitleView(2)).setContent(R.id.tab_photos));
		tabHost.addTab(tabHost.newTabSpec("tab_videos")
				.setIndicator(getTitleView(3)).setContent(R.id.tab_videos));
		tabHost.addTab(tabHost.newTabSpec("tab_category")
				.setIndicator(getTitleView(4)).setContent(R.id.tab_category));
		tabHost.addTab(tabHost.newTabSpec("tab_others")
				.setIndicator(getTitleView(5)).setContent(R.id.tab_others));

		tabHost.setCurrentTab(0);
		// The loop only matches the current index, so each change calls onTabSelect once with
		// getCurrentTab().
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
					if (i == tabHost.getCurrentTab()) {
						onTabSelect(i);
					}
				}
			}
		});
		// Hidden while the splash image shows; the delayed runnable reveals it once the first data
		// is ready.
		tabHost.setVisibility(View.INVISIBLE);
		// Runs on the main thread 2000 ms after onCreate, so the splash stays up while adapters,
		// listeners and the first column's articles are prepared; any exception thrown here closes
		// the activity through finishXNews.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					boolean hasError = false;
					setAdapters();
					setListeners();

					// A stored 0 means never refreshed and leaves the label as laid out.
					updatetime_news = sp.getLong(
							PREFERENCE_KEY_UPDATETIME_NEWS, 0);
					updatetime_photos = sp.getLong(
							PREFERENCE_KEY_UPDATETIME_PHOTOS, 0);
					updatetime_videos = sp.getLong(
							PREFERENCE_KEY_UPDATETIME_VIDEOS, 0);
					updatetime_category = sp.getLong(
							PREFERENCE_KEY_UPDATETIME_CATEGORY, 0);
					if (updatetime_news != 0)
						textView_updatetime_news
								.setText(getString(R.string.str_updated)
										+ sdf.format(new Date(updatetime_news)));
					if (updatetime_photos != 0)
						textView_updatetime_photos
								.setText(getString(R.string.str_updated)
										+ sdf.format(new Date(updatetime_photos)));
					if (updatetime_videos != 0)
						textView_updatetime_videos
								.setText(getString(R.string.str_updated)
										+ sdf.format(new Date(updatetime_videos)));
					if (updatetime_category != 0)
						textView_updatetime_category
								.setText(getString(R.string.str_updated)
										+ sdf.format(new Date(
												updatetime_category)));

					gridview_top.setAdapter(photoPageViewAdapter);
					gridview_bottom.setAdapter(photoPageViewAdapter);
					listView_videos.setAdapter(videoPageViewAdapter);
					if(videoPageViewAdapter.getCount() > 0){
						listView_videos.setVisibility(View.VISIBLE);
					}else{
						listView_videos.setVisibility(View.GONE);
					}
					listView_category.setAdapter(categoryPageViewAdapter);
					// With no cached columns initColumnlist fetches them; the count is checked
					// again because that fetch may return nothing or be skipped offline.
					if (DBUtils.getColumnCount(db) <= 0) {
						initColumnlist();
					}
					if (DBUtils.getColumnCount(db) > 0) {
						// Selects the visible column with the smallest seqnum as the one shown
						// first.
						String[] columns = { "colcatcode" };
						Cursor cursor = db.query("column_list",
								columns,
								"visible=1", null, null, null, "seqnum");
						// When every stored column is hidden the table is emptied, so the slider
						// stays empty and the refresh button later runs InitColumnTask to fetch
						// columns again.
						if(cursor.getCount() != 0){
							cursor.moveToNext();
							int firstColcatcode = cursor.getInt(0);
							if (setColumnlist()) {
								columnbar_news.setVisibility(View.VISIBLE);
								newsPageViewAdapter_news.setCapacity(NewsPageViewAdapter.DEFAULT_CAPACITY);
								newsPageViewAdapter_news.setColcatcode(firstColcatcode);
								listView_news.setAdapter(newsPageViewAdapter_news);
								// Cached rows are shown at once; otherwise, when online, the first
								// page is fetched here and inserted before the list is shown.
								if(newsPageViewAdapter_news.getCount() > 0){
									listView_news.setVisibility(View.VISIBLE);
								}else{
									if(Tools.CheckNetwork(NewsReader.this)){
										ArrayList<HashMap<String, String>> arrayList = ArticleResolver.getAritcleList(
												NewsReader.this, Integer.parseInt(getString(R.string.TOPVIEW_NEWS)),
												firstColcatcode);
										if (arrayList != null) {
											for (int i = 0; i < arrayList.size(); i++) {
												HashMap<String, String> hashMap = arrayList.get(i);
												DBUtils.insertDataToNewsListTable(
														db, Integer.parseInt(hashMap
																.get("articleid")),
														Integer.parseInt(hashMap
																.get("colcatcode")),
														hashMap.get("abstract"),
														hashMap.get("contenturi"),
														hashMap.get("pubtime"),
														Integer.parseInt(hashMap
																.get("ruleid")),
														hashMap.get("thumburi"),
														hashMap.get("title"),
														Integer.parseInt(hashMap
																.get("topview")));
											}
											// Only a successful fetch stamps the news time; a null
											// reply or no network sets hasError for the toast
											// below.
											updateUpdateTime(TOPCOLUMN_NEWS, textView_updatetime_news);
										}else{
											hasError = true;
										}
									}else{
										hasError = true;
									}
									if(newsPageViewAdapter_news.getCount() > 0){
										listView_news.setVisibility(View.VISIBLE);
									}else{
										listView_news.setVisibility(View.GONE);
									}
								}
								imageButton_refresh_news.setVisibility(View.VISIBLE);
							}
						}else{
							DBUtils.deleteDataFromColumnListTable(db);
						}
						cursor.close();
					}

					// Leaves full screen and lets the screen sleep again now that the splash is
					// done.
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().setAttributes(attrs);
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					imageView_splash.setVisibility(View.GONE);
					tabHost.setVisibility(View.VISIBLE);
					// A failed first load only warns; otherwise a stale news stamp starts a
					// background refresh of the first column.
					if (hasError) {
						Toast.makeText(
								NewsReader.this,
								getString(R.string.error_network),
								Toast.LENGTH_SHORT).show();
					} else if (updatetime_news + UPDATETIME_INTERVAL < Calendar.getInstance().getTimeInMillis()) {
						if (refreshNewsTask != null) {
							refreshNewsTask.cancel(true);
						}
						refreshNewsTask = new RefreshNewsTask(
								R.string.TOPVIEW_NEWS,
								newsPageViewAdapter_news, loadingbar_news,
								footerView_news);
						refreshNewsTask.execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
					finishXNews();
				}
			}
		}, 2000);
	}

	/**
	 * Wipes every table when the installed versionCode differs from the stored one and saves the
	 * new value first. On a first run the stored value defaults to 0, so any nonzero versionCode
	 * wipes once; if package info cannot be read, currentVersion stays 0. It finishes by parsing
	 * the constants.
	 */
	private void init(){
		int currentVersion = 0;
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(info != null){
			currentVersion = info.versionCode;
		}
		int lastVersion = sp.getInt(PREFERENCE_KEY_LASTVERSION, 0);
		if(currentVersion != lastVersion){
			sp.edit().putInt(PREFERENCE_KEY_LASTVERSION, currentVersion).commit();
			DBUtils.clearAllTable(db);
		}
		initConstants();
	}

	/**
	 * Parses numeric codes and the refresh interval from string resources and reads the two column
	 * bar text colours. A value that is not an integer makes Integer.parseInt throw here, before
	 * any view is bound.
	 */
	private void initConstants(){
		COLCATCODE_PHOTO_TOP = Integer.parseInt(getString(R.string.COLCATCODE_PHOTO_TOP));
		COLCATCODE_PHOTO_CHINA = Integer.parseInt(getString(R.string.COLCATCODE_PHOTO_CHINA));
		COLCATCODE_PHOTO_WORLD = Integer.parseInt(getString(R.string.COLCATCODE_PHOTO_WORLD));
		COLCATCODE_PHOTO_SPORTS = Integer.parseInt(getString(R.string.COLCATCODE_PHOTO_SPORTS));
		COLCATCODE_VIDEO = Integer.parseInt(getString(R.string.COLCATCODE_VIDEO));
		COLCATCODE_NEWSRANK = Integer.parseInt(getString(R.string.COLCATCODE_NEWSRANK));
		COLCATCODE_PHOTORANK = Integer.parseInt(getString(R.string.COLCATCODE_PHOTORANK));
		COLCATCODE_VIDEORANK = Integer.parseInt(getString(R.string.COLCATCODE_VIDEORANK));
		COLCATCODE_FAVRANK = Integer.parseInt(getString(R.string.COLCATCODE_FAVRANK));
		COLCATCODE_SHARERANK = Integer.parseInt(getString(R.string.COLCATCODE_SHARERANK));
		TOPVIEW_CATEGORYRANK = Integer.parseInt(getString(R.string.TOPVIEW_CATEGORYRANK));
		UPDATETIME_INTERVAL =  Integer.parseInt(getString(R.string.UPDATE_INTERVAL));
		DEFAULT_COLOR_COLUMNBAR_TEXT_UNSELECTED = getResources().getColor(R.color.columbar_text_unselectedcolor);
		DEFAULT_COLOR_COLUMNBAR_TEXT_SELECTED = getResources().getColor(R.color.columbar_text_selectedcolor);
	}

	/**
	 * Every adapter reads the same db, and six of them share one BaseImageDownloader; this must
	 * run before setListeners and before any adapter is bound to a list.
	 */
	private void setAdapters() {
		baseImageDownloader = new BaseImageDownloader(NewsReader.this, bitmap_xinhua);
		newsPageViewAdapter_news = new NewsPageViewAdapter(this, db, baseImageDownloader);
		columnSettingsViewAdapter = new ColumnSettingsViewAdapter(this, db);
		photoPageViewAdapter = new PhotoPageViewAdapter(this, db, gridview_top);
		categoryPageViewAdapter = new CategoryPageViewAdapter(this, db);
		categoryPageViewAdapter_rank = new CategoryPageViewAdapter(this, db);
		newsPageViewAdapter_category = new NewsPageViewAdapter(this, db, baseImageDownloader);
		collectPageNewsViewAdapter = new CollectPageNewsViewAdapter(this, db, baseImageDownloader);
		collectPagePhotoViewAdapter = new CollectPagePhotoViewAdapter(this, db, baseImageDownloader);
		rankPageViewAdapter = new RankPageViewAdapter(this, db, baseImageDownloader);
		videoPageViewAdapter = new VideoPageViewAdapter(this, db, baseImageDownloader);
	}

	/**
	 * Wires every click, scroll and item handler on all five pages; the handlers use the adapters,
	 * so setAdapters must run first.
	 */
	private void setListeners() {
		listView_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row views carry a ViewHolder tag whose metadata bundle goes to DetailPage as
				// extras; the request code lets an OK result redraw the news favorites.
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				Intent intent = new Intent(NewsReader.this, DetailPage.class);
				intent.putExtras(viewHolder.metadata);
				startActivityForResult(intent, REQCODE_COLLECTNEWSRETURN);
			}
		});
		// Each click cancels any pending load-more and starts another from the current last row,
		// showing progress on the footer's own progress bar.
		footerView_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getMoreNewsTask != null) {
					getMoreNewsTask.cancel(true);
				}
				getMoreNewsTask = new GetMoreNewsTask(R.string.TOPVIEW_NEWS, newsPageViewAdapter_news, progressBar_footer_news, footerView_news);
				getMoreNewsTask.execute();
			}
		});
		overflowleft_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap scrolls the column bar 200 pixels left; the right arrow below does the
				// same in the other direction.
				hsv_news.smoothScrollTo(hsv_news.getScrollX() - 200, hsv_news.getScrollY());
			}
		});
		overflowright_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hsv_news.smoothScrollTo(hsv_news.getScrollX() + 200, hsv_news.getScrollY());
			}
		});
		// The left arrow shows once scrolled past 0, the right one while the slider's right edge
		// lies beyond the visible width less horizontal padding; with slider right 900, scrollX
		// 300, width 480 and paddings 10 and 10, 900 > 760 keeps the right arrow.
		hsv_news.setOnScrollListener(new OnHSVScrollListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if (hsv_news.getScrollX() > 0) {
					overflowleft_news.setVisibility(View.VISIBLE);
				} else {
					overflowleft_news.setVisibility(View.INVISIBLE);
				}
				if (slider_news.getRight() > hsv_news.getScrollX()
						+ hsv_news.getWidth()
						- (hsv_news.getPaddingLeft() + hsv_news.getPaddingRight())) {
					overflowright_news.setVisibility(View.VISIBLE);
				} else {
					overflowright_news.setVisibility(View.INVISIBLE);
				}
			}
		});
		// An empty slider means the columns were never built, so the button fetches the column
		// list rather than articles.
		imageButton_refresh_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (slider_news.getChildCount() == 0) {
					if (initColumnTask != null) {
						initColumnTask.cancel(true);
					}
					initColumnTask = new InitColumnTask(loadingbar_news);
					initColumnTask.execute();
				} else {
					if (refreshNewsTask != null) {
						refreshNewsTask.cancel(true);
					}
					refreshNewsTask = new RefreshNewsTask(R.string.TOPVIEW_NEWS,
							newsPageViewAdapter_news, loadingbar_news,
							footerView_news);
					refreshNewsTask.execute();
				}
			}
		});
		// Opening settings discards unsaved toggles and rebinds the list so the rows are drawn
		// again before the switcher slides up.
		imageButton_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				columnVisibility.clear();
				listView_column.setAdapter(columnSettingsViewAdapter);
				viewSwitcher_news.setInAnimation(AnimationUtils.loadAnimation(
						NewsReader.this, R.anim.push_up_in));
				viewSwitcher_news.setOutAnimation(AnimationUtils.loadAnimation(
						NewsReader.this, R.anim.push_up_out));
				viewSwitcher_news.setDisplayedChild(1);
			}
		});
		// After a save, applies the saved toggles to the column bar, recomputes spacing and the
		// right arrow, and moves to the first visible column; without a save it only slides back
		// to the news list.
		button_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int columnspacing = Integer.parseInt(getString(R.string.COLUMN_SPACING));
				int verticalspacing = Integer.parseInt(getString(R.string.COLUMN_VERTICAL_SPACING));
				if (isColumnChangeSaved) {
					int colcatcodeR = -1;
					if (!columnVisibility.isEmpty()) {
						// Keys are settings list positions used here as slider child indices, so
						// both must list the columns in the same order.
						for (int i = 0; i < slider_news.getChildCount(); i++) {
							if (columnVisibility.containsKey(i)) {
								if (columnVisibility.get(i)) {
									slider_news.getChildAt(i).setVisibility(
											View.VISIBLE);
								} else {
									slider_news.getChildAt(i)
											.setVisibility(View.GONE);
								}
							}
						}
						int sum = 0;
						int visibleNum = 0;
						int lastvisible = -1;
						// Every visible column gets right spacing and the last visible one then
						// loses it, so gaps fall only between visible columns.
						for (int i = 0; i < slider_news.getChildCount(); i++) {
							if (slider_news.getChildAt(i).getVisibility() == View.VISIBLE) {
								visibleNum++;
								View v1 = slider_news.getChildAt(i);
								TextPaint paint = ((TextView) v1).getPaint();
								float width = paint.measureText(((TextView) v1).getText().toString());
								sum += width;

								v1.setPadding(0, verticalspacing, columnspacing, verticalspacing);
								lastvisible = i;
							}
						}
						if (lastvisible != -1) {
							slider_news.getChildAt(lastvisible).setPadding(0, verticalspacing, 0, verticalspacing);
						}
						hsv_news.scrollTo(0, hsv_news.getScrollY());
						// Estimated bar width: text widths, gaps between visible columns and both
						// containers' horizontal padding; widths 60, 80 and 70 with spacing 20 and
						// paddings totalling 24 give 210 + 40 + 24 = 274.
						int viewpaddingright = slider_news.getChildCount() == 0 ? columnspacing
								: slider_news.getChildAt(0).getPaddingRight();
						int gapnum = visibleNum == 0 ? 0 : visibleNum - 1;
						sum += viewpaddingright * gapnum
								+ slider_news.getPaddingLeft()
								+ slider_news.getPaddingRight()
								+ hsv_news.getPaddingLeft()
								+ hsv_news.getPaddingRight();

						// Compared after the scroll reset above, so the right arrow shows only
						// when the estimate is wider than the viewport.
						if (sum > (hsv_news.getScrollX() + hsv_news.getWidth())) {
							overflowright_news.setVisibility(View.VISIBLE);
						} else {
							overflowright_news.setVisibility(View.GONE);
						}
						// With every column hidden, the news list is unbound and refresh disabled,
						// since no column is left to load.
						if (visibleNum == 0) {
							loadingbar_news.setVisibility(View.GONE);
							imageButton_refresh_news.setEnabled(false);
							listView_news.setAdapter(null);
							listView_news.setVisibility(View.GONE);
						} else {
							imageButton_refresh_news.setEnabled(true);
							// The first visible column becomes current; its view id is its
							// colcatcode.
							for (int j = 0; j < slider_news.getChildCount(); j++) {
								if (slider_news.getChildAt(j).getVisibility() == View.VISIBLE) {
									TextView v1 = (TextView) slider_news
											.getChildAt(j);
									colcatcodeR = v1.getId();
									switchColumn(v1, currentColumn_TextView);
									break;
								}
							}
						}
					}
					viewSwitcher_news.setInAnimation(AnimationUtils
							.loadAnimation(NewsReader.this,
									R.anim.push_down_in));
					viewSwitcher_news.setOutAnimation(AnimationUtils
							.loadAnimation(NewsReader.this,
									R.anim.push_down_out));
					viewSwitcher_news.setDisplayedChild(0);
					// colcatcodeR stays -1 when the map was empty or no column is visible, and
					// then the news list is not reloaded.
					if (colcatcodeR != -1) {
						showNewsList(colcatcodeR);
					}

					isColumnChangeSaved = false;
				} else {
					viewSwitcher_news.setInAnimation(AnimationUtils
							.loadAnimation(NewsReader.this,
									R.anim.push_down_in));
					viewSwitcher_news.setOutAnimation(AnimationUtils
							.loadAnimation(NewsReader.this,
									R.anim.push_down_out));
					viewSwitcher_news.setDisplayedChild(0);
				}
			}
		});
		// Writes only rows whose state changed, using the adapter's item id as the column key and
		// storing visibility as 1 or 0.
		button_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < listView_column.getCount(); i++) {
					if (columnVisibility.containsKey(i)) {
						DBUtils.updateDataToColumnListTable(db, (int) columnSettingsViewAdapter.getItemId(i), (columnVisibility
								.get(i) ? 1 : 0));
					}
				}
				isColumnChangeSaved = true;
				Toast.makeText(NewsReader.this, R.string.msg_saveok, Toast.LENGTH_SHORT).show();
			}
		});
		// A first tap records the new check; a second tap removes the entry, so a row flipped back
		// to its start is not written on save.
		listView_column.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ColumnSettingsViewAdapter.ColumnViewHolder cViewHolder = (ColumnSettingsViewAdapter.ColumnViewHolder) view.getTag();
				cViewHolder.checkedTextView
						.setChecked(!cViewHolder.checkedTextView.isChecked());
				if (!columnVisibility.containsKey(position)) {
					columnVisibility.put(position,
							cViewHolder.checkedTextView.isChecked());
				} else {
					columnVisibility.remove(position);
				}
			}
		});

		imageButton_refresh_photos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshPhotoTask != null) {
					refreshPhotoTask.cancel(true);
				}
				refreshPhotoTask = new RefreshPhotoTask(photoPageViewAdapter, loadingbar_photos);
				refreshPhotoTask.execute();
			}
		});

		// Cells without a tag are skipped; tagged cells carry their metadata bundle directly
		// rather than a ViewHolder.
		gridview_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view.getTag() != null) {
					Bundle metadata = (Bundle) view.getTag();
					Intent intent = new Intent(NewsReader.this, PhotoDetailPage.class);
					intent.putExtras(metadata);
					startActivityForResult(intent, REQCODE_COLLECTPHOTORETURN);
				}
			}
		});
		gridview_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view.getTag() != null) {
					Bundle metadata = (Bundle) view.getTag();
					Intent intent = new Intent(NewsReader.this, PhotoDetailPage.class);
					intent.putExtras(metadata);
					startActivityForResult(intent, REQCODE_COLLECTPHOTORETURN);
				}
			}
		});

		// Cancels any photo refresh for the old column, points the shared adapter at the new code
		// and rebinds both grids, then starts the flip; the button highlight changes only when the
		// animation ends. The three buttons below repeat these steps with their own codes.
		p_topnews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshPhotoTask != null) {
					refreshPhotoTask.cancel(true);
				}
				photoPageViewAdapter.setColcatcode(COLCATCODE_PHOTO_TOP);
				photoPageViewAdapter.notifyDataSetChanged();
				gridview_top.setAdapter(photoPageViewAdapter);
				gridview_bottom.setAdapter(photoPageViewAdapter);

				applyRotation(flipperRL, -90, 0, new RotateAnimListener(v));
			}
		});
		p_china.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshPhotoTask != null) {
					refreshPhotoTask.cancel(true);
				}
				photoPageViewAdapter.setColcatcode(COLCATCODE_PHOTO_CHINA);
				photoPageViewAdapter.notifyDataSetChanged();
				gridview_top.setAdapter(photoPageViewAdapter);
				gridview_bottom.setAdapter(photoPageViewAdapter);

				applyRotation(flipperRL, -90, 0, new RotateAnimListener(v));
			}
		});
		p_world.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshPhotoTask != null) {
					refreshPhotoTask.cancel(true);
				}
				photoPageViewAdapter.setColcatcode(COLCATCODE_PHOTO_WORLD);
				photoPageViewAdapter.notifyDataSetChanged();
				gridview_top.setAdapter(photoPageViewAdapter);
				gridview_bottom.setAdapter(photoPageViewAdapter);

				applyRotation(flipperRL, -90, 0, new RotateAnimListener(v));
			}
		});
		p_sports.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshPhotoTask != null) {
					refreshPhotoTask.cancel(true);
				}
				photoPageViewAdapter.setColcatcode(COLCATCODE_PHOTO_SPORTS);
				photoPageViewAdapter.notifyDataSetChanged();
				gridview_top.setAdapter(photoPageViewAdapter);
				gridview_bottom.setAdapter(photoPageViewAdapter);

				applyRotation(flipperRL, -90, 0, new RotateAnimListener(v));
			}
		});

		imageButton_refresh_videos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshVideoTask != null) {
					refreshVideoTask.cancel(true);
				}
				refreshVideoTask = new RefreshVideoTask(videoPageViewAdapter, loadingbar_videos);
				refreshVideoTask.execute();
			}
		});
		// Videos open in DetailPage with the video table and binding class named in extras, and
		// without a request code, so no favorites redraw follows.
		listView_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				Intent intent = new Intent(NewsReader.this, DetailPage.class);
				intent.putExtras(viewHolder.metadata);
				intent.putExtra("table", "video_list");
				intent.putExtra("classname", DetailPage.VideoMetaDataBindedToJS.class.getCanonicalName());
				startActivity(intent);
			}
		});
		footerView_videos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getMoreVideosTask != null) {
					getMoreVideosTask.cancel(true);
				}
				getMoreVideosTask = new GetMoreVideosTask(R.string.TOPVIEW_VIDEO, videoPageViewAdapter, progressBar_footer_videos, footerView_videos);
				getMoreVideosTask.execute();
			}
		});
		// Returning to the category list hides the refresh and back buttons, which only serve a
		// column's news list.
		gobackButton_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewSwitcher_category.setInAnimation(AnimationUtils.loadAnimation(NewsReader.this, R.anim.push_right_in));
				viewSwitcher_category.setOutAnimation(AnimationUtils.loadAnimation(NewsReader.this, R.anim.push_right_out));
				viewSwitcher_category.setDisplayedChild(0);
				imageButton_refresh_category.setVisibility(View.GONE);
				gobackButton_category.setVisibility(View.GONE);
			}
		});
		// Uses the shared refreshNewsTask slot, so it also cancels a news tab refresh that is
		// still running.
		imageButton_refresh_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refreshNewsTask != null) {
					refreshNewsTask.cancel(true);
				}
				refreshNewsTask = new RefreshNewsTask(R.string.TOPVIEW_NEWS,
						newsPageViewAdapter_category, loadingbar_category,
						footerView_category);
				refreshNewsTask.execute();
			}
		});
		// Shows its progress on loadingbar_category rather than on a footer progress bar.
		footerView_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getMoreNewsTask != null) {
					getMoreNewsTask.cancel(true);
				}
				getMoreNewsTask = new GetMoreNewsTask(R.string.TOPVIEW_NEWS,newsPageViewAdapter_category, loadingbar_category, footerView_category);
				getMoreNewsTask.execute();
			}
		});
		// Takes the row view's id as the column code. Online, the list is bound at first-page
		// capacity and refreshed when stale or empty; offline, cached rows are shown or a network
		// toast appears.
		listView_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gobackButton_category.setVisibility(View.VISIBLE);
				imageButton_refresh_category.setVisibility(View.VISIBLE);
				listView_category_newslist.setVisibility(View.GONE);
				listView_category_newslist.setAdapter(null);
				TextView textView_category = (TextView) view
						.findViewById(R.id.textView_category);
				textView_category_column.setText(textView_category.getText());
				viewSwitcher_category.setInAnimation(AnimationUtils
						.loadAnimation(NewsReader.this, R.anim.push_left_in));
				viewSwitcher_category.setOutAnimation(AnimationUtils
						.loadAnimation(NewsReader.this, R.anim.push_left_out));
				viewSwitcher_category.setDisplayedChild(1);
				loadingbar_category.setVisibility(View.VISIBLE);
				int colcatcodeR = view.getId();
				if (refreshNewsTask != null) {
					refreshNewsTask.cancel(true);
				}
				newsPageViewAdapter_category.setColcatcode(colcatcodeR);
				if (Tools.CheckNetwork(NewsReader.this)) {
					newsPageViewAdapter_category.setCapacity(NewsPageViewAdapter.DEFAULT_CAPACITY);
					listView_category_newslist.setAdapter(newsPageViewAdapter_category);
					// Staleness uses the category page's single stamp, which every category
					// shares.
					if ((updatetime_category + UPDATETIME_INTERVAL < Calendar
							.getInstance().getTimeInMillis()) 
							|| newsPageViewAdapter_category.getNewsCount() <= 0) {
						refreshNewsTask = new RefreshNewsTask(
								R.string.TOPVIEW_NEWS,
								newsPageViewAdapter_category,
								loadingbar_category, footerView_category);
						refreshNewsTask.execute();
					} else {
						loadingbar_category.setVisibility(View.GONE);
						if (newsPageViewAdapter_category.getNewsCount() > 0) {
							listView_category_newslist
									.setVisibility(View.VISIBLE);
						} else {
							listView_category_newslist.setVisibility(View.GONE);
						}
					}
				} else {
					loadingbar_category.setVisibility(View.GONE);
					if (newsPageViewAdapter_category.getNewsCount() > 0) {
						newsPageViewAdapter_category.setCapacity(NewsPageViewAdapter.DEFAULT_CAPACITY);
						listView_category_newslist.setAdapter(newsPageViewAdapter_category);
						listView_category_newslist.setVisibility(View.VISIBLE);
						loadingbar_category.setVisibility(View.GONE);
					} else {
						listView_category_newslist.setVisibility(View.GONE);
						loadingbar_category.setVisibility(View.GONE);
						Toast.makeText(NewsReader.this, R.string.error_network, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		listView_category_newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				Intent intent = new Intent(NewsReader.this, DetailPage.class);
				intent.putExtras(viewHolder.metadata);
				startActivityForResult(intent, REQCODE_COLLECTNEWSRETURN);
			}
		});

		// Others Page
		imageButton_refresh_others.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the video table, showing progress on the more page's loading bar.
				if (refreshVideoTask != null) {
					refreshVideoTask.cancel(true);
				}
				refreshVideoTask = new RefreshVideoTask(videoPageViewAdapter,
						loadingbar_others);
				refreshVideoTask.execute();
			}
		});

		// Goes back one level: from a category's news list to the category rank list, from a rank
		// list to the rank menu, and otherwise to the menu, hiding the header buttons; rank menu,
		// news rank, back, back shows child 3, then 1, then 3, then 0.
		gobackButton_others.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingbar_others.setVisibility(View.GONE);
				viewFlipper_others.setInAnimation(AnimationUtils.loadAnimation(
						NewsReader.this, R.anim.push_right_in));
				viewFlipper_others.setOutAnimation(AnimationUtils
						.loadAnimation(NewsReader.this, R.anim.push_right_out));
				if (isRankNewsListShowed) {
					viewSwitcher_others_category
							.setInAnimation(AnimationUtils.loadAnimation(
									NewsReader.this, R.anim.push_right_in));
					viewSwitcher_others_category
							.setOutAnimation(AnimationUtils.loadAnimation(
									NewsReader.this, R.anim.push_right_out));

					// Only the switcher changes; the flipper stays on the category rank list, and
					// isRankListShowed is set so the next back returns to the rank menu.
					viewSwitcher_others_category.setDisplayedChild(0);

					isRankNewsListShowed = false;
					isRankListShowed = true;
				} else {
					if (isFavoriteListShowed) {
						isFavoriteListShowed = false;
					}

					if (!isRankListShowed) {
						viewFlipper_others.setDisplayedChild(0);
						gobackButton_others.setVisibility(View.GONE);
						imageButton_refresh_others.setVisibility(View.GONE);
						imageButton_remove_others.setVisibility(View.GONE);
					} else {
						isRankListShowed = false;
						viewFlipper_others.setDisplayedChild(3);
					}
				}
			}
		});
		listView_others.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				// Only rows tagged "rank" open anything. TYPE_VIDEO rows open as a video without
				// waiting for a result. Other types use the request code whose OK result redraws
				// the news favorites.
				if (viewHolder.metadata.getString("type").equals("rank")) {
					if (rankPageViewAdapter.getItemViewType(position) == RankPageViewAdapter.TYPE_VIDEO) {
						Intent intent = new Intent(NewsReader.this, DetailPage.class);
						intent.putExtras(viewHolder.metadata);
						intent.putExtra("table", "rank_list");
						intent.putExtra("classname", DetailPage.VideoMetaDataBindedToJS.class.getCanonicalName());
						startActivity(intent);
					} else {
						Intent intent = new Intent(NewsReader.this, DetailPage.class);
						intent.putExtras(viewHolder.metadata);
						intent.putExtra("table", "rank_list");
						startActivityForResult(intent, REQCODE_COLLECTNEWSRETURN);
					}
				}
			}
		});
		// Opens child 5 and refreshes whichever favorites list is shown, binding its adapter on
		// first use.
		others_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFavoriteListShowed = true;
				viewFlipper_others.setInAnimation(AnimationUtils.loadAnimation(
						NewsReader.this, R.anim.push_left_in));
				viewFlipper_others.setOutAnimation(AnimationUtils
						.loadAnimation(NewsReader.this, R.anim.push_left_out));
				viewFlipper_others.setDisplayedChild(5);
				gobackButton_others.setVisibility(View.VISIBLE);
				imageButton_remove_others.setVisibility(View.VISIBLE);
				if (isCollectNewsShowed) {
					if (listView_collect.getAdapter() != null) {
						collectPageNewsViewAdapter.notifyDataSetChanged();
					} else {
						listView_collect.setAdapter(collectPageNewsViewAdapter);
					}
				} else {
					if (gridView_collect.getAdapter() != null) {
						collectPagePhotoViewAdapter.notifyDataSetChanged();
					} else {
						gridView_collect.setAdapter(collectPagePhotoViewAdapter);
					}
				}
			}
		});
		// Asks first, naming news or photos according to isCollectNewsShowed; only confirm calls
		// clearFavs.
		imageButton_remove_others
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(NewsReader.this)
								.setTitle(R.string.app_name)
								.setMessage(
										isCollectNewsShowed ? R.string.clearfav_news_ask
												: R.string.clearfav_photos_ask)
								.setNegativeButton(R.string.cancel, 
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
								.setPositiveButton(R.string.confirm, 
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										clearFavs();
										Toast.makeText(
												NewsReader.this,
												getString(R.string.clearfav_success),
												Toast.LENGTH_SHORT).show();
									}
								}).show();
					}
				});
		listView_collect
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ViewHolder viewHolder = (ViewHolder) view.getTag();
						Intent intent = new Intent(NewsReader.this, DetailPage.class);
						intent.putExtras(viewHolder.metadata);
						intent.putExtra("table", "collect_list");
						startActivityForResult(intent, REQCODE_COLLECTNEWSRETURN);
					}
				});
		gridView_collect
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle metadata = (Bundle) view.getTag();
						Intent intent = new Intent(NewsReader.this, PhotoDetailPage.class);
						intent.putExtras(metadata);
						intent.putExtra("table", "collect_list");
						startActivityForResult(intent, REQCODE_COLLECTPHOTORETURN);
					}
				});
		// Acts only when switching from photos, so repeated taps on the selected tab change
		// nothing; the photo tab below mirrors this.
		textView_collect_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isCollectNewsShowed) {
					isCollectNewsShowed = true;
					textView_collect_photo
							.setBackgroundResource(R.drawable.collect_unselected);
					textView_collect_news
							.setBackgroundResource(R.drawable.collect_selected);
					listView_collect
							.setAdapter(collectPageNewsViewAdapter);
					gridView_collect.setVisibility(View.GONE);
					listView_collect.setVisibility(View.VISIBLE);
				}
			}
		});
		textView_collect_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCollectNewsShowed) {
					isCollectNewsShowed = false;
					textView_collect_news
							.setBackgroundResource(R.drawable.collect_unselected);
					textView_collect_photo
							.setBackgroundResource(R.drawable.collect_selected);
					gridView_collect
							.setAdapter(collectPagePhotoViewAdapter);
					listView_collect.setVisibility(View.GONE);
					gridView_collect.setVisibility(View.VISIBLE);
				}
			}
		});
		others_rank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewFlipper_others.setInAnimation(AnimationUtils.loadAnimation(NewsReader.this, R.anim.push_left_in));
				viewFlipper_others.setOutAnimation(AnimationUtils.loadAnimation(NewsReader.this, R.anim.push_left_out));
				viewFlipper_others.setDisplayedChild(3);
				gobackButton_others.setVisibility(View.VISIBLE);
			}
		});
		// Unbinds the old rows before the flip so an earlier rank does not show while this one
		// loads; the photo, video, favorite and share ranks below follow the same steps with their
		// own codes.
		textView_newsrank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView_others.setAdapter(null);
				viewFlipper_others.setInAnimation(AnimationUtils.loadAnimation(
						NewsReader.this, R.anim.push_left_in));
				viewFlipper_others.setOutAnimation(AnimationUtils
						.loadAnimation(NewsReader.this, R.anim.push_left_out));
				viewFlipper_others.setDisplayedChild(1);
				isRankListShowed = true;
				gobackButton_others.setVisibility(View.VISIBLE);
				showRankList(COLCATCODE_NEWSRANK);
			}
		});
		textView_photorank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView_others.setAdapter(null);
				viewFlipper_others.setInAnimation(AnimationUtils.loadAnimation(
						NewsReader.this, R.anim.push_left_in));
				viewFlipper_others.setOutAnimation(AnimationUtils
						.loadAnimation(NewsReader.this, R.anim.push_left_out));
				viewFlipper_others.setDisplayedChild(1);
				isRankListShowed = true;
				gobackButton_others.setVisibility(View.VISIBLE);
				showRankList(COLCATCODE_PHOTORANK);
			}
		});
		textView_videorank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView_others.setAdapter(null);
				viewFlipper_others.setInAnimation(AnimationUtils.loadAnimation(
						NewsReader.this, R.anim.push_left_in));
				viewFlipper_others.setOutAnimation(AnimationUtils
						.loadAnimation(NewsReader.this, R.anim.push_left_out));
				viewFlipper_others.setDisplayedChild(1);
				isRankListShowed = true;
				gobackButton_others.setVisibility(View.VISIBLE);
				showRankList(COLCATCODE_VIDEORANK);
			}
		});

		// Loads the category list for the rank page once: when both list and adapter are empty it
		// fetches online on a worker thread that inserts rows and posts MSG_INITOTHERSCATEGORY,
		// while a filled adapter is simply bound.
		textView_categoryrank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView_others.setAdapter(null);
				viewFlipper_others.setInAnimation(AnimationUtils.loadAnimation(
						NewsReader.this, R.anim.push_left_in));
				viewFlipper_others.setOutAnimation(AnimationUtils
						.loadAnimation(NewsReader.this, R.anim.push_left_out));
				viewFlipper_others.setDisplayedChild(4);
				isRankListShowed = true;
				gobackButton_others.setVisibility(View.VISIBLE);
				if (listView_others_category.getCount() == 0) {
					if (categoryPageViewAdapter_rank.getCount() <= 0) {
						if (Tools.CheckNetwork(NewsReader.this)) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									ArrayList<HashMap<String, String>> arrayList = ColumnResolver
											.getColumnList(TOPVIEW_CATEGORYRANK,
													NewsReader.this);
									for (int i = 0; i < arrayList.size(); i++) {
										HashMap<String, String> hashMap = arrayList
												.get(i);
										DBUtils.insertDataToCategoryListTable(
												db,
												Integer.parseInt(hashMap
														.get("colcatcode")),
												hashMap.get("cnname"),
												hashMap.get("enname"),
												hashMap.get("esname"),
												hashMap.get("frname"),
												hashMap.get("runame"),
												Integer.parseInt(hashMap
														.get("seqnum")),
												Integer.parseInt(hashMap
														.get("topview")));
									}
									Message msg = Message.obtain(mHandler,
											MSG_INITOTHERSCATEGORY);
									msg.sendToTarget();
								}
							}).start();
						} else {
							Toast.makeText(NewsReader.this,
									R.string.error_network, Toast.LENGTH_SHORT).show();
						}
					} else {
						listView_others_category.setAdapter(categoryPageViewAdapter_rank);
					}
				}
			}
		});
		// Follows the category tab's handler but uses the more page's views and bar, and sets the
		// flags so back returns to the category rank list.
		listView_others_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listView_others_category_newslist.setVisibility(View.GONE);
				listView_others_category_newslist.setAdapter(null);
				TextView textView_category = (TextView) view
						.findViewById(R.id.textView_category);
				textView_others_category_column.setText(textView_category
						.getText());
				viewSwitcher_others_category.setInAnimation(AnimationUtils
						.loadAnimation(NewsReader.this, R.anim.push_left_in));
				viewSwitcher_others_category.setOutAnimation(AnimationUtils
						.loadAnimation(NewsReader.this, R.anim.push_left_out));
				viewSwitcher_others_category.setDisplayedChild(1);
				isRankListShowed = false;
				isRankNewsListShowed = true;
				loadingbar_others.setVisibility(View.VISIBLE);
				int colcatcodeR = view.getId();
				if (refreshNewsTask != null) {
					refreshNewsTask.cancel(true);
				}
				newsPageViewAdapter_category.setColcatcode(colcatcodeR);
				if (Tools.CheckNetwork(NewsReader.this)) {
					newsPageViewAdapter_category.setCapacity(NewsPageViewAdapter.DEFAULT_CAPACITY);
					listView_others_category_newslist.setAdapter(newsPageViewAdapter_category);
					if ((updatetime_category + UPDATETIME_INTERVAL < Calendar
							.getInstance().getTimeInMillis()) 
							|| newsPageViewAdapter_category.getNewsCount() <= 0) {
						refreshNewsTask = new RefreshNewsTask(
								R.string.TOPVIEW_NEWS,
								newsPageViewAdapter_category,
								loadingbar_others, footerView_others);
						refreshNewsTask.execute();
					} else {
						loadingbar_others.setVisibility(View.GONE);
						if (newsPageViewAdapter_category.getNewsCount() > 0) {
							listView_others_category_newslist.setVisibility(View.VISIBLE);
						} else {
							listView_others_category_newslist.setVisibility(View.GONE);
						}
					}
				} else {
					loadingbar_others.setVisibility(View.GONE);
					if (newsPageViewAdapter_category.getNewsCount() > 0) {
						newsPageViewAdapter_category.setCapacity(NewsPageViewAdapter.DEFAULT_CAPACITY);
						listView_others_category_newslist.setAdapter(newsPageViewAdapter_category);
						listView_others_category_newslist.setVisibility(View.VISIBLE);
						loadingbar_category.setVisibility(View.GONE);
					} else {
						listView_others_category_newslist.setVisibility(View.GONE);
						loadingbar_others.setVisibility(View.GONE);
						Toast.makeText(NewsReader.this, R.string.error_network, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		listView_others_category_newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				Intent intent = new Intent(NewsReader.this, DetailPage.class);
				intent.putExtras(viewHolder.metadata);
				startActivityForResult(intent, REQCODE_COLLECTNEWSRETURN);
			}
		});
		textView_favrank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView_others.setAdapter(null);
				viewFlipper_others.setInAnimation(AnimationUtils.loadAnimation(
						NewsReader.this, R.anim.push_left_in));
				viewFlipper_others.setOutAnimation(AnimationUtils
						.loadAnimation(NewsReader.this, R.anim.push_left_out));
				viewFlipper_others.setDisplayedChild(1);
				isRankListShowed = true;
				gobackButton_others.setVisibility(View.VISIBLE);
				showRankList(COLCATCODE_FAVRANK);
			}
		});
		textView_sharerank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView_others.setAdapter(null);
				viewFlipper_others.setInAnimation(AnimationUtils.loadAnimation(
						NewsReader.this, R.anim.push_left_in));
				viewFlipper_others.setOutAnimation(AnimationUtils
						.loadAnimation(NewsReader.this, R.anim.push_left_out));
				viewFlipper_others.setDisplayedChild(1);
				isRankListShowed = true;
				gobackButton_others.setVisibility(View.VISIBLE);
				showRankList(COLCATCODE_SHARERANK);
			}
		});
		// Settings is flipper child 2; the back button returns from it straight to the menu.
		others_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewFlipper_others.setInAnimation(AnimationUtils.loadAnimation(NewsReader.this, R.anim.push_left_in));
				viewFlipper_others.setOutAnimation(AnimationUtils.loadAnimation(NewsReader.this, R.anim.push_left_out));
				viewFlipper_others.setDisplayedChild(2);
				gobackButton_others.setVisibility(View.VISIBLE);
			}
		});
		// Confirmed by a dialog before clearCache wipes the tables and the cache folder.
		textView_clearcache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NewsReader.this)
						.setTitle(R.string.app_name)
						.setMessage(R.string.clearcache_ask)
						.setNegativeButton(R.string.cancel, 
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setPositiveButton(R.string.confirm, 
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								clearCache();
							}
						}).show();
			}
		});
	}

	/**
	 * Opens a rank list. Online, rows are fetched on a worker thread and shown through
	 * MSG_RANKLIST, which drops the reply if another rank was chosen meanwhile. Offline, the list
	 * is shown only when the rank-list table has cached rows for the code.
	 */
	private void showRankList(int colcatcodeR) {
		// Recorded before the fetch starts so MSG_RANKLIST can compare its reply against it.
		currentRankColumn = colcatcodeR;
		loadingbar_others.setVisibility(View.VISIBLE);
		if (Tools.CheckNetwork(NewsReader.this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<HashMap<String, String>> arrayList = ArticleResolver
							.getAritcleList(NewsReader.this, Integer
									.parseInt(getString(R.string.TOPVIEW_OTHERS)),
									colcatcodeR);
					if (arrayList != null) {
						// Rows go into the rank table along with their ratio; MSG_RANKLIST then
						// binds the adapter for this code.
						for (int i = 0; i < arrayList.size(); i++) {
							HashMap<String, String> hashMap = arrayList.get(i);
							DBUtils.insertDataToRankListTable(
									db,
									Integer.parseInt(hashMap.get("articleid")),
									Integer.parseInt(hashMap.get("colcatcode")),
									hashMap.get("abstract"),
									hashMap.get("contenturi"),
									hashMap.get("pubtime"),
									Integer.parseInt(hashMap.get("ruleid")),
									hashMap.get("thumburi"),
									hashMap.get("title"),
									Integer.parseInt(hashMap.get("topview")),
									Integer.parseInt(hashMap.get("ratio")));
						}
						Message msg = Message.obtain(mHandler, MSG_RANKLIST);
						Bundle bundle = new Bundle();
						bundle.putInt("colcatcode", colcatcodeR);
						msg.setData(bundle);
						msg.sendToTarget();
					} else {
						Message msg = Message.obtain(mHandler, MSG_ERRORLOADING);
						Bundle bundle = new Bundle();
						bundle.putInt(TOPCOLUMN, TOPCOLUMN_OTHERS);
						msg.setData(bundle);
						msg.sendToTarget();
					}
				}
			}).start();
		} else {
			loadingbar_others.setVisibility(View.GONE);
			// getRankCount counts cached rank rows for the code, so offline a previously fetched
			// rank still opens.
			if (DBUtils.getRankCount(db, colcatcodeR) > 0) {
				rankPageViewAdapter.setColcatcode(colcatcodeR);
				listView_others.setAdapter(rankPageViewAdapter);
				listView_others.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(NewsReader.this, R.string.error_network,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Starts a 200 ms accelerating Rotate3dAnimation about the view's centre from start to end;
	 * fillAfter keeps the last frame and the listener runs when it ends. The centre comes from the
	 * current size, so the view must already be laid out.
	 */
	private void applyRotation(View view, float start, float end, RotateAnimListener rotateAnimListener) {
		final float centerX = view.getWidth() / 2.0f;
		final float centerY = view.getHeight() / 2.0f;

		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 0, true);
		rotation.setDuration(200);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(rotateAnimListener);

		view.startAnimation(rotation);
	}

	/**
	 * Refreshes the current photo column: an empty grid always fetches, a filled one only once
	 * updatetime_photos is stale. No network check is made here; RefreshPhotoTask checks and
	 * reports -1 when offline.
	 */
	public void fireRefreshPhotoTask() {
		if(photoPageViewAdapter.getCount() > 0){
			if ((updatetime_photos + UPDATETIME_INTERVAL < Calendar
					.getInstance().getTimeInMillis())) {
				if (refreshPhotoTask != null) {
					refreshPhotoTask.cancel(true);
				}
				refreshPhotoTask = new RefreshPhotoTask(photoPageViewAdapter,
						loadingbar_photos);
				refreshPhotoTask.execute();
			}
		}else{
			if (refreshPhotoTask != null) {
				refreshPhotoTask.cancel(true);
			}
			refreshPhotoTask = new RefreshPhotoTask(photoPageViewAdapter,
					loadingbar_photos);
			refreshPhotoTask.execute();
		}
	}

	/**
	 * Builds a tab indicator as a vertical LinearLayout holding one TextView, drawing tab 1 as
	 * current in white and the rest in grey. onTabSelect relies on this shape when it casts child
	 * 0 to TextView; an index outside 1 to 5 gives an unstyled TextView.
	 */
	private View getTitleView(int tabIndex) {
		LinearLayout titleLayout = new LinearLayout(this);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setPadding(0, 2, 0, 0);

		TextView titleText = new TextView(this);
		titleText.setGravity(Gravity.CENTER);
		switch (tabIndex) {
		case 1:
			Drawable drawable = getResources().getDrawable(
					R.drawable.main_news_current);
			titleText.setBackgroundDrawable(drawable);
			titleText.setText(R.string.tab_news);
			titleText.setTextAppearance(this, R.style.tab_text_style);
			titleText.setTextColor(Color.WHITE);
			titleText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			break;
		case 2:
			drawable = getResources().getDrawable(R.drawable.main_photos);
			titleText.setBackgroundDrawable(drawable);
			titleText.setText(R.string.tab_photos);
			titleText.setTextAppearance(this, R.style.tab_text_style);
			titleText.setTextColor(Color.GRAY);
			titleText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			break;
		case 3:
			drawable = getResources().getDrawable(R.drawable.main_videos);
			titleText.setBackgroundDrawable(drawable);
			titleText.setText(R.string.tab_videos);
			titleText.setTextAppearance(this, R.style.tab_text_style);
			titleText.setTextColor(Color.GRAY);
			titleText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			break;
		case 4:
			drawable = getResources().getDrawable(R.drawable.main_category);
			titleText.setBackgroundDrawable(drawable);
			titleText.setText(R.string.tab_category);
			titleText.setTextAppearance(this, R.style.tab_text_style);
			titleText.setTextColor(Color.GRAY);
			titleText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			break;
		case 5:
			drawable = getResources().getDrawable(R.drawable.main_more);
			titleText.setBackgroundDrawable(drawable);
			titleText.setText(R.string.tab_others);
			titleText.setTextAppearance(this, R.style.tab_text_style);
			titleText.setTextColor(Color.GRAY);
			titleText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			break;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Integer.parseInt(getString(R.string.TAB_ICON_HEIGHT)));
		titleLayout.addView(titleText, layoutParams);

		return titleLayout;
	}

	/**
	 * Repaints all five indicators, then loads data for the chosen tab: news builds columns or
	 * refreshes when empty or stale, photos and videos refresh when empty or when stale and
	 * online, categories fetch on a worker thread, and the more tab loads nothing.
	 */
	private void onTabSelect(int tabIndex) {
		Drawable[] defaultIcons = { 
				getResources().getDrawable(R.drawable.main_news), 
				getResources().getDrawable(R.drawable.main_photos),
				getResources().getDrawable(R.drawable.main_videos), 
				getResources().getDrawable(R.drawable.main_category),
				getResources().getDrawable(R.drawable.main_more) };
		Drawable[] currentIcons = { 
				getResources().getDrawable(R.drawable.main_news_current), 
				getResources().getDrawable(R.drawable.main_photos_current),
				getResources().getDrawable(R.drawable.main_videos_current),
				getResources().getDrawable(R.drawable.main_category_current),
				getResources().getDrawable(R.drawable.main_more_current) };
		// The fixed count of 5 matches the tabs added in onCreate; both icon arrays are indexed in
		// tab order.
		for (int i = 0; i < 5; i++) {
			if (i == tabIndex) {
				TextView tabText = (TextView) ((LinearLayout) tabHost.getTabWidget().getChildAt(i)).getChildAt(0);
				tabText.setBackgroundDrawable(currentIcons[i]);
				tabText.setTextColor(Color.WHITE);
			} else {
				TextView tabText = (TextView) ((LinearLayout) tabHost.getTabWidget().getChildAt(i)).getChildAt(0);
				tabText.setBackgroundDrawable(defaultIcons[i]);
				tabText.setTextColor(Color.GRAY);
			}
		}
		switch (tabIndex) {
		case 0:
			if (slider_news.getChildCount() != 0) {
				if (newsPageViewAdapter_news.getNewsCount() > 0) {
					listView_news.setVisibility(View.VISIBLE);
					// A stale refresh needs the network, but an empty list refreshes regardless
					// and lets the task report the failure.
					if ((updatetime_news + UPDATETIME_INTERVAL < Calendar
							.getInstance().getTimeInMillis()) 
							&& Tools.CheckNetwork(NewsReader.this)) {
						if (refreshNewsTask != null) {
							refreshNewsTask.cancel(true);
						}
						refreshNewsTask = new RefreshNewsTask(R.string.TOPVIEW_NEWS, newsPageViewAdapter_news,loadingbar_news, footerView_news);
						refreshNewsTask.execute();
					}
				} else {
					listView_news.setVisibility(View.GONE);
					if (refreshNewsTask != null) {
						refreshNewsTask.cancel(true);
					}
					refreshNewsTask = new RefreshNewsTask(R.string.TOPVIEW_NEWS, newsPageViewAdapter_news,loadingbar_news, footerView_news);
					refreshNewsTask.execute();
				}
			} else {
				if (initColumnTask != null) {
					initColumnTask.cancel(true);
				}
				initColumnTask = new InitColumnTask(loadingbar_news);
				initColumnTask.execute();
			}
			// fall through: the photo list is checked as well
		case 1:
			if (photoPageViewAdapter.getCount() > 0) {
				if ((updatetime_photos + UPDATETIME_INTERVAL < Calendar
						.getInstance().getTimeInMillis()) 
						&& Tools.CheckNetwork(NewsReader.this)) {
					if (refreshPhotoTask != null) {
						refreshPhotoTask.cancel(true);
					}
					refreshPhotoTask = new RefreshPhotoTask(photoPageViewAdapter, loadingbar_photos);
					refreshPhotoTask.execute();
				}
			} else {
				if (refreshPhotoTask != null) {
					refreshPhotoTask.cancel(true);
				}
				refreshPhotoTask = new RefreshPhotoTask(photoPageViewAdapter,loadingbar_photos);
				refreshPhotoTask.execute();
			}
			break;
		case 2:
			if (videoPageViewAdapter.getCount() > 0) {
				if ((updatetime_videos + UPDATETIME_INTERVAL < Calendar
						.getInstance().getTimeInMillis()) 
						&& Tools.CheckNetwork(NewsReader.this)) {
					if (refreshVideoTask != null) {
						refreshVideoTask.cancel(true);
					}
					refreshVideoTask = new RefreshVideoTask(videoPageViewAdapter, loadingbar_videos);
					refreshVideoTask.execute();
				}
			} else {
				listView_videos.setVisibility(View.GONE);
				if (refreshVideoTask != null) {
					refreshVideoTask.cancel(true);
				}
				refreshVideoTask = new RefreshVideoTask(videoPageViewAdapter, loadingbar_videos);
				refreshVideoTask.execute();
			}
			break;
		case 3:
			// Fetches when no categories exist at all, or when some exist but the stamp is stale
			// and the network is up; otherwise the cached list is shown.
			if ((categoryPageViewAdapter.getCount() <= 0 
					|| (categoryPageViewAdapter.getCount() > 0 
					&& (updatetime_category + UPDATETIME_INTERVAL < Calendar
					.getInstance().getTimeInMillis()) && Tools.CheckNetwork(NewsReader.this)))) {
				if (categoryPageViewAdapter.getCount() <= 0) {
					listView_category.setVisibility(View.GONE);
				}
				if (Tools.CheckNetwork(NewsReader.this)) {
					loadingbar_category.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							ArrayList<HashMap<String, String>> arrayList = ColumnResolver.getColumnList(Integer.parseInt(getString(R.string.TOPVIEW_CATEGORY)),
									NewsReader.this);
							// The table is replaced only when the reply has rows, so a failed
							// fetch keeps the old categories.
							if (arrayList != null && arrayList.size() > 0) {
								DBUtils.deleteDataFromCategoryListTable(db);
								for (int i = 0; i < arrayList.size(); i++) {
									HashMap<String, String> hashMap = arrayList.get(i);
									DBUtils.insertDataToCategoryListTable(db,
											Integer.parseInt(hashMap
													.get("colcatcode")),
											hashMap.get("cnname"),
											hashMap.get("enname"),
											hashMap.get("esname"),
											hashMap.get("frname"),
											hashMap.get("runame"),
											Integer.parseInt(hashMap
													.get("seqnum")),
											Integer.parseInt(hashMap
													.get("topview")));
								}
							}
							Message msg = Message
									.obtain(mHandler, MSG_INITCATEGORY);
							msg.sendToTarget();
						}
					}).start();
				} else {
					Toast.makeText(NewsReader.this, R.string.error_network, Toast.LENGTH_SHORT).show();
				}
			} else {
				listView_category.setAdapter(categoryPageViewAdapter);
				listView_category.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			break;
		}
	}

	/**
	 * Fetches and stores the column list on the calling thread, deleting old rows only once a
	 * nonempty reply is in hand. It returns false only for an empty reply; offline it returns true
	 * without touching the table, so callers must recheck the column count.
	 */
	private boolean initColumnlist() {
		if (Tools.CheckNetwork(NewsReader.this)) {
			ArrayList<HashMap<String, String>> arrayList = ColumnResolver.getColumnList(Integer.parseInt(getString(R.string.TOPVIEW_NEWS)),
					NewsReader.this);
			if (arrayList.size() != 0) {
				db.execSQL("delete from column_list");
				for (int i = 0; i < arrayList.size(); i++) {
					HashMap<String, String> hashMap = arrayList.get(i);
					DBUtils.insertDataToColumnListTable(db, Integer
							.parseInt(hashMap.get("colcatcode")), hashMap
							.get("cnname"), hashMap
							.get("enname"), hashMap
							.get("esname"), hashMap
							.get("frname"), hashMap
							.get("runame"), Integer
							.parseInt(hashMap.get("seqnum")), Integer
							.parseInt(hashMap.get("topview")));
				}
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Rebuilds the news column bar from the column table, one TextView per row with id set to
	 * colcatcode, tag set to seqnum and hidden unless visible is 1. The first visible column is
	 * selected, or child 0 when none is visible, and the right arrow follows the estimated width.
	 * An empty table returns false and hides the bar.
	 */
	private boolean setColumnlist() {
		int sum = 0;
		int visibleNum = 0;
		boolean isfirstout = false;
		int columnspacing = Integer.parseInt(getString(R.string.COLUMN_SPACING));
		int verticalspacing = Integer.parseInt(getString(R.string.COLUMN_VERTICAL_SPACING));
		slider_news.removeAllViews();
		Cursor cursor = DBUtils.getDataFromColumnListTable(db);
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				TextView textView = new TextView(this);
				textView.setText(cursor
						.getString(cursor
								.getColumnIndex(getString(R.string.DEFAULT_COLUMN_NAME))));
				textView.setTextAppearance(this,
						R.style.columnbar_text_style);
				textView.setShadowLayer(0.5f, 1f, 1f, Color.parseColor("#ff000000"));
				textView.setTag(cursor.getString(cursor
						.getColumnIndex("seqnum")));
				textView.setId(Integer
						.parseInt(cursor.getString(cursor
								.getColumnIndex("colcatcode"))));
				textView.setVisibility(cursor
						.getInt(cursor.getColumnIndex("visible")) == 1 ? View.VISIBLE
						: View.GONE);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				// Only the last row loses its right spacing here, hidden or not; button_goback
				// later recomputes the spacing by visibility.
				if (!cursor.isLast()) {
					textView.setPadding(0, verticalspacing, columnspacing, verticalspacing);
				} else {
					textView.setPadding(0, verticalspacing, 0, verticalspacing);
				}
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking the column that is already current does nothing; textView and v
						// are the same view.
						if (currentColumn_TextView != v) {
							switchColumn(textView, currentColumn_TextView);
							showNewsList(v.getId());
						}
					}
				});
				slider_news.addView(textView);
			}
			cursor.close();
			for (int i = 0; i < slider_news.getChildCount(); i++) {
				if (slider_news.getChildAt(i).getVisibility() == View.VISIBLE) {
					visibleNum++;
					View v1 = slider_news.getChildAt(i);
					TextPaint paint = ((TextView) v1).getPaint();
					float width = paint.measureText(((TextView) v1).getText().toString());
					sum += width;
					if(!isfirstout){
						currentColumn_TextView = (TextView) slider_news.getChildAt(i);
						switchColumn(currentColumn_TextView, null);
						isfirstout = true;
					}
				}
			}
			int viewpaddingright = slider_news.getChildCount() == 0 ? columnspacing
					: slider_news.getChildAt(0).getPaddingRight();
			// The number of gaps is one less than the number of visible columns: 4 visible give 3
			// gaps, none give 0.
			int gapnum = visibleNum == 0 ? 0 : visibleNum - 1;
			sum += viewpaddingright * gapnum
					+ slider_news.getPaddingLeft()
					+ slider_news.getPaddingRight()
					+ hsv_news.getPaddingLeft()
					+ hsv_news.getPaddingRight();

			if (sum > hsv_news.getScrollX() + hsv_news.getWidth()) {
				overflowright_news.setVisibility(View.VISIBLE);
			} else {
				overflowright_news.setVisibility(View.GONE);
			}
			
			
			// With no visible column, child 0 is highlighted anyway so that currentColumn still
			// names a column.
			if (!isfirstout) {
				currentColumn_TextView = (TextView) slider_news.getChildAt(0);
				switchColumn(currentColumn_TextView, null);
			}
			return true;
		} else {
			cursor.close();
			slider_news.removeAllViews();
			columnbar_news.setVisibility(View.GONE);
			return false;
		}
	}

	/**
	 * Recolours the old and new labels and records the new one as current; a null newColumn
	 * changes nothing, and a null oldColumn only colours the new one.
	 */
	private void switchColumn(TextView newColumn, TextView oldColumn) {
		if(newColumn != null){
			if (oldColumn != null) {
				oldColumn.setTextColor(DEFAULT_COLOR_COLUMNBAR_TEXT_UNSELECTED);
				newColumn.setTextColor(DEFAULT_COLOR_COLUMNBAR_TEXT_SELECTED);
			} else {
				newColumn.setTextColor(DEFAULT_COLOR_COLUMNBAR_TEXT_SELECTED);
			}
			currentColumn = newColumn.getId();
			currentColumn_TextView = newColumn;
		}
	}

	/**
	 * Hides and unbinds the list and cancels any refresh aimed at the old column first. Online, it
	 * binds at first-page capacity and refreshes when stale or empty; offline, it shows cached
	 * rows or a network toast.
	 */
	private void showNewsList(int colcatcode) {
		listView_news.setVisibility(View.GONE);
		listView_news.setAdapter(null);
		if (refreshNewsTask != null) {
			refreshNewsTask.cancel(true);
		}
		newsPageViewAdapter_news.setColcatcode(colcatcode);
		if (Tools.CheckNetwork(NewsReader.this)) {
			newsPageViewAdapter_news.setCapacity(NewsPageViewAdapter.DEFAULT_CAPACITY);
			listView_news.setAdapter(newsPageViewAdapter_news);
			if ((updatetime_news + UPDATETIME_INTERVAL < Calendar.getInstance().getTimeInMillis()) 
					|| newsPageViewAdapter_news.getNewsCount() <= 0) {
				refreshNewsTask = new RefreshNewsTask(R.string.TOPVIEW_NEWS, newsPageViewAdapter_news,
						loadingbar_news, footerView_news);
				refreshNewsTask.execute();
			} else {
				loadingbar_news.setVisibility(View.GONE);
				if (newsPageViewAdapter_news.getNewsCount() > 0) {
					listView_news.setVisibility(View.VISIBLE);
				} else {
					listView_news.setVisibility(View.GONE);
				}
			}
		} else {
			if (newsPageViewAdapter_news.getNewsCount() > 0) {
				newsPageViewAdapter_news.setCapacity(NewsPageViewAdapter.DEFAULT_CAPACITY);
				listView_news.setAdapter(newsPageViewAdapter_news);
				listView_news.setVisibility(View.VISIBLE);
				loadingbar_news.setVisibility(View.GONE);
			} else {
				listView_news.setVisibility(View.GONE);
				loadingbar_news.setVisibility(View.GONE);
				Toast.makeText(NewsReader.this, R.string.error_network, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Defers to the superclass without rebuilding any views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Back after the splash asks before quitting and returns true so the key is consumed; during
	 * the splash, and for every other key, the superclass decides.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handledResult = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && imageView_splash.getVisibility() != View.VISIBLE) {
			new AlertDialog.Builder(this).setTitle(R.string.app_name)
					.setMessage(R.string.quit_ask).setNegativeButton(R.string.cancel, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(R.string.confirm, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							finishXNews();
						}
					}).show();
		} else {
			handledResult = super.onKeyDown(keyCode, event);
		}
		return handledResult;
	}

	/**
	 * Only an OK result redraws a favorites list, since only then has the detail page reported a
	 * change.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQCODE_COLLECTNEWSRETURN) {
			if(resultCode == RESULT_OK){
				collectPageNewsViewAdapter.notifyDataSetChanged();
			}
		}else if(requestCode == REQCODE_COLLECTPHOTORETURN){
			if(resultCode == RESULT_OK){
				collectPagePhotoViewAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// commit writes synchronously, so the four stamps are stored before the superclass tears
		// the activity down; onPause and onStop below repeat the same writes.
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(PREFERENCE_KEY_UPDATETIME_NEWS, updatetime_news);
		editor.putLong(PREFERENCE_KEY_UPDATETIME_PHOTOS, updatetime_photos);
		editor.putLong(PREFERENCE_KEY_UPDATETIME_VIDEOS, updatetime_videos);
		editor.putLong(PREFERENCE_KEY_UPDATETIME_CATEGORY, updatetime_category);
		editor.commit();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(PREFERENCE_KEY_UPDATETIME_NEWS, updatetime_news);
		editor.putLong(PREFERENCE_KEY_UPDATETIME_PHOTOS, updatetime_photos);
		editor.putLong(PREFERENCE_KEY_UPDATETIME_VIDEOS, updatetime_videos);
		editor.putLong(PREFERENCE_KEY_UPDATETIME_CATEGORY, updatetime_category);
		editor.commit();
		super.onPause();
	}

	@Override
	protected void onStop() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(PREFERENCE_KEY_UPDATETIME_NEWS, updatetime_news);
		editor.putLong(PREFERENCE_KEY_UPDATETIME_PHOTOS, updatetime_photos);
		editor.putLong(PREFERENCE_KEY_UPDATETIME_VIDEOS, updatetime_videos);
		editor.putLong(PREFERENCE_KEY_UPDATETIME_CATEGORY, updatetime_category);
		editor.commit();
		super.onStop();
	}

	/**
	 * Returns the live adapter itself, so callers see later changes to its column and capacity.
	 */
	public NewsPageViewAdapter getNewsPageViewAdapter() {
		return newsPageViewAdapter_news;
	}

	public VideoPageViewAdapter getVideoPageViewAdapter(){
		return videoPageViewAdapter;
	}

	/**
	 * Deletes everything under dir depth first and counts each removed entry, directories
	 * included; a folder a holding x and y beside a file z counts x and y, then a, then z, for 4.
	 * A null listing from listFiles lands in the catch and returns the count reached so far.
	 */
	private int clearCacheFolder(File dir) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					// first delete subdirectories recursively
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child);
					}

					// then delete the files and subdirectories in this dir
					// only empty directories can be deleted, so subdirs have
					// been done first
					if (child.delete()) {
						deletedFiles++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * Clears every table and the cache folder, redraws the adapters, resets all four stamps to 0
	 * and rebuilds the column bar from whatever the column table now holds. Only the table clear
	 * decides the result and toast; the folder count is ignored.
	 */
	private synchronized boolean clearCache() {
		boolean result = false;
		File cachedir = new File(SD_CACHEDIR);
		boolean deleteOK = DBUtils.clearAllTable(db);
		clearCacheFolder(cachedir);
		
		newsPageViewAdapter_news.notifyDataSetChanged();
		photoPageViewAdapter.notifyDataSetChanged();
		categoryPageViewAdapter.notifyDataSetChanged();
		rankPageViewAdapter.notifyDataSetChanged();
		videoPageViewAdapter.notifyDataSetChanged();
		updateUpdateTime(TOPCOLUMN_NEWS, textView_updatetime_news, 0);
		updateUpdateTime(TOPCOLUMN_PHOTOS, textView_updatetime_photos, 0);
		updateUpdateTime(TOPCOLUMN_VIDEOS, textView_updatetime_videos, 0);
		updateUpdateTime(TOPCOLUMN_CATEGORY, textView_updatetime_category, 0);
		setColumnlist();
		if(newsPageViewAdapter_news.getCount() <= 0){
			listView_news.setVisibility(View.GONE);
		}
		if (deleteOK) {
			Toast.makeText(NewsReader.this, R.string.clearcache_success, Toast.LENGTH_SHORT).show();
			result = true;
		} else {
			Toast.makeText(NewsReader.this, R.string.clearcache_fail, Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * The flag passed to deleteDataFromCollectListTable is false while news favorites show and
	 * true for photos; only the matching adapter is redrawn.
	 */
	private void clearFavs() {
		if (isCollectNewsShowed) {
			DBUtils.deleteDataFromCollectListTable(db, false);
			collectPageNewsViewAdapter.notifyDataSetChanged();
		} else {
			DBUtils.deleteDataFromCollectListTable(db, true);
			collectPagePhotoViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Stamps the named page with the current time and writes the str_updated prefix plus the time
	 * formatted with sdf to that page's label, chosen by topcolumn. TOPCOLUMN_OTHERS matches no
	 * case and changes nothing.
	 */
	private void updateUpdateTime(int topcolumn, TextView textView){
		switch (topcolumn) {
		case TOPCOLUMN_NEWS:
			updatetime_news = Calendar.getInstance().getTimeInMillis();
			textView_updatetime_news
					.setText(getString(R.string.str_updated)
							+ sdf.format(new Date(
									updatetime_news)));
			break;
		case TOPCOLUMN_PHOTOS:
			updatetime_photos = Calendar.getInstance().getTimeInMillis();
			textView_updatetime_photos
					.setText(getString(R.string.str_updated)
							+ sdf.format(new Date(
									updatetime_photos)));
			break;
		case TOPCOLUMN_VIDEOS:
			updatetime_videos = Calendar.getInstance().getTimeInMillis();
			textView_updatetime_videos
					.setText(getString(R.string.str_updated)
							+ sdf.format(new Date(
									updatetime_videos)));
			break;
		case TOPCOLUMN_CATEGORY:
			updatetime_category = Calendar.getInstance().getTimeInMillis();
			textView_updatetime_category
					.setText(getString(R.string.str_updated)
							+ sdf.format(new Date(
									updatetime_category)));
			break;
		}
	}

	/**
	 * Sets a stamp to a given time; a value of 0 or less also blanks the label, and because 0 plus
	 * UPDATETIME_INTERVAL lies before now, the next staleness check for that page is true.
	 */
	private void updateUpdateTime(int topcolumn, TextView textView, long time){
		switch (topcolumn) {
		case TOPCOLUMN_NEWS:
			updatetime_news = time;
			if (time > 0) {
				textView_updatetime_news
						.setText(getString(R.string.str_updated)
								+ sdf.format(new Date(updatetime_news)));
			}else{
				textView_updatetime_news.setText("");
			}
			break;
		case TOPCOLUMN_PHOTOS:
			updatetime_photos = time;
			if (time > 0) {
				textView_updatetime_photos
						.setText(getString(R.string.str_updated)
								+ sdf.format(new Date(updatetime_photos)));
			}else{
				textView_updatetime_photos.setText("");
			}
			break;
		case TOPCOLUMN_VIDEOS:
			updatetime_videos = time;
			if (time > 0) {
				textView_updatetime_videos
						.setText(getString(R.string.str_updated)
								+ sdf.format(new Date(updatetime_videos)));
			}else{
				textView_updatetime_videos.setText("");
			}
			break;
		case TOPCOLUMN_CATEGORY:
			updatetime_category = time;
			if (time > 0) {
				textView_updatetime_category
						.setText(getString(R.string.str_updated)
								+ sdf.format(new Date(updatetime_category)));
			}else{
				textView_updatetime_category.setText("");
			}
			break;
		}
	}

	/**
	 * Saves the stamps before finish, the same writes as onPause, so a quit from the dialog or the
	 * splash's error path keeps them.
	 */
	private void finishXNews(){
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(PREFERENCE_KEY_UPDATETIME_NEWS, updatetime_news);
		editor.putLong(PREFERENCE_KEY_UPDATETIME_PHOTOS, updatetime_photos);
		editor.putLong(PREFERENCE_KEY_UPDATETIME_VIDEOS, updatetime_videos);
		editor.putLong(PREFERENCE_KEY_UPDATETIME_CATEGORY, updatetime_category);
		editor.commit();
		finish();
	}

	/**
	 * Fetches the newest articles for the adapter's code and inserts them into the news table. The
	 * result is -1 when offline or when the fetch returns null, otherwise the number of inserts
	 * that returned an id other than -1, so 0 means nothing new and shows no toast.
	 */
	class RefreshNewsTask extends AsyncTask<Void, Void, Integer> {
		private int topview;
		private View loadingBar;
		private NewsPageViewAdapter newsPageViewAdapter;
		private View footerView;
		/**
		 * The code at construction; if the adapter has moved to another column by onPostExecute,
		 * the new rows are stored but not drawn.
		 */
		private int colcatcode_ori;

		public RefreshNewsTask(int topview,
				NewsPageViewAdapter newsPageViewAdapter,
				View loadingBar, View footerView) {
			super();
			this.topview = topview;
			this.newsPageViewAdapter = newsPageViewAdapter;
			this.loadingBar = loadingBar;
			this.colcatcode_ori = newsPageViewAdapter.getColcatcode();
			this.footerView = footerView;
		}

		@Override
		protected void onPreExecute() {
			loadingBar.setVisibility(View.VISIBLE);
			// The footer is disabled so that load-more cannot run while the refresh is in
			// progress.
			footerView.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Integer result = -1;
			int netcount = 0;
			if (Tools.CheckNetwork(NewsReader.this)) {
				ArrayList<HashMap<String, String>> arrayList = ArticleResolver
						.getAritcleList(NewsReader.this,
								Integer.parseInt(getString(topview)),
								newsPageViewAdapter.getColcatcode());
				if (arrayList != null) {
					for (int i = 0; i < arrayList.size(); i++) {
						HashMap<String, String> hashMap = arrayList.get(i);
						long newid = DBUtils.insertDataToNewsListTable(
								db,
								Integer.parseInt(hashMap.get("articleid")),
								Integer.parseInt(hashMap.get("colcatcode")),
								hashMap.get("abstract"),
								hashMap.get("contenturi"),
								hashMap.get("pubtime"),
								Integer.parseInt(hashMap.get("ruleid")),
								hashMap.get("thumburi"),
								hashMap.get("title"),
								Integer.parseInt(hashMap.get("topview")));
						if (newid != -1) {
							netcount++;
						}
					}
					result = netcount;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result > 0) {
				if(colcatcode_ori == newsPageViewAdapter.getColcatcode()){
					newsPageViewAdapter.notifyDataSetChanged();
					// The adapter decides which list to reveal, then the footer:
					// footerView_category means the category tab, any other footer the more page,
					// whose refresh leaves the category stamp alone.
					if(newsPageViewAdapter == newsPageViewAdapter_news){
						if(newsPageViewAdapter_news.getCount() > 0){
							listView_news.setVisibility(View.VISIBLE);
						}else{
							listView_news.setVisibility(View.GONE);
						}
						updateUpdateTime(TOPCOLUMN_NEWS, textView_updatetime_news);
					}else{
						if (newsPageViewAdapter == newsPageViewAdapter_category) {
							if (footerView == footerView_category) {
								if (newsPageViewAdapter_category.getCount() > 0) {
									listView_category_newslist.setVisibility(View.VISIBLE);
								} else {
									listView_category_newslist.setVisibility(View.GONE);
								}
								updateUpdateTime(TOPCOLUMN_CATEGORY, textView_updatetime_category);
							} else {
								if (newsPageViewAdapter_category.getCount() > 0) {
									listView_others_category_newslist
											.setVisibility(View.VISIBLE);
								} else {
									listView_others_category_newslist
											.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			} else if (result < 0) {
				Toast.makeText(NewsReader.this, R.string.error_network, Toast.LENGTH_SHORT).show();
			}
			loadingBar.setVisibility(View.GONE);
			footerView.setEnabled(true);
		}

		/**
		 * A refresh cut short gives back its bar and footer, unless a newer refresh shows the same
		 * bar.
		 */
		@Override
		protected void onCancelled() {
			if (refreshNewsTask == this || refreshNewsTask.loadingBar != loadingBar) {
				loadingBar.setVisibility(View.GONE);
				footerView.setEnabled(true);
			}
			super.onCancelled();
		}
	}

	/**
	 * Loads older articles after the last row shown, or the first page when nothing is shown, and
	 * inserts them into the news table. Offline it skips the fetch and still compares stored rows
	 * against shown rows, so cached rows not yet shown can still be revealed.
	 */
	class GetMoreNewsTask extends AsyncTask<Void, Void, Integer> {
		private int topview;
		private View loadingBar;
		private NewsPageViewAdapter newsPageViewAdapter;
		private View footerView;

		public GetMoreNewsTask(int topview,
				NewsPageViewAdapter newsPageViewAdapter,
				View loadingBar, View footerView) {
			super();
			this.topview = topview;
			this.newsPageViewAdapter = newsPageViewAdapter;
			this.loadingBar = loadingBar;
			this.footerView = footerView;
		}

		@Override
		protected void onPreExecute() {
			loadingBar.setVisibility(View.VISIBLE);
			footerView.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (Tools.CheckNetwork(NewsReader.this)) {
				ArrayList<HashMap<String, String>> arrayList;
				// An empty adapter fetches without an anchor; otherwise the last row's item id
				// anchors the next page.
				if ((newsPageViewAdapter.getCount() - 1) < 0) {
					arrayList = ArticleResolver.getAritcleList(NewsReader.this,
							Integer.parseInt(getString(topview)),
							newsPageViewAdapter.getColcatcode());
				} else {
					arrayList = ArticleResolver.getAritcleList(NewsReader.this,
							Integer.parseInt(getString(topview)),
							newsPageViewAdapter.getColcatcode(),
							newsPageViewAdapter
									.getItemId(newsPageViewAdapter.getCount() - 1));
				}
				if (arrayList != null) {
					for (int i = 0; i < arrayList.size(); i++) {
						HashMap<String, String> hashMap = arrayList.get(i);
						DBUtils.insertDataToNewsListTable(db, Integer
								.parseInt(hashMap.get("articleid")), Integer.parseInt(hashMap
								.get("colcatcode")), hashMap
								.get("abstract"), hashMap
								.get("contenturi"), hashMap
								.get("pubtime"), Integer.parseInt(hashMap
								.get("ruleid")), hashMap
								.get("thumburi"), hashMap
								.get("title"),
								Integer.parseInt(hashMap.get("topview")));
					}
				} else {
					// -2 marks a failed fetch; onPostExecute shows the same end-of-list toast for
					// it as for -1.
					return -2;
				}
			}
			// For example, with getNewsCount 45 and getCount 40 the result is 5, and onPostExecute
			// then raises the capacity by INCREMENT_CAPACITY.
			return newsPageViewAdapter.getNewsCount() <= newsPageViewAdapter
					.getCount() ? -1 : newsPageViewAdapter.getNewsCount()
					- newsPageViewAdapter.getCount();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result > 0) {
				newsPageViewAdapter.setCapacity(newsPageViewAdapter
						.getCapacity() + NewsPageViewAdapter.INCREMENT_CAPACITY);
				newsPageViewAdapter.notifyDataSetChanged();
			} else if (result == -1) {
				Toast.makeText(NewsReader.this, R.string.str_reachtheend,
						Toast.LENGTH_SHORT).show();
			} else if (result == -2) {
				Toast.makeText(NewsReader.this, R.string.str_reachtheend,
						Toast.LENGTH_SHORT).show();
			}
			loadingBar.setVisibility(View.GONE);
			footerView.setEnabled(true);
		}

		@Override
		protected void onCancelled() {
			loadingBar.setVisibility(View.GONE);
			super.onCancelled();
		}
	}

	/**
	 * Swaps the photo button highlight once the flip finishes, using drawableIds for both
	 * backgrounds.
	 */
	private final class RotateAnimListener implements Animation.AnimationListener {
		private final View view;

		private RotateAnimListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The old highlight is cleared before the new one is set, so tapping the highlighted
			// button again ends with it still selected.
			lastFocusview.setBackgroundResource(drawableIds.get(lastFocusview
					.getId())[0]);
			view.setBackgroundResource(drawableIds.get(view.getId())[1]);
			lastFocusview = view;
		}
	}

	/**
	 * Fetches the column list when the column table is empty, then builds the bar and loads the
	 * first visible column's articles on a plain thread that reports through MSG_CHANGENEWSCOLUMN
	 * or MSG_ERRORLOADING. optviews are extra views hidden while it runs and shown once the bar is
	 * built; the calls in this class pass none.
	 */
	class InitColumnTask extends AsyncTask<Void, Void, Boolean> {
		private View loadingBar;
		private View[] optviews;
		private int colcatcodeR;

		public InitColumnTask(View loadingBar, View... optviews) {
			super();
			this.loadingBar = loadingBar;
			this.optviews = optviews;
		}

		@Override
		protected void onPreExecute() {
			loadingBar.setVisibility(View.VISIBLE);
			for (View view : optviews) {
				view.setVisibility(View.GONE);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (Tools.CheckNetwork(NewsReader.this)) {
				// A table that already holds columns makes this return false, so onPostExecute
				// takes the error branch.
				if (DBUtils.getColumnCount(db) == 0) {
					ArrayList<HashMap<String, String>> arrayList = ColumnResolver
							.getColumnList(Integer.parseInt(getString(R.string.TOPVIEW_NEWS)),
									NewsReader.this);
					if (arrayList.size() != 0) {
						db.execSQL("delete from column_list");
						for (int i = 0; i < arrayList.size(); i++) {
							HashMap<String, String> hashMap = arrayList.get(i);
							DBUtils.insertDataToColumnListTable(db, Integer
									.parseInt(hashMap.get("colcatcode")), hashMap
									.get("cnname"), hashMap
									.get("enname"), hashMap
									.get("esname"), hashMap
									.get("frname"), hashMap
									.get("runame"), Integer
									.parseInt(hashMap.get("seqnum")), Integer
									.parseInt(hashMap.get("topview")));
						}
						// Success needs at least one stored row after the inserts.
						if (DBUtils.getColumnCount(db) > 0) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (ok) {
				if (setColumnlist()) {
					columnbar_news.setVisibility(View.VISIBLE);
					for (View view : optviews) {
						view.setVisibility(View.VISIBLE);
					}
					// The worker reads the first visible column by seqnum and fetches its articles
					// only when none are cached for it.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String[] columns = {"colcatcode"};
							Cursor cursor = db.query("column_list", columns, "visible=1", null, null, null, "seqnum");
							if(cursor.getCount() != 0){
								cursor.moveToNext();
								colcatcodeR = cursor.getInt(0);
								if (DBUtils.getNewsCount(db, colcatcodeR) == 0) {
									ArrayList<HashMap<String, String>> arrayList = ArticleResolver
											.getAritcleList(
													NewsReader.this,
													Integer.parseInt(getString(R.string.TOPVIEW_NEWS)),
													colcatcodeR);
									if (arrayList != null) {
										for (int i = 0; i < arrayList.size(); i++) {
											HashMap<String, String> hashMap = arrayList
													.get(i);
											DBUtils.insertDataToNewsListTable(
													db, Integer
															.parseInt(hashMap.get("articleid")),
													Integer
															.parseInt(hashMap.get("colcatcode")),
													hashMap.get("abstract"),
													hashMap.get("contenturi"),
													hashMap.get("pubtime"),
													Integer.parseInt(hashMap.get("ruleid")),
													hashMap.get("thumburi"),
													hashMap.get("title"),
													Integer.parseInt(hashMap.get("topview")));
										}
									}
								}
								Message msg = Message.obtain(mHandler, MSG_CHANGENEWSCOLUMN);
								Bundle bundle = new Bundle();
								bundle.putInt("colcatcode", colcatcodeR);
								msg.setData(bundle);
								msg.sendToTarget();
							}else{
								// Views belong to the UI thread, so the handler hides the bar.
								Message msg = Message.obtain(mHandler, MSG_ERRORLOADING);
								Bundle bundle = new Bundle();
								bundle.putInt(TOPCOLUMN, TOPCOLUMN_NEWS);
								msg.setData(bundle);
								msg.sendToTarget();
							}
							cursor.close();
						}
					}).start();
				} else {
					loadingBar.setVisibility(View.GONE);
					Toast.makeText(NewsReader.this, R.string.error_network, Toast.LENGTH_SHORT).show();
				}
			} else {
				loadingBar.setVisibility(View.GONE);
				Toast.makeText(NewsReader.this, R.string.error_network, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			loadingBar.setVisibility(View.GONE);
			super.onCancelled();
		}
	}

	/**
	 * Fetches the newest videos for COLCATCODE_VIDEO and counts new inserts as RefreshNewsTask
	 * does; since the video code never changes, new rows are always redrawn and stamped.
	 */
	class RefreshVideoTask extends AsyncTask<Void, Void, Integer> {
		private VideoPageViewAdapter videoPageViewAdapter;
		private View loadingBar;

		public RefreshVideoTask(VideoPageViewAdapter videoPageViewAdapter,
				View loadingBar) {
			super();
			this.videoPageViewAdapter = videoPageViewAdapter;
			this.loadingBar = loadingBar;
		}

		@Override
		protected void onPreExecute() {
			loadingBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Integer result = -1;
			int netcount = 0;
			if (Tools.CheckNetwork(NewsReader.this)) {
				ArrayList<HashMap<String, String>> arrayList = ArticleResolver.getAritcleList(
						NewsReader.this,
						Integer.parseInt(getString(R.string.TOPVIEW_VIDEO)),
						COLCATCODE_VIDEO);
				if (arrayList != null) {
					for (int i = 0; i < arrayList.size(); i++) {
						HashMap<String, String> hashMap = arrayList.get(i);
						long newid = DBUtils.insertDataToVideoListTable(
								db,
								Integer.parseInt(hashMap.get("articleid")),
								Integer.parseInt(hashMap.get("colcatcode")),
								hashMap.get("abstract"),
								hashMap.get("contenturi"),
								hashMap.get("pubtime"),
								Integer.parseInt(hashMap.get("ruleid")),
								hashMap.get("thumburi"),
								hashMap.get("title"),
								Integer.parseInt(hashMap.get("topview")));
						if (newid != -1) {
							netcount++;
						}
					}
					result = netcount;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result > 0) {
				videoPageViewAdapter.notifyDataSetChanged();
				updateUpdateTime(TOPCOLUMN_VIDEOS, textView_updatetime_videos);
			} else if (result < 0) {
				Toast.makeText(NewsReader.this, R.string.error_network, Toast.LENGTH_SHORT).show();
			}
			// List visibility follows the adapter count after every run, whether it succeeded or
			// not.
			if (videoPageViewAdapter.getCount() > 0) {
				listView_videos.setVisibility(View.VISIBLE);
			} else {
				listView_videos.setVisibility(View.GONE);
			}
			loadingBar.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			loadingBar.setVisibility(View.GONE);
			super.onCancelled();
		}
	}

	/**
	 * Video counterpart of GetMoreNewsTask, anchored on the last shown video's item id and growing
	 * by VideoPageViewAdapter.INCREMENT_CAPACITY.
	 */
	class GetMoreVideosTask extends AsyncTask<Void, Void, Integer> {
		private int topview;
		private VideoPageViewAdapter videoPageViewAdapter;
		private View loadingBar;
		private View footerView;

		public GetMoreVideosTask(int topview,
				VideoPageViewAdapter videoPageViewAdapter, View loadingBar, View footerView) {
			super();
			this.topview = topview;
			this.videoPageViewAdapter = videoPageViewAdapter;
			this.loadingBar = loadingBar;
			this.footerView = footerView;
		}

		@Override
		protected void onPreExecute() {
			loadingBar.setVisibility(View.VISIBLE);
			footerView.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (Tools.CheckNetwork(NewsReader.this)) {
				ArrayList<HashMap<String, String>> arrayList;
				if ((videoPageViewAdapter.getCount() - 1) < 0) {
					arrayList = ArticleResolver.getAritcleList(NewsReader.this,
							Integer.parseInt(getString(topview)),
							COLCATCODE_VIDEO);
				} else {
					arrayList = ArticleResolver.getAritcleList(NewsReader.this,
							Integer.parseInt(getString(topview)),
							COLCATCODE_VIDEO, videoPageViewAdapter
									.getItemId(videoPageViewAdapter.getCount() - 1));
				}
				if (arrayList != null) {
					for (int i = 0; i < arrayList.size(); i++) {
						HashMap<String, String> hashMap = arrayList.get(i);
						DBUtils.insertDataToVideoListTable(db, Integer
								.parseInt(hashMap.get("articleid")), Integer
								.parseInt(hashMap.get("colcatcode")), hashMap
								.get("abstract"), hashMap
								.get("contenturi"), hashMap
								.get("pubtime"), Integer
								.parseInt(hashMap.get("ruleid")), hashMap
								.get("thumburi"), hashMap
								.get("title"),
								Integer.parseInt(hashMap.get("topview")));
					}
				} else {
					return -2;
				}
			}
			// 30 stored videos against 20 shown gives 10 and the capacity grows; 20 against 20
			// gives -1 and the end-of-list toast.
			return videoPageViewAdapter.getVideoCount() <= videoPageViewAdapter
					.getCount() ? -1 : videoPageViewAdapter.getVideoCount()
					- videoPageViewAdapter.getCount();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result > 0) {
				videoPageViewAdapter.setCapacity(videoPageViewAdapter
						.getCapacity() + VideoPageViewAdapter.INCREMENT_CAPACITY);
				videoPageViewAdapter.notifyDataSetChanged();
			} else if (result == -1) {
				Toast.makeText(NewsReader.this, R.string.str_reachtheend,
						Toast.LENGTH_SHORT).show();
			} else if (result == -2) {
				Toast.makeText(NewsReader.this, R.string.str_reachtheend,
						Toast.LENGTH_SHORT).show();
			}
			loadingBar.setVisibility(View.GONE);
			footerView.setEnabled(true);
		}

		@Override
		protected void onCancelled() {
			loadingBar.setVisibility(View.GONE);
			super.onCancelled();
		}
	}

	/**
	 * Photo counterpart of RefreshNewsTask for the adapter's current photo column; colcatcode_ori
	 * keeps rows fetched for a column the user has since left from being drawn or stamped.
	 */
	class RefreshPhotoTask extends AsyncTask<Void, Void, Integer> {
		private PhotoPageViewAdapter photoPageViewAdapter;
		private View loadingBar;
		private int colcatcode_ori;

		public RefreshPhotoTask(PhotoPageViewAdapter photoPageViewAdapter,
				View loadingBar) {
			super();
			this.photoPageViewAdapter = photoPageViewAdapter;
			this.loadingBar = loadingBar;
			this.colcatcode_ori = photoPageViewAdapter.getColcatcode();
		}

		@Override
		protected void onPreExecute() {
			loadingBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Integer result = -1;
			int netcount = 0;
			if (Tools.CheckNetwork(NewsReader.this)) {
				ArrayList<HashMap<String, String>> arrayList = ArticleResolver
						.getAritcleList(
								NewsReader.this,
								Integer.parseInt(getString(R.string.TOPVIEW_PHOTOS)),
								photoPageViewAdapter.getColcatcode());
				if (arrayList != null) {
					for (int i = 0; i < arrayList.size(); i++) {
						HashMap<String, String> hashMap = arrayList.get(i);
						long newid = DBUtils.insertDataToPhotoListTable(
								db,
								Integer.parseInt(hashMap.get("articleid")),
								Integer.parseInt(hashMap.get("colcatcode")),
								hashMap.get("abstract"),
								hashMap.get("contenturi"),
								hashMap.get("pubtime"),
								Integer.parseInt(hashMap.get("ruleid")),
								hashMap.get("thumburi"),
								hashMap.get("title"),
								Integer.parseInt(hashMap.get("topview")));
						if (newid != -1) {
							netcount++;
						}
					}
					result = netcount;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result > 0) {
				if(colcatcode_ori == photoPageViewAdapter.getColcatcode()){
					photoPageViewAdapter.notifyDataSetChanged();
					updateUpdateTime(TOPCOLUMN_PHOTOS, textView_updatetime_photos);
				}
			} else if (result < 0) {
				Toast.makeText(NewsReader.this, R.string.error_network, Toast.LENGTH_SHORT).show();
			}
			loadingBar.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			loadingBar.setVisibility(View.GONE);
			super.onCancelled();
		}
	}
}
