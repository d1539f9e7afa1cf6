/*
 * Holds the offer wall's state and loads it: loadConfig reads the downloaded list named "owg" or
 * the bundled config.xml, drops offers whose qual is 0, reorders the rest by weighted random draw
 * and maps each id to its image file name. loadBitmaps then decodes one icon per offer and starts
 * downloads for missing images. DownloadTask threads report to OfferWallHandler, which swaps in
 * new bitmaps or reloads the whole list. offers, bitmaps and imageNames are shared with the
 * adapters and the handler, and offers and bitmaps must stay aligned by index, so setupListView
 * needs both loaded first.
 */
package com.pridatra.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Toast;

import com.pridatra.offerwall.app.AppHelper;
import com.pridatra.offerwall.view.BackdropView;
import com.pridatra.offerwall.view.StatusIconView;
import com.pridatra.offerwall.data.crypt;
import com.pridatra.offerwall.model.Game;
import com.pridatra.offerwall.util.ScreenConfig;
import com.pridatra.offerwall.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OfferWall implements Serializable {
	/** The game list's address (checkConfigUpdate) and the one OfferWallHandler retries. */
	public static String configUrl = "https://offerwall.example/cgi-bin/owg";
	public static String retryConfigUrl = "https://203.0.113.1/cgi-bin/owg";
	//~ Instance fields ------------------------
	public Activity activity = null;
	AppHelper infoHelper = null;
	public List offers = null;
	List bitmaps = null;
	/**
	 * Made without a Looper, so it delivers messages on the thread that constructs this OfferWall.
	 */
	OfferWallHandler handler = new OfferWallHandler(this);
	public BackdropView downloader = null;
	public StatusIconView tracker = null;
	public HorizontalScrollView scrollView = null;
	private OfferGridAdapter gridAdapter = null;
	private Configuration configuration = null;
	private AutoStartGameReceiver autoStartReceiver = null;
	ListView listView;
	OfferListAdapter adapter;
	public OfferCallback callback;
	public DownloadListener listener;
	/**
	 * Maps a Game id to its image file name; OfferWallHandler reads it to match a finished
	 * download to offers.
	 */
	public Map imageNames = new HashMap();
	View rootView;
	//~ Constructors ---------------------------

	public OfferWall(Activity activity) {
		this.activity = activity;
		this.infoHelper = new AppHelper(activity);
	}

	//~ Methods --------------------------------
	public static void reserved() {
		;
	}

	/**
	 * Starts one download thread for each offer whose image is neither a bundled /assets resource
	 * nor already in the files directory; errors are caught per offer so the rest still run.
	 */
	private void downloadMissingImages() {
		for (int i = 0; i < this.offers.size(); ++i) {
			if (this.getClass().getResource("/assets/" +
					this.imageNames.get(
						((Game) this.offers.get(i)).getId())) == null) {
				try {
					if (!Utils.containsFile(this.activity.getFilesDir(),
								(String) this.imageNames.get(Integer.valueOf(
										((Game) this.offers.get(i)).getId())))) {
						System.out.println("下载图片。。。");
						(new Thread(new DownloadTask(this,
									((Game) this.offers.get(i)).getImageUrl()))).start();
					}
				} catch(Exception e) {
					Log.i("OfferWall", "图片下载失败");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Scales compare real pixels with the design size, 800x480 in landscape and ScreenConfig's
	 * values in portrait, so a 1280x720 landscape screen gives 1.6 and 1.5; other orientations
	 * keep the old scales.
	 */
	public final void updateScreenMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		ScreenConfig.screenWidth = width;
		ScreenConfig.screenHeight = height;
		System.out.println(width);
		System.out.println(height);
		this.configuration = this.activity.getResources().getConfiguration();
		ScreenConfig.orientation = this.configuration.orientation;
		if (ScreenConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ScreenConfig.widthScale = (float) width / 800.0F;
			ScreenConfig.heightScale = (float) height / 480.0F;
		} else if (ScreenConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ScreenConfig.widthScale = (float) width /
				ScreenConfig.designPortraitWidth;
			ScreenConfig.heightScale = (float) height /
				ScreenConfig.designPortraitHeight;
		}

		ScreenConfig.density = metrics.density;
	}

	public final void initCrypt() {
		crypt.getInstance().collectDeviceInfo(this.activity);
	}

	/**
	 * Requires setupListView first, since adapter stays null until then.
	 */
	public final void notifyDataChanged() {
		this.adapter.notifyDataSetChanged();
	}

	public final void setupListView() {
		this.activity.setContentView(LayoutIds.offerwallLayout);
		this.listView = (ListView) this.activity.findViewById(ViewIds.listView);
		this.adapter = new OfferListAdapter(this.activity, this.offers,
				this.bitmaps);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new DialogItemClickListener(this,
					this.offers));
	}

	// The refresh interval is clamped to 24..336 hours; a stored time in the future forces a refresh.
	public final void checkConfigUpdate() {
		long now = System.currentTimeMillis();
		SharedPreferences configPrefs = this.activity.getSharedPreferences("configUpdate", Context.MODE_PRIVATE);
		long lastUpdate = configPrefs.getLong("UpdateTime", 0L);
		int interval = ScreenConfig.configValue;
		// Integer division truncates, so 47.9 hours since the last update counts as 47.
		int hoursSince = (int) ((now - lastUpdate) / DateUtils.HOUR_IN_MILLIS);
		int pandaId = this.infoHelper.getMetaInt("PANDAID");
		// The signed id string is sent as the POST body, so DownloadTask uses postForFile.
		String signed = crypt.getInstance().sign(";;id=" + pandaId);
		this.infoHelper.getMetaString("UMENG_CHANNEL");
		// A stored time in the future is reset to now at once; on the normal path only
		// OfferWallHandler writes it, after a list arrives.
		if (lastUpdate > now) {
			Utils.putLongPref(this.activity, "configUpdate", "UpdateTime", now);
			(new Thread(new DownloadTask(this,
					configUrl, signed))).start();
			System.out.println("更新config.xml文件。。。");
		} else {
			if (interval <= 24) {
				interval = 24;
			}

			// For example, configValue 10 is raised to 24, so a download starts after 24 full
			// hours, while 500 is capped at 336 hours.
			if (hoursSince >= (interval <= 336 ? interval : 336)) {
				(new Thread(new DownloadTask(this,
						configUrl, signed))).start();
				System.out.println("更新config.xml文件。。。");
			}
		}
	}

	/**
	 * Builds bitmaps in offer order by trying a downloaded copy, then a bundled /assets image of
	 * that name, then /assets/local.png; decoding sits in finally so every offer gets an entry and
	 * indexes stay aligned.
	 */
	public final void loadBitmaps() {
		this.activity.getAssets();
		this.bitmaps = new ArrayList();
		InputStream stream = null;

		for (int i = 0; i < this.offers.size(); ++i) {
			try {
				stream = this.activity.openFileInput(Utils.getFileName(((Game) this.offers.get(
								i)).getImageUrl()));
			} catch(Exception e) {
				Log.i("OfferWall", "本地图片找不到,加载默认打包的图片");
				stream = this.getClass().getResourceAsStream("/assets/" +
						Utils.getFileName(((Game) this.offers.get(
								i)).getImageUrl()));
				if (stream == null) {
					Log.i("OfferWall", "本地图片找不到,加载统一的默认图片");
					stream = this.getClass().getResourceAsStream("/assets/local.png");
				}
			} finally {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 uses two bytes per pixel instead of four, halving icon memory but
				// dropping alpha.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bitmap = BitmapFactory.decodeStream(stream, null,
						options);
				this.bitmaps.add(bitmap);
				if (stream != null) {
					try {
						stream.close();
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		this.downloadMissingImages();
	}

	/**
	 * Any file ending in owg makes it open the file named exactly "owg", otherwise the bundled
	 * config.xml; a parse failure falls back to parsing the bundled copy.
	 */
	public final void loadConfig() {
		String[] configFiles = this.activity.getFilesDir().list(new ConfigFileFilter(this));
		InputStream inputStream = null;

		try {
			if (configFiles.length <= 0) {
				this.activity.getAssets();
				inputStream = this.getClass().getResourceAsStream(
						"/assets/config.xml");
			} else {
				inputStream = this.activity.openFileInput("owg");
			}
		} catch(Exception e) {
			Log.i("OfferWall", "本地没有config.xml文件！");
			Toast.makeText(this.activity, "配置文件不存在!请先打开网络，重新开始游戏", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			inputStream = null;
		}

		try {
			this.offers = Utils.parseGames(inputStream);
		} catch(Exception e) {
			Log.i("OfferWall", "config.xml解析出错！");
			e.printStackTrace();
			this.activity.getAssets();
			InputStream fallbackStream = this.getClass().getResourceAsStream(
					"/assets/config.xml");

			try {
				this.offers = Utils.parseGames(fallbackStream);
			} catch(Exception e1) {
				e1.printStackTrace();
			}
		}
		for (int i = 0; i < this.offers.size();
				++i) {
			if (Integer.parseInt(((Game) this.offers.get(i)).getQual()) ==
					0) {
				// The i-- keeps the index on the element that slid into the removed slot, so
				// consecutive zero entries are all removed.
				this.offers.remove(i--);
			}
		}
		// Must follow the zero filter, because the weight list holds only positive values yet is
		// indexed at the same positions as offers.
		this.sortOffersByWeight();
		int index = 0;
		while (true) {
			if (index < this.offers.size()) {
				this.imageNames.put(((Game) this.offers.get(
						index)).getId(),
					Utils.getFileName(((Game) this.offers.get(index)).getImageUrl()));
				index = index + 1;
				continue;
			}
			break;
		}
	}

	// Reorders the offers by repeated weighted random picks.
	public final void sortOffersByWeight() {
		int total = 0;
		ArrayList weights = new ArrayList();
		for (int i = 0; i < this.offers.size(); ++i) {
			int weight = Integer.parseInt(((Game) this.offers.get(i)).getQual());
			if (weight > 0) {
				weights.add(Integer.valueOf(weight));
				total += weight;
			}

		}

		ArrayList sorted = new ArrayList();

		// Each round removes the chosen offer and its weight at the same index and subtracts that
		// weight, so total stays the sum of the remaining weights.
		while (!weights.isEmpty()) {
			int index = Utils.pickWeightedIndex(weights, total);
			sorted.add(this.offers.get(index));
			this.offers.remove(index);
			int weight = ((Integer) weights.get(index)).intValue();
			weights.remove(index);
			total -= weight;
		}

		// The new list replaces the field, so adapters built on the old list keep the old order
		// until refreshAdapter rebuilds them.
		this.offers = sorted;
	}

	public final void registerPackageReceiver() {
		this.autoStartReceiver = new AutoStartGameReceiver(this);
		// PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs that data scheme to
		// match them.
		IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package");
		this.activity.registerReceiver(this.autoStartReceiver, filter);
	}

	public final void unregisterPackageReceiver() {
		// The null check makes a second call, or one without a prior register, do nothing.
		if (this.autoStartReceiver != null)
			this.activity.unregisterReceiver(this.autoStartReceiver);
		this.autoStartReceiver = null;
	}

	public final void deleteApkFiles() {
		File filesDir = this.activity.getFilesDir();
		String[] apkFiles = filesDir.list(new ApkFilenameFilter(this));

		for (int i = 0; i < apkFiles.length; ++i) {
			Utils.deleteFile(filesDir + "/" + apkFiles[i]);
		}

	}

	public final void refreshAdapter() {
		this.adapter = new OfferListAdapter(this.activity, this.offers,
				this.bitmaps);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new DialogItemClickListener(this,
					this.offers));
	}
}
