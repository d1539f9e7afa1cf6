/*
 * Static helpers: a weighted random choice, rectangle scaling by ScreenConfig factors, file and
 * preference utilities, reading the app's version and manifest meta-data, a blocking HTTP POST
 * that returns the body as a string, splitting a version string into digit lists, and parsing the
 * offer XML feed into Game objects. parseGames also sets ScreenConfig.configValue when the feed
 * carries a value element. postRequest and parseGames let network and parse failures propagate
 * unwrapped via rethrow.
 */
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
  
    /**
     * Picks index i with probability weights[i]/sumOfAllWeights by drawing r in [0, sum) and
     * returning the first index whose running total exceeds r. Example: weights 3,1,6 with sum 10
     * and r=5 give totals 3, 4, 10, so index 2 is returned.
     */
    public static int pickWeightedIndex(final List<Integer> weights, final int sumOfAllWeights) {
      int randomNumber = (int)(Math.random() * sumOfAllWeights);
      int idx = 0;
      for (int total = 0; idx < weights.size(); idx++) {
          total += weights.get(idx);
          if (randomNumber < total)
              return idx;
      }
      // Reached only when r is not below the summed weights, which happens if sumOfAllWeights
      // exceeds their real total or the list is empty.
      return 0;
  }
    
	/**
	 * Scales each edge by ScreenConfig's width or height factor and truncates toward zero; e.g.
	 * left 100 with widthScale 1.5 gives 150.
	 */
	public static Rect scaleRect(int left, int top, int right, int bottom) {
		Rect rect = new Rect();
		rect.left = (int) (left * ScreenConfig.widthScale);
		rect.top = (int) (top * ScreenConfig.heightScale);
		rect.right = (int) (right * ScreenConfig.widthScale);
		rect.bottom = (int) (bottom * ScreenConfig.heightScale);
		return rect;
	}
    
	public static String getFileName(String filePath) {
		// With no '/' at all, lastIndexOf returns -1, so the whole string is returned.
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}
	public static boolean containsFile(File folder,String file){
		boolean found = false;
		// Compares exactly and case-sensitively against the direct children only; returns false
		// when folder is not a directory.
		if(folder.isDirectory()){
			String[] fileNames = folder.list();
			for (int i = 0; i < fileNames.length; i++) {
				if(fileNames[i].equals(file)){
					found=true;
					break;
				}
			} 
		}
		return found;
	}
	
	public static String getVersionName(Context context) {
		String version = "";
		try {
			// Unlike AppHelper.getAppVersion, this yields an empty string when the package cannot
			// be found.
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
		// A missing tag gives 0 from Bundle.getInt.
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
		String value = info.metaData.getString(tag);
		// A manifest value that looks like a number is stored as an int, so getString gives null;
		// this fallback reads it with getInt and turns it into text, e.g. 1001 becomes "1001",
		// while a missing tag becomes "0".
		if (value == null) {
			int intValue = info.metaData.getInt(tag);
			value = intValue+"";
		}
		if (value == null) {
			value = "";
		}
		return value;
	}

	/**
	 * Uses the same POST sequence as AppHelper.postForFile, but returns the body decoded with the
	 * platform default charset instead of saving it; a non-200 status throws a bare Exception.
	 */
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
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				return new String(baos.toByteArray());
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
     * @param prefsName
     * @param key
     * @param value
     */
    public static void putLongPref(Context context,String prefsName,String key,long value){  
	    SharedPreferences preferences = context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
	    Editor editor=preferences.edit(); 
	       editor.putLong(key, value);  
	    // commit writes synchronously and returns only once the value is stored.
	    editor.commit(); 
    }
    
    public static boolean deleteFile(String path){
        // Returns false both when nothing exists at path and when the delete fails.
        boolean deleted=false;
        File file = new File(path);
        if(file.exists()){
       	 deleted = file.delete(); 
       } 
        return deleted;
    }
	public static List<Integer> parseVersionDigits(String version) { 
		// Drops the last character before parsing, so the input must end with one extra character.
		// Example: "12.3a" becomes "12.3", major "12" gives [1,2], minor "3" gives [3], and the
		// result is [1,2,10,3].
		String trimmedVersion = version.substring(0, version.length() - 1);
		List<Integer> digits;
		// Only the first '.' splits major from minor; the rest goes to toDigitList as one number.
		if (trimmedVersion.contains(".")) {
			String major = trimmedVersion.substring(0, trimmedVersion.indexOf('.'));
			String minor = trimmedVersion.substring(trimmedVersion.indexOf('.') + 1);
			digits = toDigitList(major);
			List<Integer> minorDigits = toDigitList(minor);
			// 10 marks the dot, since no single decimal digit can equal it.
			digits.add(10);
			digits.addAll(minorDigits);
		} else {
			digits = toDigitList(trimmedVersion);
		}
		return digits;
	}
	private static List<Integer> toDigitList(String versionNumber) {

		// Splits a decimal string into its digits, most significant first, by dividing by a power
		// of ten with as many digits as the string. Example: "305" has length 3 and divisor 100:
		// 305/100=3, 5/10=0, 5/1=5, giving [3,0,5].
		int length = versionNumber.length();
		int number = Integer.parseInt(versionNumber);
		 
		String divisorText = "1";
		for (int i = 1; i < length; i++) {
			divisorText += "0";
		}
		// Because the divisor comes from the string length and not from the value, leading zeros
		// survive: "007" gives [0,0,7].
		int divisor = Integer.parseInt(divisorText);
		List<Integer> digits = new ArrayList<Integer>();

		while (divisor > 0) {
			digits.add(number / divisor);
			number = number % divisor;
			divisor = divisor / 10;
		}
		return digits;
	}
	/**
	 * XML解析
	 * 
	 * @param is
	 *            流
	 * @return
	 */
	public static List<Game> parseGames(InputStream is) {
		// START_DOCUMENT creates the list and a first Game, each start tag fills one field of the
		// current Game, and each closing game tag appends it and starts a fresh one, so tags
		// outside any game element fill the next Game.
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
						// Reads the id by attribute position 0, not by attribute name.
						game.setId(Integer.parseInt(parser.getAttributeValue(0)));
					} else if ("name".equals(name)) {
						// nextText returns the element's text and moves the parser to its end tag,
						// so that END_TAG never reaches the switch.
						game.setName(parser.nextText());
					} else if ("imageUrl".equals(name)) {
						game.setImageUrl(parser.nextText());
					} else if ("downUrl".equals(name)) {
						game.setDownUrl(parser.nextText());
					} else if ("version".equals(name)) {
						game.setVersion(parser.nextText());
					} else if ("packName".equals(name)) {
						game.setPackageName(parser.nextText());
					} else if ("fileSize".equals(name)) {
						game.setFileSize(parser.nextText());
					} else if ("qual".equals(name)) {
						game.setQual(parser.nextText());
					}  else if ("value".equals(name)) {
						// value belongs to no Game; each non-empty value overwrites the global
						// ScreenConfig.configValue, so the last one in the feed wins.
						String text = parser.nextText();
						if(text !=null && !text.equals("")){
							ScreenConfig.configValue = Integer.parseInt(text);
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
			// A feed without any game element counts as a failure and is thrown like a parse
			// error.
			if (games.size() == 0) {
				throw new Exception();
			} else {
				return games;
			}
		} catch (Throwable e) {
			throw rethrow(e);
		} finally {
			try {
				// Runs on every path; closing an already closed stream has no effect, and an
				// IOException from it is ignored.
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}
	}

	// 不包装，原样抛出捕获到的异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Call sites infer T as RuntimeException, so callers need no throws clause while checked
		// exceptions still escape.
		throw (T) thrown;
	}
}
