/*
 * Shows one photo article from a list, with its title and text, a favorite toggle, a share action
 * and left/right paging through the same table. The current item lives in the metadata Bundle,
 * which carries "position" and "count". Paging replaces that Bundle with a row read from the
 * database by index. It then cancels the running GetContentTask and starts a new one. Each task
 * first fills the page from local files in onPreExecute and cancels itself if both the text and
 * the big picture are cached. Otherwise it fetches them in the background and reports its stages
 * as progress values 25, 50 and 75.
 */
package org.drarivel.xnews.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.drarivel.xnews.R;
import org.drarivel.xnews.db.DBUtils;
import org.drarivel.xnews.resolver.ArticleResolver;
import org.drarivel.xnews.resolver.ResolverConstants;
import org.drarivel.xnews.util.BaseImageDownloader;
import org.drarivel.xnews.util.FileUtils;
import org.drarivel.xnews.util.PicUtil;

public class PhotoDetailPage extends BaseActivity {
	/**
	 * The ruleid, then "&path=" and the trimmed photo path, are appended to this prefix in
	 * doInBackground.
	 */
	private static final String URL_SHOWIMG = ResolverConstants.GetImage_Url + "ruleid=";
	/**
	 * Marker in photo paths; everything up to and including it is cut off before the path goes
	 * into the image URL.
	 */
	private static final String TAG_PHOTOCNML="photo_cnml";
	

