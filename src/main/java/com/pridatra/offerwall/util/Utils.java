package com.pridatra.offerwall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Rect;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import com.pridatra.offerwall.model.Game;

public final class Utils {
  
    public static int pickWeightedIndex(final List<Integer> weights, final int sumOfAllWeights) {
      int randomNumber = (int)(Math.random() * sumOfAllWeights);
      int idx = 0;
      for (int total = 0; idx < weights.size(); idx++) {
          total += (int)weights.get(idx);
          if (randomNumber < total)
              return idx;
      }
      return 0;
  }
    
	public static Rect scaleRect(int left, int top, int right, int bottom) {
		Rect rect = new Rect();
		rect.left = (int) (left * ScreenConfig.widthScale);
		rect.top = (int) (top * ScreenConfig.heightScale);
		rect.right = (int) (right * ScreenConfig.widthScale);
		rect.bottom = (int) (bottom * ScreenConfig.heightScale);
		return rect;
	}
    
	public static String getFileName(String filePath) {
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}
	public static boolean containsFile(File folder,String file){
		boolean flag = false;
		if(folder.isDirectory()){
			String[] stringlist = folder.list();
			for (int i = 0; i < stringlist.length; i++) {
				if(stringlist[i].equals(file)){
					flag=true;
					break;
				}
			} 
		}
		return flag;
	}
	
	public static String getVersionName(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (NameNotFoundException e) { 
		}
		return version;
	}
	public static int getMetaInt(Context context, String tag) {
		PackageManager manager = context.getPackageManager();
		ApplicationInfo info = null;
		try {
			info = manager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.metaData.getInt(tag);
	}
	public static String getMetaString(Context context, String tag) {
		PackageManager manager = context.getPackageManager();
		ApplicationInfo info = null;
		try {
			info = manager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String val = info.metaData.getString(tag);
		if (val == null) {
			int id = info.metaData.getInt(tag);
			val = id+"";
		}
		if (val == null) {
			val = "";
		}
		return val;
	}

	public static String postRequest(String path, String params) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			OutputStreamWriter writer = new OutputStreamWriter(conn
					.getOutputStream());
			writer.write(params);
			writer.flush();
			writer.close();
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				byte[] data = baos.toByteArray();
				return new String(data);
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
     * 保存long型数据到sharedpreference
     * 
     * @param preferencename
     * @param key
     * @param objvalue
     */
    public static void putLongPref(Context context,String preferencename,String key,long objvalue){  
	    SharedPreferences preferences = context.getSharedPreferences(preferencename,0);
	    Editor editor=preferences.edit(); 
	       editor.putLong(key, objvalue);  
	    editor.commit(); 
    }
    
    public static boolean deleteFile(String oldPath){
        boolean flag=false;
        File file = new File(oldPath);
        if(file.exists()){
       	 flag = file.delete(); 
       } 
        return flag;
    }
	public static List<Integer> parseVersionDigits(String version) { 
		String tempver = version.substring(0, version.length() - 1);
		List<Integer> digits;
		if (tempver.contains(".")) {
			String major = tempver.substring(0, tempver.indexOf('.'));
			String min = tempver.substring(tempver.indexOf('.') + 1);
			digits = toDigitList(major);
			List<Integer> minlist = toDigitList(min);
			digits.add(10);
			digits.addAll(minlist);
		} else {
			digits = toDigitList(tempver);
		}
		return digits;
	}
	private static List<Integer> toDigitList(String versionnumber) {

		int lenth = versionnumber.length();
		int number = Integer.parseInt(versionnumber);
		 
		String segstr = "1";
		for (int i = 1; i < lenth; i++) {
			segstr += "0";
		}
		int seg = Integer.parseInt(segstr);
		List<Integer> vervonlist = new ArrayList<Integer>();

		while (seg > 0) {
			vervonlist.add(number / seg);
			number = number % seg;
			seg = seg / 10;
		}
		return vervonlist;
	}
	/**
	 * XML解析
	 * 
	 * @param is
	 *            流
	 * @return
	 */
	public static List<Game> parseGames(InputStream is) {
		try {
			List<Game> games = null;
			Game game = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					games = new ArrayList<Game>();
					game = new Game();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("game".equals(name)) {
						String id = parser.getAttributeValue(0);
						game.setId(Integer.parseInt(id));
					} else if ("name".equals(name)) {
						String str = parser.nextText();
						game.setName(str);
					} else if ("imageUrl".equals(name)) {
						String str = parser.nextText();
						game.setImageUrl(str);
					} else if ("downUrl".equals(name)) {
						String str = parser.nextText();
						game.setDownUrl(str);
					} else if ("version".equals(name)) {
						String str = parser.nextText();
						game.setVersion(str);
					} else if ("packName".equals(name)) {
						String str = parser.nextText();
						game.setPackageName(str);
					} else if ("fileSize".equals(name)) {
						String str = parser.nextText();
						game.setFileSize(str);
					} else if ("qual".equals(name)) {
						String str = parser.nextText();
						game.setQual(str);
					}  else if ("value".equals(name)) {
						String str = parser.nextText();
						if(str !=null && !str.equals("")){
							ScreenConfig.configValue = Integer.parseInt(str);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("game".equals(parser.getName())) {
						games.add(game);
						game = new Game();
					}
					break;
				default:
					break;
				}
				event = parser.next();
			} 
			is.close();
			if (games.size() == 0) {
				throw new Exception();
			} else {
				return games;
			}
		} catch (Throwable e) {
			throw rethrow(e);
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}
	}

	// 不包装，原样抛出捕获到的异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
