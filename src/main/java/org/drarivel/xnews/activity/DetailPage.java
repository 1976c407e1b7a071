/*
 * Shows one article of a list in a WebView, with paging, favorites, sharing and text sizing.
 * onCreate takes the article's Bundle and list table from the intent; GetContentTask then loads
 * the text from a local file or the network, writes it to the file, and binds a MetaDataBindedToJS
 * subclass, picked by class name, to the page's JavaScript before loading the news page. The
 * paging arrows rebuild the Bundle from the database row at a wrapped position and start a fresh
 * task. The metadata and textsize fields are shared by the favorite, share, font and video
 * actions, and video playback reaches PlayVideoTask through mHandler.
 */
package org.drarivel.xnews.activity;

import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.drarivel.xnews.R;
import org.drarivel.xnews.db.DBUtils;
import org.drarivel.xnews.resolver.ArticleResolver;
import org.drarivel.xnews.resolver.ResolverConstants;
import org.drarivel.xnews.util.FileUtils;

public class DetailPage extends BaseActivity
{
	/**
	 * Text size runs in steps of 2 from this default, so the buttons keep it between 8 and 40.
	 */
	private static final int	DEFAULT_TEXTSIZE		= 10;
	private static final int	DEFAULT_TEXTSIZE_MAX	= 40;
	private static final int	DEFAULT_TEXTSIZE_MIN	= 8;
	/**
	 * Name under which the binding object is visible to the page's JavaScript.
	 */
	public static final String	JS_INTERFACE_NAME		= "metaDataBindedToJS";
	/**
	 * Preference key under which the text size is saved on leaving and read again in onCreate.
	 */
	public static final String	SP_TEXTSIZE				= "textsize";
	private static final int	MSG_PLAYVIDEO			= 0;

	/**
	 * Body text of the loaded article, sent by the share button; empty means the share carries no
	 * body.
	 */
	private String				content					= "";
	/**
	 * Table the article list came from; paging reads rows from it and favorites treats
	 * "collect_list" specially.
	 */
	private String				table;
	/**
	 * Binary name of the binding class, with '$' before the inner class name, as onCreate builds
	 * it.
	 */
	private String				classname;

	private WebView				webView;
	private ProgressBar			progressBar;
	private View				mask;
	private TextView			textView_pagination;
	private ImageButton			gobackButton;
	private ImageButton			imageButton_favorite;
	private ImageButton			imageButton_sharethis;
	private ImageButton			imageButton_leftarrow;
	private ImageButton			imageButton_rightarrow;
	private ImageButton			imageButton_textreduce;
	private ImageButton			imageButton_textenlarge;
	/**
	 * Body size in points; h1 is always 3 larger and h2 2 smaller.
	 */
	private int					textsize				= DEFAULT_TEXTSIZE;

	private GetContentTask		getContentTask;
	private PlayVideoTask		playVideoTask;

	/**
	 * Current article's fields (articleid, colcatcode, contenturi, title, ruleid, topview, count,
	 * position and others); replaced on each page turn.
	 */
	private Bundle				metadata;
	/**
	 * Set on any favorite press so that leaving reports RESULT_OK to the caller.
	 */
	private Boolean				favoriteChange			= false;

	/**
	 * Created on the UI thread, so messages sent from JavaScript callbacks run here, where an
	 * AsyncTask may be started.
	 */
	private Handler				mHandler				= new Handler() {
															@Override
															public void handleMessage(Message msg) {
																switch (msg.what) {
																	case MSG_PLAYVIDEO:
																		// Drops an earlier video lookup so only the latest
																		// tap opens a player.
																		if (playVideoTask != null && !playVideoTask.isCancelled()) playVideoTask
																				.cancel(true);
																		playVideoTask = new PlayVideoTask();
																		playVideoTask.execute();
																		break;
																}
															}
														};

