/*
 * Wraps a Context and its PackageManager to read this app's version name and manifest meta-data,
 * to fetch a URL over HTTP (GET or POST) and store the body as a file in the app's private files
 * directory, and to check for or start another installed package. The two download methods buffer
 * the whole response in memory, name the file after the last path segment of the URL the
 * connection reports, and return that name. Any failure, including a non-200 status, leaves them
 * unwrapped through rethrow. Every method relies on the context stored by the constructor.
 */
package com.pridatra.offerwall.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * App管理的一些常用的辅助工具类
 * 
 */
public final class AppHelper {
	/**
	 * Source of the package name, files directory and activity start for every method; set once by
	 * the constructor.
	 */
	private Context context = null;
	/**
	 * Cached from the context and used by launchApp and isInstalled; the other methods fetch the
	 * manager from the context again.
	 */
	private  PackageManager packageManager = null;

	public AppHelper(Context context) {
		this.context =context;
		packageManager =context.getPackageManager(); 
	}
	
	/**
	 * 取得应用版本号
	 * 
	 * @return
	 */
	public final String getAppVersion() {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			// Flags 0 requests only the basic PackageInfo, which already carries versionName.
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}
	 
	/**
	 * 下载文件
	 * 
	 * @param path
	 *            下载路径
	 * @return 保存的文件名
	 */
	public final String downloadFile(String path)  {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			// Limits only the connect phase to 3000 ms; reading the body uses the connection's
			// default read timeout.
			conn.setConnectTimeout(3000);
			// getResponseCode sends the GET request and waits for the status; anything other than
			// 200 ends in the bare Exception of the else branch.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				int len = -1;
				// Copies the body in 1024-byte chunks until read returns -1 at end of stream, so
				// the whole file is held in memory before anything is written.
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				byte[] data = baos.toByteArray();
				// 处理返回类型
				List<Object> downloadresultlist = new ArrayList<Object>();
				// getFile returns the path plus any query string, so the query is cut off below.
				String file = conn.getURL().getFile();
				String filename;
				if (file.contains("?")) {
					// Example: for /dl/game.apk?v=2 the last '/' is at 3 and the '?' at 12, giving
					// game.apk; a path ending in '/' yields an empty name.
					filename = file.substring(file.lastIndexOf('/') + 1, file.indexOf('?'));
				} else {
					filename = file.substring(file.lastIndexOf('/') + 1);
				}
				// Element 0 holds the bytes and element 1 the name; both are read back by index
				// below, so the order of these two adds matters.
				downloadresultlist.add(data);
				downloadresultlist.add(filename);
				is.close();
				baos.close();
				// Without MODE_APPEND, an existing file of the same name in the files directory is
				// replaced.
				FileOutputStream fos = context.openFileOutput(downloadresultlist
						.get(1).toString(), Context.MODE_WORLD_READABLE);
				fos.write((byte[]) downloadresultlist.get(0));
				fos.flush();
				fos.close();
				return downloadresultlist.get(1).toString();
			}else{
				throw new Exception();
			}
		} catch (Throwable e) {
			// rethrow lets checked exceptions such as IOException leave a method that declares
			// none; the throw keyword here only satisfies the compiler, since rethrow never
			// returns.
			throw rethrow(e); 
		} finally {
			// Runs on success and failure alike, releasing the connection.
			if (conn != null) conn.disconnect();
		}
	}
	

	/**
	 * Same flow as downloadFile, except that params is first written as a POST body; the saved
	 * file is still named after the request URL's last path segment.
	 */
	public final String postForFile(String path, String params)   {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			// Must be set before getOutputStream is called, because request properties cannot
			// change once connected.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// 要注意的是connection.getOutputStream会隐含的进行connect
			conn.setUseCaches(false);
			// Encodes params with the platform default charset; closing the writer finishes the
			// body before getResponseCode waits for the status.
			OutputStreamWriter writer = new OutputStreamWriter(conn
					.getOutputStream());
			writer.write(params);
			writer.flush();
			writer.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				byte[] data = baos.toByteArray();
				// 处理返回类型
				List<Object> downloadresultlist = new ArrayList<Object>();
				String file = conn.getURL().getFile();
				String filename;
				if (file.contains("?")) {
					filename = file.substring(file.lastIndexOf('/') + 1, file.indexOf('?'));
				} else {
					filename = file.substring(file.lastIndexOf('/') + 1);
				}
				downloadresultlist.add(data);
				downloadresultlist.add(filename);

				is.close();
				baos.close();

				FileOutputStream fos = context.openFileOutput(downloadresultlist
						.get(1).toString(), Context.MODE_WORLD_READABLE);
				fos.write((byte[]) downloadresultlist.get(0));
				fos.flush();
				fos.close();
				return downloadresultlist.get(1).toString();
			}else{
				throw new Exception();
			}
		} catch (Throwable e) {
			throw rethrow(e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * 打开对应包名的程序
	 * 
	 * @param packageName
	 *            　包名
	 */
 
	public final void launchApp(String packageName) {  
		// Describes the package's launcher entry: a MAIN intent with the LAUNCHER category,
		// restricted to packageName by setPackage.
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageName);
 
		List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 
				PackageManager.GET_INTENT_FILTERS);
		Iterator<ResolveInfo> iterator = apps.iterator(); 
		// Takes only the first match; if the package is absent or has no launcher activity the
		// list is empty and the method does nothing.
		ResolveInfo resolveInfo = iterator.hasNext() ? iterator.next() : null;
		if (resolveInfo != null) {
			String activityPackageName = resolveInfo.activityInfo.packageName;
			String className = resolveInfo.activityInfo.name;
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			launchIntent.setComponent(new ComponentName(activityPackageName, className));
			// NEW_TASK is needed when the stored context is not an Activity.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent.putExtra("isOfferWallStart", true);
			context.startActivity(launchIntent);
		} 
	}
	
	public final boolean isInstalled(String packageName) {

		boolean installed = false;
		// Scans every installed package linearly and stops at the first exact name match; a null
		// packageName throws NullPointerException.
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			if (packageName.equals(packages.get(i).packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	/**
	 * 读取标签为int型数据
	 * 
	 * @param tag
	 *            标签名
	 * @return
	 */
	public final int  getMetaInt(String tag) {
		PackageManager manager = context.getPackageManager();
		ApplicationInfo info = null;
		try {
			// GET_META_DATA is needed, otherwise metaData is left null.
			info = manager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} 
		// Bundle.getInt returns 0 when the tag is absent or not stored as an int.
		return    info.metaData.getInt(tag);
	}
	
	public final String  getMetaString(String tag) {
		PackageManager manager = context.getPackageManager();
		ApplicationInfo info = null;
		try {
			info = manager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} 
		// Bundle.getString returns null when the tag is absent or holds a non-string value, such
		// as a number written in the manifest.
		return    info.metaData.getString(tag);
	}

	// 不包装，原样抛出捕获到的异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Call sites infer T as RuntimeException, so the unchecked cast is erased and the original
		// Throwable propagates unchanged.
		throw (T) thrown;
	}
 
}
