/*
 * Activity hosting the offer wall in a WebView built in code. On its first creation in the
 * process, it starts an init thread and checks five manifest permissions, finishing if any is
 * missing. Each creation then starts a network init task, lays out the web view with a centred
 * spinner, and opens either a web URL passed as the "currentPageUrl" extra or the offer list from
 * OfferManager. The newest instance is kept in static sActivity, which the static helpers use to
 * show prompts and launch the package installer. Static helpers also turn offer URLs into
 * OfferInfo objects. When the activity comes back, onRestart shows prompts for entries in the
 * service's award queue and reloads the offers.
 */
package com.lorlador;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

/**
 * 主Activity
 * 
 */

public class LorladorOfferActivity extends Activity {

	/**
	 * Replaced in every onCreate with a listener bound to the newest activity; null until the
	 * first creation, so getResultListener callers need the activity to have been created.
	 */
	private static ApkInstallListener sResultListener;

	/**
	 * Written by markFinished and read by isFinished, both synchronized on the class, so the flag
	 * is seen consistently across threads; nothing shown resets it.
	 */
	private static boolean sFinished;
	
	/**
	 * True when this creation loaded a page from the "currentPageUrl" extra; showExitPrompt then
	 * declines to show the dialog.
	 */
	static boolean sFromCurrentPage;
	OfferManager offerManager = null;

	WebView webView = null;

	/**
	 * Most recently created instance; the install intent and the views built in showNetworkError
	 * use this rather than any activity passed in.
	 */
	static Activity sActivity;

	private RelativeLayout rootLayout = null;

	/**
	 * Shared by all instances; showToast posts messages with what 7 and the text under "toast".
	 */
	private static Handler handler = new ToastHandler(); 

	boolean exitPromptEnabled;

	String currencyName;

	boolean showMoney;

	private final String wtaiCallPrefix;

	private final String returnScheme;

	ProgressBar progressBar;

	public LorladorOfferActivity() {
		wtaiCallPrefix = "wtai://wp/mc;";
		returnScheme = "dianjoy:return";
	}

	// 提示后安装已下载的apk
	static void promptAndInstallApk(LorladorOfferActivity activity, File apkFile, OfferInfo info) {
		// hideTips must be non-null, since equals is called on it; "1" skips the prompt but the
		// installer is still started.
		String tips = info.setupTips;
		if (!info.hideTips.equals("1")) {
			// A blank or missing tip is replaced by a default: category "注册" gives the
			// registration wording, any other category gives the 30-second trial wording.
			if (tips == null || tips.trim().equals("")) {
				if (info.category != null && info.category.equals("注册")) {
					tips = "温馨提示：请安装" + info.adName + "，然后注册以获得积分 ！";
				} else {
					tips = "温馨提示：请安装" + info.adName + "，然后体验30秒以获得积分！ ";
				}
			}
			activity.showTimedPrompt(tips);
		}
		// A VIEW intent on the file URI with the apk MIME type hands the file to the system
		// package installer, started from sActivity.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		sActivity.startActivity(intent);
	}

	static void showToast(String toastStr) {
		Bundle data = new Bundle();
		data.putString("toast", toastStr);
		Message message = new Message();
		message.setData(data);
		message.what = 7;
		// A delay of 0 queues the message on the handler at once, so this may be called from any
		// thread.
		handler.sendMessageDelayed(message, 0L);
	}

	static ApkInstallListener getResultListener() {
		return sResultListener;
	}

	static final synchronized void markFinished() {
		sFinished = true;
	}

	// 满足条件时弹出挽留对话框,返回是否已弹出
	static boolean showExitPrompt(LorladorOfferActivity activity) {
		// Returns true only when the dialog is actually shown.
		boolean shown = true;
		String showMoneyValue = SharedPrefs.getInstance(activity).getString("is_show_money_key", "false");
		// showMoney is only ever turned on here, never off, so once the preference has read "true"
		// it stays on for this instance.
		if (showMoneyValue != null && showMoneyValue.equals("true")) {
			activity.showMoney = true;
		}
		String addedJustNow = SharedPrefs.getInstance(activity).getString("is_add_point_just_now", "false");
		// The dialog is skipped when points were just added, the prompt is disabled, money display
		// is off, or the page came from the currentPageUrl extra.
		if (addedJustNow != null && addedJustNow.equals("true") || !activity.exitPromptEnabled
				|| !activity.showMoney || sFromCurrentPage) {
			shown = false;
		} else {
			new AlertDialog.Builder(activity)
					.setMessage("免费下载应用就可以获得" + activity.currencyName + "，您不再看看吗?")
					.setPositiveButton("好的，我再看看", new StayClickListener(activity))
					.setNegativeButton("不了，谢谢", new LeaveClickListener(activity)).show();
		}
		return shown;
	}

