/*
 * Manages the app's folder on external storage and copies files. getInstance creates the single
 * instance only while storage is mounted; otherwise it shows a toast and returns null, and because
 * instance stays null the check runs again on the next call. Once created, the instance keeps the
 * first context and the paths read at that time, which getDirectory builds on until a setter
 * changes them.
 */
package com.dalvatra.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储帮助类，负责管理应用的存储目录以及文件的保存
 * 
 */
public class StorageHelper {

	private static StorageHelper instance;
	/** SD卡挂载状态 */
	private boolean mounted;
	/** 应用程序资源文件保存路径 */
	private String externalDir;
	/** 应用程序文件保存路径 */
	private String filesDir;
	/** 应用上下文对象 */
	private Context context;

	public static StorageHelper getInstance(Context context) {
		if (instance == null) {
			// 判断sd卡是否存在
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (!sdCardExist) {
				Toast.makeText(context, "没有插入SD卡", Toast.LENGTH_LONG).show();
				return null;
			}
			instance = new StorageHelper(context);
		}
		return instance;
	}

	/**
	 * Rechecks the storage state on every call and stores it in mounted.
	 */
	public boolean isMounted() {
		mounted = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		return mounted;
	}

	private StorageHelper(Context context) {
		this.context = context;
		externalDir = Environment.getExternalStorageDirectory().getPath();
		filesDir = context.getFilesDir().getPath();
	}

	/**
	 * 获取指定的存储目录
	 * 
	 * @param directory
	 *            文件夹名称,例如“XX/XXX”
	 * @return
	 */
	public File getDirectory(final String directory) {

		// 创建应用专用目录
		File appDir = new File(externalDir + "//"
				+ "sampleapp" + "//" + directory);
		// Example: "images//upload" gives <externalDir>/sampleapp/images/upload, as File drops the
		// doubled separators; mkdirs creates any missing parents.
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		return appDir;
	}

	/**
	 * 获取指定的文件
	 * 
	 * @param directory
	 *            文件夹名称,例如“XX/XXX”
	 * @param fileName
	 *            文件名，例如“XXX.jpg”
	 * @return
	 */
	public File getFile(String directory, String fileName) {
		File dir = getDirectory(directory);
		File file = new File(dir.getPath(), fileName);
		return file;
	}

	/**
	 * 删除指定文件
	 * 
	 * @param filePath
	 */
	public static void deleteFile(String filePath) {
		try {
			File file = new File(filePath);
			// A missing file or a failed delete returns without error, since the result is not
			// read.
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 复制文件
	 * 
	 * @param sourcePath
	 * @param targetPath
	 * @throws IOException
	 */
	public static void copyFile(String sourcePath, String targetPath)
			throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(
					new File(sourcePath)));
			out = new BufferedOutputStream(new FileOutputStream(new File(
					targetPath)));
			byte[] buffer = new byte[5 * 1024];
			int len = 0;
			// Copies in 5 KB chunks until read returns -1; an existing target is overwritten, and
			// any IOException reaches the caller after the finally block tries to close the
			// streams.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();

		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}

	}
	
	/**
	 * 去掉路径开头的/mnt后转为File
	 * @return
	 */
	public File toFile(String path){
		String p = path;
		// Example: "/mnt/sdcard/a.jpg" becomes "/sdcard/a.jpg"; other paths pass through
		// unchanged.
		if(p.startsWith("/mnt")){
			p = p.substring(4);
		}
		return new File(p);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getExternalDir() {
		return externalDir;
	}

	/**
	 * Changes the root that later getDirectory calls build on.
	 */
	public void setExternalDir(String externalDir) {
		this.externalDir = externalDir;
	}

	public String getFilesDir() {
		return filesDir;
	}

	public void setFilesDir(String filesDir) {
		this.filesDir = filesDir;
	}

	public void setMounted(boolean mounted) {
		this.mounted = mounted;
	}
}
