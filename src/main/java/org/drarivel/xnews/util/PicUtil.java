/*
 * Static helpers for pictures under fixed sdcard folders: building and checking temp-folder paths,
 * and decoding, cropping, scaling and saving bitmaps. Each single-name helper resolves the name
 * against phototempDir and appends ".jpg" only when the name contains no ".jpg". saveMyBitmap
 * creates the temp folder through createPhotoTempFolder before writing, and readTempJPEGFile
 * decodes through fitSizeImg. A file saved under a name can therefore be read back under that same
 * name.
 */
package org.drarivel.xnews.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicUtil {
	/*
	 * 下载的图片文件存放地址
	 */
	
	public static String photodownDir = "/sdcard/xnews_en/down_pic/";
	/**
	 * Paths are built by plain concatenation, so this value must keep its trailing slash.
	 */
	public static String phototempDir = "/sdcard/xnews_en/temp_pic/";
	/**
	 * 将一BitMap转为Drawable
	 * @param source_bitmap
	 * @return
	 */
	public static Drawable changeDrawableFromBitMap(Bitmap source_bitmap){
		return new BitmapDrawable(source_bitmap);
	}
	
	public static boolean createPhotoTempFolder() {
		// True only when this call creates the .nomedia directory; if the folder and its .nomedia
		// already exist, the result is false.
		boolean bFolder = false;

		// TAG:检查是否存在SDCARD,没有就建立目录
		File file = new File(phototempDir);
		// A .nomedia entry makes the Android media scanner skip the folder, keeping temporary
		// pictures out of the gallery.
		File nomediafile = new File(phototempDir + ".nomedia");
		if (FileUtils.isSDCardMounted() || FileUtils.isSDCardMountedReadOnly()) {
			if (file.exists()) {
				if (!nomediafile.exists() || !nomediafile.isDirectory()) {
					bFolder = nomediafile.mkdir();
				}
			} else {
				// A missing folder is created only on a writable mount; a read-only card leaves
				// the result false.
				if (FileUtils.isSDCardMounted()) {
					if (file.mkdirs()) {// 目录存在返回FALSE
						bFolder = nomediafile.mkdirs();
					}
				}
			}
		}
		return bFolder;
	}

	/**
	 * 
	 * Description:剪切图片(从中间切)
	 * @param bitmap
	 *            源文件
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @return Bitmap
	 */
	public static Bitmap cutBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Centres the crop window: cutting a 200x100 bitmap to 120x120 gives retX 40 and retY 0,
		// so the result is 120 wide and keeps the full 100 height.
		int retX = w > width ? (w - width) / 2 : 0;
		int retY = h > height ? (h - height) / 2 : 0;
		return Bitmap.createBitmap(bitmap, retX, retY,
				retX == 0 ? w : width, retY == 0 ? h : height);
	}

	/**
	 * Description:以RGB_565读取指定路径的图片
	 * @param picPath 图片路径
	 * @return
	 */
	public static Bitmap fitSizeImg(String picPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes a pixel instead of 4 and has no alpha, halving decoded memory.
		opts.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		Bitmap bitmap = null;
		File file = new File(picPath);
		try {
			FileInputStream in = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(in, null,
					opts);
			in.close();
		} catch (IOException e) {
			// A missing or unreadable file is printed and null is returned.
			e.printStackTrace();
		}
		return bitmap;
	}
    public static String getTempJPEGFile(String filename) {
    	// Matches ".jpg" anywhere in the name, so "a.jpg.tmp" is used as given while "123" becomes
    	// "123.jpg".
    	if(filename.contains(".jpg")){
    		return phototempDir + filename;
    	}else{
    		return phototempDir + filename +".jpg";
    	}
		
	}
	public static boolean isLocalPicExisted(String filename) {
		String imgpath = null;
		if(filename.contains(".jpg")){
			imgpath = phototempDir + filename;
    	}else{
    		imgpath = phototempDir + filename +".jpg";
    	}
		return FileUtils.isFileExisted(imgpath);
	}
	/*
	 * 判断指定的图片是否存在本地
	 */
	public static boolean isLocalPicExisted(String pathFolder,String filename) {
		// pathFolder is joined without a separator, so it must end with one.
		String imgpath = null;
		if(filename.contains(".jpg")){
			imgpath = pathFolder + filename;
    	}else{
    		imgpath = pathFolder + filename +".jpg";
    	}
		return FileUtils.isFileExisted(imgpath);
	}
	
	public static Bitmap readTempJPEGFile(String filename) {
		String picpath = null;
		if(filename.contains(".jpg")){			
			picpath = phototempDir + filename;
		}else{
			picpath = phototempDir + filename + ".jpg";
		}
		// Returns null only when no card is mounted at all; a read-only card can still be read.
		if (!FileUtils.isSDCardMounted() && !FileUtils.isSDCardMountedReadOnly()) {
			return null;
		}
		return fitSizeImg(picpath);
	}
	/**
	 * 图片缩放 提供按比例缩放，和按指定大小缩放（在允许范围误差内）
	 * 
	 * @param context
	 * @param bitmap
	 *            原图
	 * @param expectedWidth
	 *            所要的图片宽度
	 * @param expectedHeight
	 *            所要的的图片高度
	 * @return 缩放后图片
	 * 
	 *         expectedWidth ==0&&expectedHeight ==0,缩放到0.5倍 expectedWidth
	 *         ==0&&expectedHeight witch按高度缩放 expectedWidth
	 *         witch&&expectedHeight ==0按宽度缩放 expectedWidth
	 *         witch&&expectedHeight witch，按宽高最大差值最小的缩放
	 */
	public static Bitmap resizeBitmap(Context context, Bitmap bitmap,
			int expectedWidth, int expectedHeight) {
		// bitmap为空
		if (bitmap == null) {
			return null;
		}
		int dw = expectedWidth;
		int dh = expectedHeight;
		// 等于原尺寸
		int rawWidth = bitmap.getWidth();
		int rawHeight = bitmap.getHeight();
		if (rawWidth == 0 || rawHeight == 0) {
			return bitmap;
		}
		// A matching width or height returns the input object itself, so callers may get back the
		// bitmap they passed in.
		if (rawWidth == expectedWidth || expectedHeight == rawHeight) {
			return bitmap;
		}
		Bitmap resizeBmp = null;

		// 目标图片小于等于原始尺寸
		if (rawWidth >= expectedWidth && rawHeight >= expectedHeight) {
			// Shrink case: no expected size exceeds the raw one, and a non-positive expected size
			// leaves that axis unconstrained.
			Matrix matrix = new Matrix();
			float scale = 0.5f;

			if (dw > 0 && dh > 0) {
				// With both sizes set, a landscape image takes the height ratio and a portrait one
				// the width ratio, keeping its aspect, so 400x200 toward 100x80 scales by 0.4 to
				// 160x80.
				if (rawWidth > rawHeight) {
					scale = (float) dh / rawHeight;
					matrix.postScale(scale, scale);
					resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
							rawHeight, matrix, true);
				} else if (rawHeight > rawWidth) {
					scale = (float) dw / rawWidth;
					matrix.postScale(scale, scale);
					resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
							rawHeight, matrix, true);
				} else {
					// A square image is scaled on each axis separately, so unequal targets change
					// its aspect ratio.
					matrix.postScale((float) dw / rawWidth,
							(float) dh / rawHeight);
					resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
							rawHeight, matrix, true);
				}
			} else if (dw <= 0 && dh > 0) {
				scale = (float) dh / rawHeight;
				matrix.postScale(scale, scale);
				resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
						rawHeight, matrix, true);
			} else if (dw > 0 && dh <= 0) {
				scale = (float) dw / rawWidth;
				matrix.postScale(scale, scale);
				resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
						rawHeight, matrix, true);
			} else {
				// With neither size set, the default 0.5 applies, so 300x200 becomes 150x100.
				matrix.postScale(scale, scale);
				resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
						rawHeight, matrix, true);
			}

		}
		// 目标图片大于原始尺寸
		else {
			Matrix matrix = new Matrix();
			float scale_w = 1.0f;
			float scale_h = 1.0f;

			// Grow case: at least one expected size exceeds the raw one, and when only one axis
			// falls short, that axis's ratio scales both axes.
			if (rawWidth < dw && rawHeight > dh) {
				scale_w = (float) dw / rawWidth;
				scale_h = scale_w;
				matrix.postScale(scale_w, scale_h);
				resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
						rawHeight, matrix, true);
			} else if (rawWidth > dw && rawHeight < dh) {
				scale_h = (float) dh / rawHeight;
				scale_w = scale_h;
				matrix.postScale(scale_w, scale_h);
				resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
						rawHeight, matrix, true);
			} else {
				// 如果拉伸/压缩略有差别，取拉伸/压缩幅度较大者。
				float leachWidth = rawWidth - dw;
				float leachHeight = rawHeight - dh;
				// When both axes fall short, the one with the smaller shortfall sets the scale:
				// 100x50 toward 120x100 compares -20 with -50, so the width ratio 1.2 gives
				// 120x60.
				if (leachWidth > leachHeight) {
					scale_w = (float) dw / rawWidth;
					scale_h = scale_w;
					matrix.postScale(scale_w, scale_h);
					resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
							rawHeight, matrix, true);
				} else {
					scale_h = (float) dh / rawHeight;
					scale_w = scale_h;
					matrix.postScale(scale_w, scale_h);
					resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
							rawHeight, matrix, true);
				}

			}
		}

		return resizeBmp;
	}

	/**
	 * 保在指定路径下sdcard中
	 * 
	 */
	public static boolean saveMyBitmap(String bitName, Bitmap mBitmap) {
		boolean save = false;
		String path = null;
		
		if(bitName.contains(".jpg")){			
			path = phototempDir + bitName;
		}else{
			path = phototempDir + bitName + ".jpg";
		}

		FileOutputStream fOut = null;
		try {
			// Nothing is written and false is returned unless the card is mounted writable.
			if (FileUtils.isSDCardMounted()) {
				createPhotoTempFolder();
				File f = new File(path);
				// An existing file is deleted and created anew so the new image replaces it whole.
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
				fOut = new FileOutputStream(f);
				// Encoded as PNG, which is lossless, so the quality argument 100 has no effect.
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				fOut.close();
				// Becomes true only after the stream is flushed and closed without an exception.
				save = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				// On failure the stream is closed if it was opened, and false is returned.
				if (fOut != null) fOut.close();
			} catch (IOException closeError) {
			}
		}
		return save;
	}
}