	final void showTimedPrompt(String text) {
		ToastSender sender = new ToastSender(this);
		Timer timer = new Timer();
		// The task repeats every 1000 ms starting now, on the timer's own thread, and receives the
		// timer along with the sender and text.
		timer.schedule(new ToastTask(sender, text, timer), 0L,
				1000L);
	}

	static final synchronized boolean isFinished() {
		return sFinished;
	}

	static OfferInfo parseOfferInfo(String url) {
		// Concatenating with "" turns a missing key into the string "null" rather than null; for
		// example, a URL with no pack_name gives packageName "null".
		HashMap params = parseQueryParams(url);
		String packageName = params.get("pack_name") + "";
		String adId = params.get("ad_id") + "";
		String activeTimeStr = params.get("active_time") + "";
		String launchMode = params.get("down") + "";
		String addShortcut = params.get("add_kj") + "";
		
		// These four fields keep null when absent and are URL-decoded as UTF-8.
		String adName = (String) params.get("ad_name");		
		String tips = (String) params.get("setup_tips");
		String befourTips = (String) params.get("befour_tips");
		String cate = (String) params.get("cate");
		
	     
		try {
			// A decoding failure stops at that field and leaves the fields after it undecoded.
			if (adName != null) adName = URLDecoder.decode(adName,"utf-8");
			if (befourTips != null) befourTips=URLDecoder.decode(befourTips,"utf-8");
			if (tips != null) tips=URLDecoder.decode(tips,"utf-8");
			if (cate != null) cate=URLDecoder.decode(cate,"utf-8");
		} catch (Exception e) {
		}
		// "00" 表示没有提示语
		if(tips!=null && tips.equals("00")) tips=null;
		if(befourTips!=null && befourTips.equals("00")) befourTips=null ;
		
		// A non-numeric active_time, including "null" when the key is absent, leaves the time at
		// 0.
		int activeTime = 0;
		try {
			activeTime = Integer.parseInt(activeTimeStr);
		} catch (NumberFormatException e) {
		}

		OfferInfo info = new OfferInfo(packageName, adId, url, activeTime, launchMode, addShortcut);
		info.adName=adName;
		info.setupTips=tips;
		info.beforeTips=befourTips;
		info.category=cate;
		
		return info;
	}

	/**
	 * Splits everything after the first "?" on "&" and then "=", with no decoding. Without "?",
	 * indexOf gives -1, so the whole string is parsed. A key with no value maps to "". For "a=b=c"
	 * only "b" is kept, and a repeated key keeps its last value. For example, "x?a=1&b&c=" gives
	 * {a=1, b="", c=""}, since split drops the trailing empty part.
	 */
	static HashMap parseQueryParams(String message) {
		String[] pairs = message.substring(1 + message.indexOf("?"))
				.split("&");
		HashMap params = new HashMap(20);
		for (int i = 0;; i++) {
			if (i >= pairs.length)
				return params;
			String[] keyValue = pairs[i].split("=");
			if (keyValue.length == 1)
				params.put(keyValue[0], "");
			else {
				params.put(keyValue[0], keyValue[1]);
			}
		}
	}

	/**
	 * Adds a centred error text, a back button at the bottom left and a settings button at the
	 * bottom right on top of the existing layout, so onCreate must have built rootLayout first.
	 */
	final void showNetworkError() {
		TextView errorText = new TextView(sActivity);
		RelativeLayout.LayoutParams errorTextParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		errorTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		errorText.setText("网络连接失败，请查看网络设置!");
		rootLayout.addView(errorText, errorTextParams);
		Button backButton = new Button(sActivity);
		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		backButton.setText("  返  回  ");
		backButton.setOnClickListener(new BackClickListener(this));
		rootLayout.addView(backButton, backButtonParams);
		Button settingsButton = new Button(sActivity);
		RelativeLayout.LayoutParams settingsButtonParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		settingsButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		settingsButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		settingsButton.setText("修改设置");
		settingsButton.setOnClickListener(new SettingsClickListener(this));
		rootLayout.addView(settingsButton, settingsButtonParams);
	}

	final void launchIntent(Intent intent) {
		startActivity(intent);
	}

	/**
	 * Only http and https count, case-insensitively; a URL with no scheme gives false.
	 */
	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return scheme != null
				&& (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}

	/**
	 * These two static flags make the init thread and the permission check happen once per
	 * process, not once per activity instance.
	 */
	private static int initialized = 0;

	private static boolean firstCreate = true;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;