	/**
	 * requestWindowFeature must come before setContentView, or the window feature can't be
	 * applied.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// BaseActivity sets sp and db, which the rest of this method and the listeners use.
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_news);

		Intent intent = getIntent();
		table = intent.getStringExtra("table");
		classname = intent.getStringExtra("classname");
		metadata = intent.getExtras();

		gobackButton = (ImageButton) findViewById(R.id.gobackButton);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_detail);
		mask = findViewById(R.id.linearLayout_mask);

		webView = (WebView) findViewById(R.id.webView);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 取消缓存
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		// Only the news page hides the spinner, at 15% progress; loading the blank page leaves it
		// visible.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				/*
				 * 新闻页面加载进度达到15时，隐藏掉progressBar
				 */
				if (progress >= 15 && view.getUrl() != null && view.getUrl().equals(getString(R.string.HTML_SHOWNEWS))) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		imageButton_sharethis = (ImageButton) findViewById(R.id.imageButton_sharethis);
		imageButton_favorite = (ImageButton) findViewById(R.id.imageButton_favorite);
		// Only a class name passed in canonical dotted form matches here, hiding favorites for
		// video articles.
		if (classname != null && classname.equals(VideoMetaDataBindedToJS.class.getCanonicalName())) {
			imageButton_favorite.setVisibility(View.GONE);
		}

		imageButton_leftarrow = (ImageButton) findViewById(R.id.imageButton_leftarrow);
		imageButton_rightarrow = (ImageButton) findViewById(R.id.imageButton_rightarrow);
		imageButton_textreduce = (ImageButton) findViewById(R.id.imageButton_textreduce);
		imageButton_textenlarge = (ImageButton) findViewById(R.id.imageButton_textenlarge);
		textView_pagination = (TextView) findViewById(R.id.textView_pagination);

		if (table == null) table = "news_list";

		// 内部类的类名需以$分隔，供Class.forName使用
		if (classname == null) {
			// For example, "org.drarivel.xnews.activity.DetailPage.NewsMetaDataBindedToJS" becomes
			// "org.drarivel.xnews.activity.DetailPage$NewsMetaDataBindedToJS".
			classname = NewsMetaDataBindedToJS.class.getCanonicalName()
					.substring(0, NewsMetaDataBindedToJS.class.getCanonicalName().lastIndexOf(".")) + "$";
			classname += NewsMetaDataBindedToJS.class.getCanonicalName()
					.substring(NewsMetaDataBindedToJS.class.getCanonicalName().lastIndexOf(".") + 1);
		} else if (!classname.contains("$")) {
			// Only the last dot is replaced, so one level of nesting is handled; the name must
			// contain a dot.
			classname = classname.substring(0, classname.lastIndexOf(".")) + "$"
					+ classname.substring(classname.lastIndexOf(".") + 1);
		}

		// Runs after every view is looked up, because the listeners keep references to them.
		setListeners();

		// Must be read before the page loads, as the binding getters report this value.
		textsize = sp.getInt(SP_TEXTSIZE, DEFAULT_TEXTSIZE);

