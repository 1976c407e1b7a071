/*
 * Keeps cached news on external storage and clears the WebView cache in the app's own cache
 * folder. It checks the storage state, creates and deletes files and folders, removes files older
 * than a given age, and formats byte counts for display. Each article's detail-page map is stored
 * as a serialized DetailPageBean in a file named by its article id under DetailPageTempDir.
 * Writing needs writable storage, while reading also accepts read-only storage. A file is written
 * only when none exists yet for that id, so later reads return the first stored copy.
 */
package org.drarivel.xnews.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.drarivel.xnews.bean.DetailPageBean;

public class FileUtils {

	/** 缓存文件存放路径 */
	public static String FileTempDir = "/sdcard/xnews/temp_file/";

	/** 新闻详细内容缓存路径 */
	public static String DetailPageTempDir = "/sdcard/xnews/temp_file/detail_page/";

	/** 新闻列表缓存路径 */
	public static String NewsListTempDir = "/sdcard/xnews/temp_file/news_list/";

	/** 判断SD卡是否挂载 */
	public static boolean isSDCardMounted() {
		// Only MEDIA_MOUNTED counts here, which is the writable state; read-only storage is
		// reported by the next method.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/** 判断SD卡是否挂载只读 */
	public static boolean isSDCardMountedReadOnly() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return true;
		} else {
			return false;
		}
	}

	/** 创建文件夹 */
	public static boolean createFolder(String foldername) {
		File file = new File(foldername);
		boolean sign = false;
		// Because && binds tighter than ||, this reads as "no storage in either state, or folder
		// missing". An existing folder yields true on writable or read-only storage, and mkdirs
		// runs only on writable storage.
		if (!isSDCardMounted() && !isSDCardMountedReadOnly() || !file.exists()) {
			if (isSDCardMounted()) {
				// mkdirs also creates missing parent folders and returns false if the folder could
				// not be made.
				sign = file.mkdirs();
			}
		} else {
			sign = true;
		}
		return sign;
	}

	/** 创建文件 */
	public static boolean createFile(String filename) {
		boolean sign = false;
		try {
			File file = new File(filename);
			// Same test as in createFolder; createNewFile returns false if the file already exists
			// by then.
			if (!isSDCardMounted() && !isSDCardMountedReadOnly()
					|| !file.exists()) {
				if (isSDCardMounted())
					sign = file.createNewFile();
			} else {
				sign = true;
			}
		} catch (IOException cre) {
			// On an IOException the result stays false.
			cre.printStackTrace();
		}
		return sign;
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean isFileExisted(String strFile) {
		File f = new File(strFile);
		// Unlike most methods here, this does not check the storage state.
		return f.exists();
	}

	/**
	 * 删除文件
	 */
	public static void delFile(String filePath) {
		// Nothing happens, and nothing is reported, on read-only or absent storage or for a
		// missing file; the result of delete is ignored.
		if (isSDCardMounted()) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 删除文件夹或文件
	 */
	public static boolean deleteFile(File f) {
		boolean sign = false;

		// Returns false on read-only or absent storage or when f does not exist.
		if (isSDCardMounted() && f.exists()) {
			if (f.isFile()) {
				sign = f.delete();
			} else if (f.isDirectory()) {
				// Entries inside the directory, subdirectories with their contents, are deleted
				// first, because File.delete only removes an empty directory.
				File[] files = f.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
				// The result reflects only this final delete, so a failure deeper down shows up as
				// false here because a folder that is not empty stays in place.
				sign = f.delete();
			}
		}
		return sign;
	}

	/** 获取文件大小 */
	public static long getFileSizes(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			// For a local file stream, available gives the remaining length, so a file that has
			// just been opened reports its full size and an empty file reports 0.
			size = fis.available();
			fis.close();
		} else {
			// A missing file is created empty and its size is reported as 0.
			f.createNewFile();
			System.out.println("File Not Found");
		}
		return size;
	}

	/** 清除webview的缓存 */
	public static void clearCache(Context context) {
		// Only the webviewcache entry inside the app's cache folder is touched; see
		// clearCacheFolder.
		File cacheDir = context.getCacheDir();
		clearCacheFolder(cacheDir);
		// Both results are ignored, so a missing database is not treated as an error.
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}

	/** 清本地缓存 */
	public static int clearCacheFolder(File dir) {
		int deletedFiles = 0;
		// A null, missing or non-folder argument returns 0 deleted entries.
		if (dir != null && dir.isDirectory() && dir.exists()) {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				// Only the webviewcache folder is cleared: the entries directly inside it, then the
				// folder itself. Other entries of the cache folder are passed over.
				if (files[i].getName().toLowerCase().equals("webviewcache")
						|| dir.getName().toLowerCase().equals("webviewcache")) {
					if (files[i].isDirectory()) {
						// Inside webviewcache, the recursive call matches every child through the
						// dir name test. For example, three files inside it count 3, and removing
						// the then-empty folder makes 4.
						deletedFiles += clearCacheFolder(files[i]);
					}
					// Each successful delete adds one; a folder that still holds entries stays and
					// is not counted.
					if (files[i].delete()) {
						deletedFiles++;
					}
				} else {
					continue;
				}
			}
		}
		return deletedFiles;
	}

	/**
	 * 自动清理超过指定时长（毫秒）未修改的缓存文件
	 */
	public static boolean autoDeleteCacheFile(File dir, long millis) {
		boolean sign = false;
		// The result becomes true only once the folder is usable; &= turns it false if any old
		// file fails to delete, and a folder with no old files stays true.
		if (isSDCardMounted() && dir.exists() && dir.isDirectory()) {
			sign = true;
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				// Subfolders are skipped, not searched.
				if (files[i].isFile()) {
					// Age is the current time minus the last modification. For example, millis of
					// 86400000 removes files unchanged for a day or longer, and 0 removes every
					// file.
					if (System.currentTimeMillis() - files[i].lastModified() >= (millis)) {
						sign &= files[i].delete();
					}
				}
			}
		}
		return sign;
	}

	/** 格式化缓存文件的大小 */
	public static String FormetFileSize(long fileS) {
		// The pattern "#.00" keeps two decimals; for example, 1536 bytes gives 1536/1024 = 1.5,
		// shown as "1.50K".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// Anything below 1024 bytes, zero included, shows as 0K.
		if (fileS < 1024) {
			fileSizeString = "0K";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/** 判断详情页面新闻的本地文件是否存在 */
	public static boolean isLocalFileExisted(long articleid) {
		String tempfilename = DetailPageTempDir + articleid;
		// Lookup is allowed on read-only storage as well, since it only reads.
		if ((isSDCardMounted() || isSDCardMountedReadOnly())
				&& FileUtils.isFileExisted(tempfilename)) {
			return true;
		}
		return false;
	}

	/** 读取详情页面的新闻内容的缓存文件 */
	public static HashMap<String, String> readDetailPageData(long articleid) {
		HashMap<String, String> db = null;
		String tempfilename = DetailPageTempDir + articleid;

		if (isSDCardMounted() || isSDCardMountedReadOnly()) {
			if (FileUtils.isFileExisted(tempfilename)) {
				FileInputStream fileInStream = null;
				try {
					fileInStream = new FileInputStream(
							tempfilename);
					// Every class descriptor in the stream passes through resolveClass, so any
					// class other than the three listed raises InvalidClassException, which the
					// catch below turns into null.
					ObjectInputStream in = new ObjectInputStream(fileInStream) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc)
								throws IOException, ClassNotFoundException {
							String name = desc.getName();
							if (!name.equals(DetailPageBean.class.getName())
									&& !name.equals(HashMap.class.getName())
									&& !name.equals(String.class.getName())) {
								throw new InvalidClassException(name,
										"unexpected class in detail page cache");
							}
							return super.resolveClass(desc);
						}
					};
					// A top-level object of another allowed class fails this cast, which is also
					// caught and gives null.
					DetailPageBean bean = (DetailPageBean) in.readObject();
					fileInStream.close();
					if (bean != null) {
						db = bean.getData();
					}
				} catch (Exception e) {
					// Any failure gives null, the same as a missing file, so callers cannot tell
					// the two apart.
					db = null;
					try {
						if (fileInStream != null) fileInStream.close();
					} catch (IOException closeError) {
					}
				}
			}
		}
		return db;
	}

	/** 写详情页面的新闻内容的缓存文件 */
	public static void writeDetailPageData(HashMap<String, String> data,
			long articleid) {
		String tempfilename = DetailPageTempDir + articleid;
		FileOutputStream out = null;
		try {
			// Writing needs writable storage, no file yet for this id and a non-empty map; an
			// existing cached copy is kept and never replaced.
			if (FileUtils.isSDCardMounted()
					&& !FileUtils.isFileExisted(tempfilename) && data != null
					&& !data.isEmpty()) {
				// Makes the detail folder on first use; if it cannot be made, nothing is written.
				if (FileUtils.createFolder(DetailPageTempDir)) {
					out = new FileOutputStream(tempfilename);
					ObjectOutputStream oos = new ObjectOutputStream(out);
					DetailPageBean tempbean = new DetailPageBean();
					tempbean.setData(data);
					oos.writeObject(tempbean);
					// Closing the ObjectOutputStream also closes out, so the next close has no
					// further effect.
					oos.close();
					out.close();
				}
			}
		} catch (FileNotFoundException e) {
			// If the FileOutputStream could not be opened, out is still null and there is no file
			// to close or remove.
			;
		} catch (Exception e) {
			// A partly written file would never be overwritten, so it is closed and removed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException closeError) {
				}
				delFile(tempfilename);
			}
		}
	}
}