	private ImageButton gobackButton;
	private ImageButton imageButton_favorite;
	private ImageButton imageButton_sharethis;
	private ImageButton imageButton_photoinfo;
	private ImageButton imageButton_leftarrow;
	private ImageButton imageButton_rightarrow;
	private ImageView imageView_photomid;
	private ImageView imageView_photobig;
	private TextView textView_phototitle;
	private TextView textView_photodigest;
	private TextView textView_pagination;
	/**
	 * Placeholder shown when neither the big picture nor the thumbnail is on local storage.
	 */
	private Bitmap mDefaultBm;
	/**
	 * Body of the share intent; it is reset to empty when an article has no cached text, so
	 * sharing then sends only the subject.
	 */
	private String content = "";
	private ScrollView scrollView_photoinfo;
	private String table;
	/**
	 * Set on any press of the favorite button and never cleared, so leaving by back or goback then
	 * returns RESULT_OK.
	 */
	private Boolean favoriteChange = false;
	/**
	 * The user's choice to see the info panel; it outlives paging, so each newly loaded photo
	 * reopens the panel.
	 */
	private Boolean isInfoNeedShowed = false;
	/**
	 * False while an article's text is not loaded; the info button does nothing then.
	 */
	private Boolean isInfoAvailable = true;
	private ProgressBar progressBar;
	private Bundle metadata;
	/**
	 * The latest load task; older tasks are cancelled before a new one starts.
	 */
	private GetContentTask getContentTask;
	private BaseImageDownloader baseImageDownloader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.detail_photo);

		Intent intent = getIntent();

		/** get intent data */
		table = intent.getStringExtra("table");
		// A missing "table" extra falls back to the photo list table, which getMetadata queries
		// when paging.
		if (table == null) {
			table = "photo_list";
		}
		/** get list data from Activity that start this */
		metadata = intent.getExtras();

		mDefaultBm = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.photorefresh);
		
		gobackButton = (ImageButton) findViewById(R.id.gobackButton);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_detail);
		imageView_photomid = (ImageView) findViewById(R.id.imageView_photomid);
		imageView_photomid.setClickable(false);
		imageView_photobig = (ImageView) findViewById(R.id.imageView_photobig);
		textView_phototitle = (TextView) findViewById(R.id.textView_phototitle);
		textView_photodigest = (TextView) findViewById(R.id.textView_photoabstract);
		scrollView_photoinfo = (ScrollView) findViewById(R.id.scrollView_photoinfo);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photorefresh);
		baseImageDownloader = new BaseImageDownloader(this, bitmap);
		baseImageDownloader.setMode(BaseImageDownloader.Mode.NO_DOWNLOADED_DRAWABLE);
		imageButton_sharethis = (ImageButton) findViewById(R.id.imageButton_sharethis);
		imageButton_favorite = (ImageButton) findViewById(R.id.imageButton_favorite);
		imageButton_leftarrow = (ImageButton) findViewById(R.id.imageButton_leftarrow);
		imageButton_rightarrow = (ImageButton) findViewById(R.id.imageButton_rightarrow);
		imageButton_photoinfo = (ImageButton) findViewById(R.id.imageButton_photoinfo);
		textView_pagination = (TextView) findViewById(R.id.textView_pagination);
		setListeners();
		
		// First load, for the item handed over by the starting activity.
		getContentTask = new GetContentTask(metadata);
		getContentTask.execute();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the result like the goback button, then lets the default handling close the
		// page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (favoriteChange) {
				setResult(RESULT_OK);
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setListeners() {
		gobackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (favoriteChange) {
					setResult(RESULT_OK);
				}
				PhotoDetailPage.this.finish();
			}

		});

		imageButton_favorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				favoriteChange = true;
				// The result is set at once, so a press counts even if the toggle is undone later.
				setResult(RESULT_OK);
				
				long articleid = metadata.getLong("articleid");
				int topview = metadata.getInt("topview");
				// Favorite state is looked up by articleid and topview, and the button flips
				// between insert and delete.
				boolean isFavorite = DBUtils.isFavorite(db, articleid, topview);
				if (!isFavorite) {
					// Integer.parseInt needs ruleid, stored as a string in the Bundle, to be a
					// decimal integer, or it throws NumberFormatException.
					DBUtils.insertDataToCollectListTable(db, articleid,
							metadata.getInt("colcatcode"),
							metadata.getString("abstract"),
							metadata.getString("contenturi"),
							metadata.getString("pubtime"),
							Integer.parseInt(metadata.getString("ruleid")),
							metadata.getString("thumburi"),
							metadata.getString("title"),
							metadata.getInt("topview"), true);
					imageButton_favorite.setImageResource(R.drawable.favoritesdone);
					Toast.makeText(PhotoDetailPage.this,
							R.string.msg_favorite_added, Toast.LENGTH_SHORT)
							.show();
				} else {
					DBUtils.deleteDataFromCollectListTable(db, articleid);
					imageButton_favorite.setImageResource(R.drawable.favorites);
					Toast.makeText(PhotoDetailPage.this,
							R.string.msg_favorite_removed, Toast.LENGTH_SHORT)
							.show();
					// 从收藏夹进入时，取消收藏后关闭页面
					if (table.equals("collect_list")) {
						finish();
					}
				}
			}

		});

		imageButton_photoinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel toggles only once the text is loaded; isInfoNeedShowed keeps the
				// choice for later photos.
				if (isInfoAvailable) {
					if (scrollView_photoinfo.getVisibility() == View.GONE
							|| scrollView_photoinfo.getVisibility() == View.INVISIBLE) {
						scrollView_photoinfo.setVisibility(View.VISIBLE);
						isInfoNeedShowed = true;
					} else {
						scrollView_photoinfo.setVisibility(View.GONE);
						isInfoNeedShowed = false;
					}
				}
			}

		});

		imageButton_sharethis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// With no loaded text, no EXTRA_TEXT is added.
				if (!"".equals(content)) {
					intent.putExtra(Intent.EXTRA_TEXT, content);
				}
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.app_name) + ":" + metadata.getString("title"));
				startActivity(Intent.createChooser(intent,
						getText(R.string.sharethis_text)));
			}

		});

		imageButton_leftarrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = 0;
				// Wraps to the last item: position 0 with count 5 gives index 4.
				if (getPosition() - 1 < 0) {
					index = getCount() - 1;
				} else {
					index = getPosition() - 1;
				}
				
				// metadata is replaced before the task is built, so onPreExecute reads the new
				// position through getPosition.
				metadata = getMetadata(index);
				if (getContentTask != null) {
					// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old
					// task's bitmap is not shown.
					getContentTask.cancel(true);
				}
				getContentTask = new GetContentTask(metadata);
				getContentTask.execute();
				
			}

		});

		imageButton_rightarrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = 0;
				// Wraps to the first item: position 4 with count 5 gives 6 > 5 and index 0, while
				// position 3 gives 5, not above 5, and index 4.
				if (getPosition() + 2 > getCount()) {
					index = 0;
				} else {
					index = getPosition() + 1;
				}
				
				metadata = getMetadata(index);
				if (getContentTask != null) {
					getContentTask.cancel(true);
				}
				getContentTask = new GetContentTask(metadata);
				getContentTask.execute();
				
			}

		});
		
		imageView_photomid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The full-size view gets the same drawable; tapping it hides it again.
				imageView_photobig
						.setImageDrawable(imageView_photomid.getDrawable());
				imageView_photobig.setVisibility(View.VISIBLE);
			}

		});

		imageView_photobig.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageView_photobig.setVisibility(View.GONE);
			}

		});
	}
	
	@Override
	protected void onDestroy(){
		// Cancels a task still running when the page closes; AsyncTask then calls onCancelled
		// rather than onPostExecute.
		if (getContentTask != null
				&& !(getContentTask.isCancelled())) {
			getContentTask.cancel(true);
		}
		super.onDestroy();
	}

	private int getCount() {
		return metadata.getInt("count");
	}

	private int getPosition() {
		return metadata.getInt("position");
	}
	
	/**
	 * Queries the current table for the current colcatcode at the given index and copies the
	 * columns of the first row into a new Bundle. The Bundle keeps count unchanged and takes index
	 * as its position.
	 */
	private Bundle getMetadata(int index){
		Bundle mdata = new Bundle();
		Cursor cursor = DBUtils.
				getSpecifiedDataFromSpecifiedTable(db, 
						table, metadata.getInt("colcatcode"),
						index, true);
		// moveToNext moves the cursor from before the first row onto the first row.
		cursor.moveToNext();
		mdata.putLong("articleid", cursor.getLong(cursor
				.getColumnIndex("articleid")));
		mdata.putInt("colcatcode", cursor.getInt(cursor
				.getColumnIndex("colcatcode")));
		mdata.putString("abstract", cursor.getString(cursor
				.getColumnIndex("abstract")));
		mdata.putString("contenturi", cursor.getString(cursor
				.getColumnIndex("contenturi")));
		mdata.putString("ruleid", cursor.getString(cursor
				.getColumnIndex("ruleid")));
		mdata.putString("title", cursor.getString(cursor
				.getColumnIndex("title")));
		mdata.putInt("topview", cursor.getInt(cursor
				.getColumnIndex("topview")));
		mdata.putString("pubtime", cursor.getString(cursor
				.getColumnIndex("pubtime")));
		// thumburi is kept whole, as the grid hands it on; its readers cut it after photo_cnml.
		mdata.putString("thumburi", cursor.getString(cursor
				.getColumnIndex("thumburi")));
		mdata.putInt("count", getCount());
		mdata.putInt("position", index);
		cursor.close();
		
		return mdata;
	}
	
	/**
	 * Result 1 means a big picture was downloaded, -1 means the text or the picture could not be
	 * fetched, and 0 means nothing new to show.
	 */
	class GetContentTask extends AsyncTask<Void, Integer ,Integer>{
		private Bundle bundle;
		private Bitmap bigPic;
		private String title = "";
		private String ruleid = "";
		private String photouri = "";
		private String thumburl;
		/**
		 * True when the big picture came from local storage, so no download is needed.
		 */
		private boolean isBigPicExisted = false;
		/**
		 * True once the text is known, from the cache or the network; onCancelled reads it too.
		 */
		private boolean isInfoOK = false;
		private HashMap<String, String> hashMap = null;
		
		public GetContentTask(Bundle metaData) {
			bundle = metaData;
			thumburl = metaData.getString("thumburi");
		}
		
		@Override
		protected void onPreExecute(){
			// Shown one-based: position 0 with count 12 reads "1/12".
			textView_pagination.setText((getPosition() + 1) + "/"
					+ getCount());
			boolean isFavorite = DBUtils.isFavorite(db,
					bundle.getLong("articleid"),
					bundle.getInt("topview"));
			if (!isFavorite) {
				imageButton_favorite.setImageResource(R.drawable.favorites);
			} else {
				imageButton_favorite.setImageResource(R.drawable.favoritesdone);
			}
			// Takes the part after the last "/"; with no slash, lastIndexOf gives -1 and the whole
			// string is kept.
			String thumbFilename = thumburl.substring(thumburl.lastIndexOf("/")
					+ 1);
			// 大图文件名由缩略图文件名中的 "s." 换成 "m." 得到
			String bigPicFilename = thumbFilename.replace("s.", "m.");
			// Prefers the cached big picture, then the cached thumbnail, then the placeholder. For
			// example "p12s.jpg" becomes "p12m.jpg"; replace changes every "s." in the name.
			if (PicUtil.isLocalPicExisted(bigPicFilename)) {
				imageView_photomid.setImageBitmap(PicUtil
						.readTempJPEGFile(bigPicFilename));
				isBigPicExisted = true;
			} else if (PicUtil.isLocalPicExisted(thumbFilename)) {
				imageView_photomid.setImageBitmap(PicUtil
						.readTempJPEGFile(thumbFilename));
			} else {
				imageView_photomid.setImageBitmap(mDefaultBm);
			}
			// Cached text for this articleid, with the keys content, ruleid, photouri and title;
			// null when nothing is cached.
			hashMap = FileUtils.readDetailPageData(bundle.getLong("articleid"));
			if (hashMap != null) {
				content = hashMap.get("content");
				ruleid = hashMap.get("ruleid");
				photouri = hashMap.get("photouri");
				title = hashMap
						.get("title");
				textView_phototitle.setText(title);
				textView_photodigest.setText(content);
				isInfoAvailable = true;
				if (isInfoNeedShowed && isInfoAvailable) {
					scrollView_photoinfo.setVisibility(View.VISIBLE);
				} else {
					scrollView_photoinfo.setVisibility(View.GONE);
				}
				isInfoOK =true;
			}else{
				// The previous photo's text is not shared with this one while its own loads.
				content = "";
				scrollView_photoinfo.setVisibility(View.GONE);
				isInfoAvailable = false;
			}
			// 信息和大图都已在本地，无需后台加载
			if(isInfoOK&&isBigPicExisted){
				// Cancelling here makes doInBackground return 0 at once, and onCancelled runs
				// instead of onPostExecute.
				cancel(true);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if(isCancelled()){
				return 0;
			}
			// Text is fetched only when it is not cached; progress 25 hides the panel and shows
			// the spinner.
			if (!isInfoOK && !isCancelled()){
				publishProgress(25);
				hashMap = ArticleResolver.getArticleContent(
						PhotoDetailPage.this,
						bundle.getString("contenturi"),
						bundle.getInt("topview"),
						bundle.getLong("articleid"));
				// A null or empty map gives -1 unless the task was cancelled during the fetch.
				if ((hashMap==null||hashMap.isEmpty()) && !isCancelled()) {
					return -1;
				}
				// Stores the text so that later visits to this article read it in onPreExecute.
				FileUtils.writeDetailPageData(hashMap,
						bundle.getLong("articleid"));
			}
			if(hashMap!=null&&!isCancelled()){
				if (!isInfoOK){
					content = hashMap.get("content");
					ruleid = hashMap.get("ruleid");
					photouri = hashMap.get("photouri");
					title = hashMap
							.get("title");
					// The fields are filled before publishing, so onProgressUpdate shows them on
					// the UI thread.
					publishProgress(50);
				}
			}else{
				return -1;
			}
			// The big picture is downloaded only when it is not cached locally.
			if(!isBigPicExisted&&!isCancelled()){
				publishProgress(75);

				// Keeps only the path after "photo_cnml", the same trimming that the grids
				// apply to thumburi.
				if (photouri.indexOf(TAG_PHOTOCNML) >= 0)
					photouri = photouri.substring(photouri
							.indexOf(TAG_PHOTOCNML) + TAG_PHOTOCNML.length());

				// For example photouri "/a/photo_cnml/x/y.jpg" is trimmed to "/x/y.jpg" before it
				// goes into the URL.
				bigPic = baseImageDownloader
						.downloadBitmapOrNull(URL_SHOWIMG + ruleid
								+ "&path=" + photouri);
				// A bitmap that arrives after cancellation falls through to 0 and is not shown.
				if (bigPic != null && !isCancelled()) {
					return 1;
				} else if (bigPic == null) {
					return -1;
				}
			}
			return 0;
		}
		
		@Override
        protected void onProgressUpdate(Integer... values) {
			switch (values[0]) {
			case 25:
				scrollView_photoinfo.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// Keeps the info button inactive while the text loads.
				isInfoAvailable = false;
				break;
			case 50:
				textView_phototitle.setText(title);
				textView_photodigest.setText(content);
				isInfoAvailable = true;
				if (isInfoNeedShowed && isInfoAvailable) {
					scrollView_photoinfo.setVisibility(View.VISIBLE);
				} else {
					scrollView_photoinfo.setVisibility(View.GONE);
				}
				// Also set on the UI thread so that onCancelled knows the text has arrived.
				isInfoOK =true;
				break;
			case 75:
				progressBar.setVisibility(View.VISIBLE);
				break;
			}
        }
		
		@Override
		protected void onPostExecute(Integer result) {
			// The spinner is hidden for every result; a result of 0 keeps the image set in
			// onPreExecute.
			progressBar.setVisibility(View.GONE);
			if (result == 1) {
				imageView_photomid.setImageBitmap(bigPic);
			} else if (result == -1) {
				Toast.makeText(PhotoDetailPage.this,
						R.string.error_network, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
        protected void onCancelled() {
            progressBar.setVisibility(View.GONE);
            // The panel is reshown only if the user wants it, the text is loaded and the page
            // still shows this task's article.
            if (isInfoNeedShowed && isInfoAvailable&&isInfoOK &&
            		bundle.getLong("articleid") == metadata.getLong("articleid")) {
				scrollView_photoinfo.setVisibility(View.VISIBLE);
			} else {
				scrollView_photoinfo.setVisibility(View.GONE);
			}
            super.onCancelled();
        }
		
	}

}