		// The first task uses the intent's own Bundle, which must carry count and position for
		// paging.
		getContentTask = new GetContentTask(metadata);
		getContentTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// Back saves the text size and reports a favorite change before the default handling
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (favoriteChange) setResult(RESULT_OK);
			Editor editor = sp.edit();
			editor.putInt(SP_TEXTSIZE, textsize);
			editor.commit();
			handled = super.onKeyDown(keyCode, event);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void setListeners()
	{
		// Same saving steps as the back key, then an explicit finish.
		gobackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (favoriteChange) setResult(RESULT_OK);
				Editor editor = sp.edit();
				editor.putInt(SP_TEXTSIZE, textsize);
				editor.commit();
				finish();
			}
		});

		imageButton_favorite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// RESULT_OK is set on removal too, so the caller refreshes either way.
				favoriteChange = true;
				setResult(RESULT_OK);

				long articleid = metadata.getLong("articleid");
				int topview = metadata.getInt("topview");

				if (!DBUtils.isFavorite(db, articleid, topview)) {
					// ruleid travels as a String in the Bundle and is parsed to an int here.
					DBUtils.insertDataToCollectListTable(
							db,
							articleid,
							metadata.getInt("colcatcode"),
							metadata.getString("abstract"),
							metadata.getString("contenturi"),
							metadata.getString("pubtime"),
							Integer.parseInt(metadata.getString("ruleid")),
							metadata.getString("thumburi"),
							metadata.getString("title"),
							metadata.getInt("topview"),
							false);

					imageButton_favorite.setImageResource(R.drawable.favoritesdone);
					Toast.makeText(DetailPage.this, R.string.msg_favorite_added, Toast.LENGTH_SHORT).show();

				} else {
					DBUtils.deleteDataFromCollectListTable(db, articleid);
					imageButton_favorite.setImageResource(R.drawable.favorites);
					Toast.makeText(DetailPage.this, R.string.msg_favorite_removed, Toast.LENGTH_SHORT).show();

					// Inside the favorites list, a removed article no longer belongs there, so the
					// page closes after saving the text size.
					if (table.equals("collect_list")) {
						Editor editor = sp.edit();
						editor.putInt(SP_TEXTSIZE, textsize);
						editor.commit();
						finish();
					}
				}
			}
		});

		imageButton_sharethis.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");

				// Before the article has loaded, content is empty and the share has only a
				// subject.
				if (!"".equals(content)) {
					intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
				}

				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.sharethis_email_subject) + ":"
						+ metadata.getString("title"));
				startActivity(Intent.createChooser(intent, getText(R.string.sharethis_text)));
			}
		});

		// From 10 one press gives body 8pt, h1 11pt, h2 6pt; at 8 it stops. The live page is
		// updated by three javascript: URLs using the same offsets as the getStyle_ getters.
		imageButton_textreduce.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (textsize > DEFAULT_TEXTSIZE_MIN) {
					textsize -= 2;
					webView.loadUrl("javascript:getstyle('.cText p').fontSize = '" + textsize + "pt'");
					webView.loadUrl("javascript:getstyle('.cText h1').fontSize = '" + (textsize + 3) + "pt'");
					webView.loadUrl("javascript:getstyle('.cText h2').fontSize = '" + (textsize - 2) + "pt'");
				}
			}
		});

		imageButton_textenlarge.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// From 38 one press reaches 40, after which further presses do nothing.
				if (textsize < DEFAULT_TEXTSIZE_MAX) {
					textsize += 2;
					webView.loadUrl("javascript:getstyle('.cText p').fontSize = '" + textsize + "pt'");
					webView.loadUrl("javascript:getstyle('.cText h1').fontSize = '" + (textsize + 3) + "pt'");
					webView.loadUrl("javascript:getstyle('.cText h2').fontSize = '" + (textsize - 2) + "pt'");
				}
			}
		});

		imageButton_leftarrow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int newPosition = 0;
				// Wraps to the last article: position 0 of 5 goes to 4.
				if (getPosition() - 1 < 0)
					newPosition = getCount() - 1;
				else
					newPosition = getPosition() - 1;
				// getMetadata reads colcatcode and count from the old Bundle before metadata is
				// replaced, so count carries over.
				metadata = getMetadata(newPosition);

				// cancel(false) lets the old task's background work finish, but its result is no
				// longer shown.
				getContentTask.cancel(false);
				getContentTask = new GetContentTask(metadata);
				getContentTask.execute();
			}
		});

		imageButton_rightarrow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int newPosition = 0;
				// True only on the last position, which wraps to 0: position 4 of 5 gives 6 > 5.
				if (getPosition() + 2 > getCount())
					newPosition = 0;
				else
					newPosition = getPosition() + 1;
				metadata = getMetadata(newPosition);

				getContentTask.cancel(false);
				getContentTask = new GetContentTask(metadata);
				getContentTask.execute();
			}
		});
	}

	/**
	 * Builds a Bundle with the same keys as the intent's, from the row at position in table for
	 * the current colcatcode.
	 */
	private Bundle getMetadata(int position)
	{
		Bundle _metadata = new Bundle();
		Cursor cursor = DBUtils.getSpecifiedDataFromSpecifiedTable(db, table, metadata.getInt("colcatcode"), position,
				false);
		// Moves from before the first row onto the first row of the result.
		cursor.moveToNext();
		_metadata.putLong("articleid", cursor.getLong(cursor.getColumnIndex("articleid")));
		_metadata.putInt("colcatcode", cursor.getInt(cursor.getColumnIndex("colcatcode")));
		_metadata.putString("abstract", cursor.getString(cursor.getColumnIndex("abstract")));
		_metadata.putString("contenturi", cursor.getString(cursor.getColumnIndex("contenturi")));
		_metadata.putString("pubtime", cursor.getString(cursor.getColumnIndex("pubtime")));
		_metadata.putString("ruleid", cursor.getString(cursor.getColumnIndex("ruleid")));
		_metadata.putString("thumburi", cursor.getString(cursor.getColumnIndex("thumburi")));
		_metadata.putString("title", cursor.getString(cursor.getColumnIndex("title")));
		_metadata.putInt("topview", cursor.getInt(cursor.getColumnIndex("topview")));
		_metadata.putInt("count", getCount());
		_metadata.putInt("position", position);
		cursor.close();
		return _metadata;
	}

	/**
	 * Missing keys in the Bundle give 0.
	 */
	private int getCount() { return metadata.getInt("count"); }

	private int getPosition() { return metadata.getInt("position"); }

	/**
	 * 提取文章内容
	 */
	private class GetContentTask extends AsyncTask<Void, Void, Boolean>
	{
		/**
		 * Article fields from the cached file or the resolver; null until doInBackground fills it.
		 */
		private HashMap<String, String>	hashMap;
		/**
		 * Bundle this task was built with, so it keeps its own article even after metadata moves
		 * on.
		 */
		private Bundle					bundle;
		private boolean					isLocalFileExisted = false;

		public GetContentTask(Bundle mbundle)
		{
			bundle = mbundle;
		}

		@Override
		protected void onPreExecute()
		{
			// Decided on the UI thread before the background work, which then reads either the
			// file or the network.
			isLocalFileExisted = FileUtils.isLocalFileExisted(bundle.getLong("articleid"));
			// Until this article's text is in, share offers none.
			content = "";
			// Only a network fetch blanks the page and shows the spinner; a cached article loads
			// without it.
			if (!isLocalFileExisted) {
				webView.loadUrl(getString(R.string.HTML_BLANK));
				progressBar.setVisibility(View.VISIBLE);
			}

			if (!DBUtils.isFavorite(db, bundle.getLong("articleid"), bundle.getInt("topview")))
				imageButton_favorite.setImageResource(R.drawable.favorites);
			else
				imageButton_favorite.setImageResource(R.drawable.favoritesdone);

			// Shown 1-based: position 0 of 12 reads "1/12".
			textView_pagination.setText(new StringBuilder(String.valueOf(getPosition() + 1)).append("/")
					.append(getCount()).toString());
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			if (isLocalFileExisted) {
				hashMap = FileUtils.readDetailPageData(bundle.getLong("articleid"));
			}
			// A cached file that can't be read is fetched again, like a missing one.
			if (hashMap == null) {
				// Checked before the network call so a superseded task skips it.
				if (isCancelled()) return false;
				hashMap = ArticleResolver.getArticleContent(DetailPage.this, bundle.getString("contenturi"),
						bundle.getInt("topview"), bundle.getLong("articleid"));
				// Null or empty results count as failure, which shows the network error.
				if (hashMap == null || hashMap.isEmpty()) return false;
				// Saved so that the next view of this article reads the file instead of the
				// network.
				FileUtils.writeDetailPageData(hashMap, bundle.getLong("articleid"));
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result) {
				if (!this.isCancelled()) {
					// The share button reads this field. It is set here, on the UI thread, so an
					// earlier or cancelled task can't leave its article's text there.
					content = hashMap.get("content");
					try {
						// Loaded without initializing; asSubclass throws ClassCastException if the
						// name isn't a MetaDataBindedToJS.
						Class<? extends MetaDataBindedToJS> c = Class.forName(classname, false,
								DetailPage.class.getClassLoader()).asSubclass(MetaDataBindedToJS.class);
						// An inner class constructor takes its enclosing DetailPage as a hidden
						// first parameter, hence DetailPage.class before HashMap.class.
						Object o = c.getDeclaredConstructor(DetailPage.class, HashMap.class).newInstance(
								DetailPage.this, hashMap);
						// An interface added with addJavascriptInterface is only visible after the
						// next page load, so it is bound before loading the news page.
						webView.addJavascriptInterface(o, JS_INTERFACE_NAME);
						webView.loadUrl(getString(R.string.HTML_SHOWNEWS));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (ClassCastException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				}
			} else {
				// On failure the spinner is hidden and the page blanked; the toast is skipped for
				// a cancelled task.
				progressBar.setVisibility(View.GONE);
				webView.loadUrl(getString(R.string.HTML_BLANK));
				if (!this.isCancelled()) {
					Toast.makeText(DetailPage.this, R.string.error_network, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Methods the page's JavaScript calls to fill in the article. As a non-static inner class it
	 * reads the activity's textsize, webView and string resources; subclasses give the icon, its
	 * position and the thumbnail tap.
	 */
	abstract class MetaDataBindedToJS
	{
		protected HashMap<String, String>	hashMap;

		public MetaDataBindedToJS(HashMap<String, String> _hashMap)
		{
			hashMap = _hashMap;
		}

		public String getTitle()
		{
			return hashMap.get("title");
		}

		/**
		 * A pubtime shaped "Y-M-D T" becomes Y, year label, M, month label, D, day label, space,
		 * T; then two spaces, the author label and the author.
		 */
		public String getDate()
		{
			return new StringBuilder(String.valueOf(hashMap.get("pubtime")
					.replaceFirst("-", getString(R.string.year)).replaceFirst("-", getString(R.string.month))
					.replaceFirst(" ", new StringBuilder(String.valueOf(getString(R.string.day))).append(" ").toString())))
					.append("  ").append(getString(R.string.author)).append(" ").append(hashMap.get("author"))
					.toString();
		}

		public String getImgSrc()
		{
			String url = null;
			// The path is the part after "photo_cnml", or the whole path when the marker is absent.
			if (hashMap.get("photouri") != null) {
				String path = hashMap.get("photouri");
				// For example "/a/photo_cnml/b.jpg" gives "/b.jpg".
				if (path.indexOf("photo_cnml") >= 0)
					path = path.substring(path.indexOf("photo_cnml") + "photo_cnml".length());
				// ruleid goes in as a second query parameter; without a photouri the method
				// returns null.
				url = ResolverConstants.GetImage_Url + "path=" + path + "&ruleid=" + hashMap.get("ruleid");
			}

			return url;
		}

		public String getContent()
		{
			// The text is escaped first, so only the added p tags are markup. The lazy "\s*?"
			// matches empty at the start and prepends four spaces, and each CRLF becomes a
			// paragraph break: "A\r\nB" gives "<p>    A</p><p>B</p>".
			return "<p>"
					+ TextUtils.htmlEncode(hashMap.get("content")).replaceFirst("\\s*?", "    ")
							.replaceAll("\\r\\n\\s*?", "</p><p>") + "</p>";
		}

		/* 正文文本大小 */
		public String getStyle_cText_p()
		{
			// Read at call time, so a reloaded page gets the current size; 10 gives "10pt".
			return new StringBuilder(String.valueOf(textsize)).append("pt").toString();
		}

		public String getStyle_cText_h1()
		{
			// 10 gives "13pt", matching the enlarge and reduce buttons.
			return new StringBuilder(String.valueOf(textsize + 3)).append("pt").toString();
		}

		public String getStyle_cText_h2()
		{
			// 10 gives "8pt".
			return new StringBuilder(String.valueOf(textsize - 2)).append("pt").toString();
		}

		/**
		 * Source of the function icon drawn over the thumbnail.
		 */
		public abstract String getFuncImgSrc();

		/* 功能图标位置 */
		public abstract String getFuncImgStyle_left();

		/**
		 * Called by the page when the thumbnail is tapped.
		 */
		public abstract void onThumbnailClick();

		// 调整功能图标位置
		public abstract void adjustFuncImg();
	}

	/**
	 * 开放给javascript调用的News对象
	 */
	public class NewsMetaDataBindedToJS extends MetaDataBindedToJS
	{
		public NewsMetaDataBindedToJS(HashMap<String, String> _hashMap)
		{
			// The map is kept, not copied, so later changes to it show through.
			super(_hashMap);
		}

		@Override
		public String getFuncImgSrc()
		{
			// News articles use the news icon from string resources.
			return getString(R.string.DETAILPAGE_NEWS_FUNCIMG_SRC);
		}

		@Override
		public String getFuncImgStyle_left()
		{
			// No left offset for news, unlike the video's 45px.
			return null;
		}

		@Override
		public void onThumbnailClick()
		{
			// Shows the page elements "light" and "fade" by setting them to display block.
			webView.loadUrl("javascript:document.getElementById('light').style.display='block';");
			webView.loadUrl("javascript:document.getElementById('fade').style.display='block';");
		}

		@Override
		public void adjustFuncImg()
		{
		}
	}

	/**
	 * 开放给javascript调用的Video对象
	 */
	public class VideoMetaDataBindedToJS extends MetaDataBindedToJS
	{
		public VideoMetaDataBindedToJS(HashMap<String, String> _hashMap)
		{
			super(_hashMap);
		}

		@Override
		public String getImgSrc()
		{
			String url = null;
			if (hashMap.get("thumburi") != null) {
				String path = hashMap.get("thumburi");
				if (path.indexOf("video_cnml") >= 0)
					path = path.substring(path.indexOf("video_cnml") + "video_cnml".length());
				url = ResolverConstants.GetImage_Url + "path=" + path + "&ruleid=" + hashMap.get("ruleid");
			}

			return url;
		}

		@Override
		public String getFuncImgSrc()
		{
			// Video articles use the video icon from string resources.
			return getString(R.string.DETAILPAGE_VIDEO_FUNCIMG_SRC);
		}

		@Override
		public String getFuncImgStyle_left()
		{
			return "45px";
		}

		@Override
		public void onThumbnailClick()
		{
			// Goes through mHandler so PlayVideoTask is started on the UI thread.
			Message msg = Message.obtain(mHandler, MSG_PLAYVIDEO);
			msg.sendToTarget();
		}

		@Override
		public void adjustFuncImg()
		{
			// Centres the icon vertically: a 120px thumbnail puts its top at 56px.
			webView.loadUrl("javascript:document.getElementById('funcimg').style.top="
					+ "(document.getElementById('img_thumb').height/2-4)+'px'");
		}
	}

	/**
	 * Resolves a playable URL for the current article while a mask and spinner cover the page,
	 * then opens XMediaPlayer or shows the video error.
	 */
	private class PlayVideoTask extends AsyncTask<Void, Void, Boolean>
	{
		private String	uri	= null;

		@Override
		protected void onPreExecute()
		{
			mask.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// Reads the metadata field when it runs, so it uses the article shown then; topview
			// comes from a string resource parsed to int.
			uri = ArticleResolver.getVideoURL(DetailPage.this, metadata.getString("contenturi"),
					Integer.parseInt(getString(R.string.TOPVIEW_VIDEO)), metadata.getLong("articleid"));
			// Null or empty URLs are treated as failure.
			if (uri != null && !uri.equals(""))
				return true;
			else
				return false;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			mask.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			if (result) {
				// For example "nameA.m3u8" becomes "nameAA001.mp4".
				uri = uri.replace(".m3u8", "A001.mp4"); // 流文件部分
				Intent intent = new Intent(DetailPage.this, XMediaPlayer.class);
				intent.putExtra("title", metadata.getString("title"));
				intent.putExtra("uri", uri);
				startActivity(intent);
			} else {
				Toast.makeText(DetailPage.this, R.string.error_video, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled()
		{
			mask.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}
}
