package com.dalvatra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.easemob.util.PathUtil;
import com.dalvatra.AppManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩、获取本地图片路径等工具类
 * 
 */
public class ImageUtil {

	private static final String TAG = "ImageUtil";

	/** 图片的最大分辨率 */
	public static int MAX_WIDTH = 640;
	public static int MAX_HEIGHT = 640;

	/** 图片存储时的最大文件大小 */
	public static int MAX_FILE_SIZE = 70 * 1024;

	/**
	 * 获取图片的缩放比例
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		// Takes the smaller of the two ratios, so the decoded image keeps at least the requested
		// size on one side. Example: 3000x2000 against 640x640 gives round(4.69)=5 and
		// round(3.13)=3, so 3 and about 1000x667 pixels.
		final int width = options.outWidth;
		AppManager.log('d', "options.outHeight",options.outHeight+"");
		AppManager.log('d', "options.outWidth",options.outWidth+"");
		
		int inSampleSize = 1;

		// Images already within both limits keep a sample size of 1.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽度和目标宽度的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 对图片进行压缩 降低分辨率并覆盖原文件
	 * 
	 * @param fileName
	 */
	public static void compressImage(String fileName) {
		Bitmap bitmap = null;
		//获取图片尺寸缩放比
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		opt.inJustDecodeBounds = true;
		//仅解码图片尺寸信息
		BitmapFactory.decodeFile(fileName, opt);
		// Must be reset before the real decode, or that decode returns no bitmap.
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = calculateInSampleSize(opt, MAX_WIDTH, MAX_HEIGHT);
		//设置16位像素
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		AppManager.log('d', "inSampleSize",opt.inSampleSize+"");
		// 根据options参数，减少图片的大小
		bitmap = BitmapFactory.decodeFile(fileName, opt);
		//覆盖原文件
		try {
			// A file that cannot be decoded leaves bitmap null; compressing it then throws, the
			// catch below handles it, and the file stays as copied.
			boolean isOk =  compressBitmapToFile(bitmap, fileName);
			AppManager.log('d', "is compress success",isOk+"");
			if ((bitmap != null) &&(!bitmap.isRecycled())) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存压缩后的图片文件
	 * 
	 * @param bitmap
	 * @param fileName
	 * @return
	 */
	private static boolean compressBitmapToFile(Bitmap bitmap,String fileName) {
		//二进制输出
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		//压缩质量
		int persent = 90;

		//压缩结果
		boolean flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		//文件大小超过MAX_FILE_SIZE时,降低质量重新压缩
		while (os.toByteArray().length > MAX_FILE_SIZE) {
			// Quality steps 90, 82, 74 and so on until the JPEG fits in MAX_FILE_SIZE (71680
			// bytes); the first attempt above used 100.
			os.reset();
			flag = bitmap.compress(Bitmap.CompressFormat.JPEG, persent, os);
			persent -= 8;
		}
		// The file is opened, and so truncated, only after the final bytes are ready in memory,
		// and closed however the write ends.
		try (FileOutputStream fos = new FileOutputStream(new File(fileName))) {
			//写入文件
			fos.write(os.toByteArray());
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Reports the last compress call, not whether the write succeeded.
		return flag;
	}

	/**
	 * 复制并压缩图片到专用存储空间
	 * 
	 * @param localPaths
	 *            原始文件路径
	 * @return 复制后的图片路径数组
	 */
	public static String[] copyAndCompressImages(Context context, String[] localPaths) {
		String[] compressed = new String[localPaths.length];
		File imageDir = StorageHelper.getInstance(context).getDirectory("images//upload");
		for (int i = 0; i < localPaths.length; i++) {
			// Each path must contain a '.'; the extension comes from the last one, e.g. ".jpg". The
			// index keeps copies made in the same millisecond apart.
			String extention = localPaths[i].substring(localPaths[i].lastIndexOf("."));
			String tarPath = imageDir.getPath() + "/tmp" + System.currentTimeMillis() + "_" + i + extention;
			try {
				StorageHelper.copyFile(localPaths[i].replace("file://", ""), tarPath);
				// Set only after a successful copy, so a failed copy leaves null at this index.
				compressed[i] = tarPath;
				compressImage(tarPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return compressed;
	}
	
	/**
	 * 获取文件在本机的完整路径
	 * @param remoteUrl 服务器端图片文件URL
	 */
	public static String getLocalImagePath(String remoteUrl){
		String localUrl = null;
		// Null or empty input returns null.
		if(remoteUrl!=null && remoteUrl.length()>=1){
		// The name after the last '/'; a string without '/' is used whole. Example: ".../a/b.jpg"
		// gives "b.jpg".
		String fileName = remoteUrl.substring(remoteUrl.lastIndexOf("/")+1,remoteUrl.length());
		localUrl = PathUtil.getInstance().getImagePath()+"/"+fileName;
		AppManager.log('i', TAG,String.format("remote url-->%s\nLocal url-->%s", remoteUrl,localUrl));
	}
	return localUrl;
	}
	
	/**
	 * 获取文件在本机的缩略图完整路径
	 * @param remoteUrl 服务器端图片文件URL
	 */
	public static String getThumbLocalPath(String remoteUrl){
		String localUrl = null;
		if(remoteUrl!=null && remoteUrl.length()>=1){
		String fileName = remoteUrl.substring(remoteUrl.lastIndexOf("/")+1,remoteUrl.length());
		// Same name as getLocalImagePath with a "th" prefix, e.g. "thb.jpg", in the same
		// directory.
		localUrl = PathUtil.getInstance().getImagePath()+"/th"+fileName;
		AppManager.log('i', TAG,String.format("thumb remote url-->%s\nLocal url-->%s", remoteUrl,localUrl));
	}
	return localUrl;
	}
	
	
}