		if (initialized == 0) {
			initialized = 1;
			new InitThread(sActivity).start();
		}
		if (firstCreate) {
			firstCreate = false;
			// If any of the five permissions is missing, a toast is shown and the activity
			// finishes. Because firstCreate is already false, a later creation skips this check.
			if ((getPackageManager().checkPermission("android.permission.INTERNET",
					getPackageName()) != PackageManager.PERMISSION_GRANTED) || (getPackageManager().checkPermission(
							"android.permission.READ_PHONE_STATE", getPackageName()) != PackageManager.PERMISSION_GRANTED)
					|| (getPackageManager()
							.checkPermission("android.permission.ACCESS_NETWORK_STATE", getPackageName()) != PackageManager.PERMISSION_GRANTED)
			|| (getPackageManager().checkPermission("android.permission.GET_TASKS", getPackageName())
					 != PackageManager.PERMISSION_GRANTED)
			|| (getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) != PackageManager.PERMISSION_GRANTED)) {
				// 权限不全时退出
				showToast("Lorlador SDK 提醒您:\nAndroidManifest.xml里面权限设置不全\n\n请您查看最新的文档!");
				finish();
				return;
			}
		}

		offerManager = OfferManager.getInstance(sActivity);

		// A new network init thread is started on every creation, not only the first.
		new Thread(new NetworkInitTask(this)).start();

		rootLayout = new RelativeLayout(sActivity);
		rootLayout.setVisibility(View.VISIBLE);
		webView = new WebView(sActivity);
		final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		rootLayout.addView(webView, layoutParams);

		// The spinner is added after the web view, so it draws centred on top of it.
		progressBar = new ProgressBar(this, null,android.R.attr.progressBarStyleLarge);
		progressBar.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressBarLayoutParams);
		rootLayout.addView(progressBar);

		setContentView(rootLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 获得焦点
		webView.setFocusable(true);

		// Clearing the cache before loading makes each opening fetch the pages again.
		webView.clearCache(true);
		webView.setOnKeyListener(new KeyListener(this));
		webView.setWebViewClient(new OfferWebViewClient(this));
		webView.setDownloadListener(new OfferDownloadListener(this));
		WebViewHelper.configure(webView);

		sFromCurrentPage = false;
		// With no extras, or with a currentPageUrl that is missing or not http/https, the offer
		// list from OfferManager is loaded instead.
		if ((getIntent() != null) && (getIntent().getExtras() != null)) {
			Bundle bundle = getIntent().getExtras();
			String currentPageUrl = bundle.getString("currentPageUrl");
			if (currentPageUrl != null && isWebUrl(currentPageUrl)) {
				webView.loadUrl(currentPageUrl);
				sFromCurrentPage = true;
			} else {
				offerManager.loadOffers(webView, sActivity);
			}
		} else {
			offerManager.loadOffers(webView, sActivity);
		}
		sResultListener = new ActivityInstallListener(this);

		// Resetting the flag lets the exit prompt appear again until reportAward sets it to
		// "true".
		SharedPrefs.getInstance(this).putString("is_add_point_just_now", "false");
		// 主动注册积分监听器
		LorladorSdk.registerListener(
				new OfferStateListener(this));
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// Releases the web view's cache and resources, ignoring any exception, because the
		// activity is going away anyway.
		try {
			if (webView != null) {
				webView.clearCache(true);
				webView.destroyDrawingCache();
				webView.destroy();
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected final void onRestart() {
		super.onRestart();
		// Entries stay in the queue; only their state changes. Entries whose hideTips is "1" are
		// skipped. State 0 shows the before-tips text, or a default chosen by category. State 1 is
		// moved to 2 before its success prompt, so each award is announced once per entry.
		if (!(LorladorOfferHelpService.awardQueue.isEmpty())) {
			Iterator iterator = LorladorOfferHelpService.awardQueue
					.iterator();
			while (true) {
				if (!(iterator.hasNext()))
					break;
				OfferInfo info = (OfferInfo) iterator.next();
				if(info.hideTips.equals("1") ) {
					continue;
				}
				if (info.state == 0) {
					String msg = info.beforeTips;
					if(null==msg ||  msg.trim().equals("")){
						if(info.category!=null &&  info.category.equals("注册")){
							msg = "温馨提示："+info.adName+"试用未完成，请点击"+info.adName+"注册以获得积分！ ";
						}else{
							msg="温馨提示："+ info.adName+"试用未完成，请点击"+info.adName+"继续体验30秒以获得积分 ！";
						}
					}
					showTimedPrompt(msg);
				}
				if (info.state == 1) {
					info.state = 2;
					showTimedPrompt(info.adName + "加分成功！");
					
				}
			}
		}
		// The web view is reconfigured and the offer list reloaded every time the activity comes
		// back to the front.
		WebViewHelper.configure(webView);
		offerManager.loadOffers(webView, sActivity);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Paired with disablePlatformNotifications in onStop, so platform notifications are only
		// enabled while the activity is visible.
		WebView.enablePlatformNotifications();
	}
	
	@Override
	protected final void onStop() {
		super.onStop();
		WebView.disablePlatformNotifications();

	}

}
