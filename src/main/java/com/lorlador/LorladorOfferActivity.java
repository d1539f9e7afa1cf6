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

	private static ApkInstallListener sResultListener;

	private static boolean sFinished;
	
	static boolean sFromCurrentPage;
	OfferManager offerManager = null;

	WebView webView = null;

	static Activity sActivity;

	private RelativeLayout rootLayout = null;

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
	static void access$100(LorladorOfferActivity activity, File apkFile, OfferInfo info) {
		String tips = info.setupTips;
		if (!info.hideTips.equals("1")) {
			if (tips == null || tips.trim().equals("")) {
				if (info.category != null && info.category.equals("注册")) {
					tips = "温馨提示：请安装" + info.adName + "，然后注册以获得积分 ！";
				} else {
					tips = "温馨提示：请安装" + info.adName + "，然后体验30秒以获得积分！ ";
				}
			}
			activity.showTimedPrompt(tips);
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		sActivity.startActivity(intent);
	}

	static void showToast(String toastStr) {
		Bundle b = new Bundle();
		b.putString("toast", toastStr);
		Message localMessage = new Message();
		localMessage.setData(b);
		localMessage.what = 7;
		handler.sendMessageDelayed(localMessage, 0L);
	}

	static ApkInstallListener getResultListener() {
		return sResultListener;
	}

	static final synchronized void markFinished() {
		sFinished = true;
	}

	// 满足条件时弹出挽留对话框,返回是否已弹出
	static boolean access$500(LorladorOfferActivity activity) {
		boolean shown = true;
		String showMoneyValue = SharedPrefs.getInstance(activity).getString("is_show_money_key", "false");
		if (showMoneyValue != null && showMoneyValue.equals("true")) {
			activity.showMoney = true;
		}
		String addedJustNow = SharedPrefs.getInstance(activity).getString("is_add_point_just_now", "false");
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

	final void showTimedPrompt(String prefix) {
		ToastSender localb = new ToastSender(this, handler);
		Timer localTimer = new Timer();
		localTimer.schedule(new ToastTask(localb, prefix, localTimer), 0L,
				1000L);
	}

	static final synchronized boolean isFinished() {
		return sFinished;
	}

	static OfferInfo parseOfferInfo(String url) {
		HashMap localHashMap = parseQueryParams(url);
		String adId = (String) localHashMap.get("pack_name") + "";
		String str2 = (String) localHashMap.get("ad_id") + "";
		String str3 = (String) localHashMap.get("active_time") + "";
		String str4 = (String) localHashMap.get("down") + "";
		String str5 = (String) localHashMap.get("add_kj") + "";
		
		String adName = (String) localHashMap.get("ad_name");		
		String tips = (String) localHashMap.get("setup_tips");
		String befourTips = (String) localHashMap.get("befour_tips");
		String cate = (String) localHashMap.get("cate");
		
	     
		try {
			if (adName != null) adName = URLDecoder.decode(adName,"utf-8");
			if (befourTips != null) befourTips=URLDecoder.decode(befourTips,"utf-8");
			if (tips != null) tips=URLDecoder.decode(tips,"utf-8");
			if (cate != null) cate=URLDecoder.decode(cate,"utf-8");
		} catch (Exception e) {
		}
		// "00" 表示没有提示语
		if(tips!=null && tips.equals("00")) tips=null;
		if(befourTips!=null && befourTips.equals("00")) befourTips=null ;
		
		int i = 0;
		try {
			i = Integer.parseInt(str3);
		} catch (NumberFormatException localNumberFormatException) {
		}

		OfferInfo localOfferInfo = new OfferInfo(adId, str2, url, i, str4, str5);
		localOfferInfo.adName=adName;
		localOfferInfo.setupTips=tips;
		localOfferInfo.beforeTips=befourTips;
		localOfferInfo.category=cate;
		
		return localOfferInfo;
	}

	static HashMap parseQueryParams(String message) {
		String[] arrayOfString = message.substring(1 + message.indexOf("?"))
				.split("&");
		HashMap localHashMap = new HashMap(20);
		for (int i = 0;; i++) {
			if (i >= arrayOfString.length)
				return localHashMap;
			String[] arrayOfString2 = arrayOfString[i].split("=");
			if (arrayOfString2.length == 1)
				localHashMap.put(arrayOfString2[0], "");
			else {
				localHashMap.put(arrayOfString2[0], arrayOfString2[1]);
			}
		}
	}

	final void showNetworkError() {
		TextView localTextView1 = new TextView(sActivity);
		RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(
				-2, -2);
		localLayoutParams1.addRule(13);
		localTextView1.setText("网络连接失败，请查看网络设置!");
		rootLayout.addView(localTextView1, localLayoutParams1);
		Button localButton1 = new Button(sActivity);
		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
				-2, -2);
		localLayoutParams2.addRule(12);
		localButton1.setText("  返  回  ");
		localButton1.setOnClickListener(new BackClickListener(this));
		rootLayout.addView(localButton1, localLayoutParams2);
		Button localButton2 = new Button(sActivity);
		RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(
				-2, -2);
		localLayoutParams3.addRule(12);
		localLayoutParams3.addRule(11);
		localButton2.setText("修改设置");
		localButton2.setOnClickListener(new SettingsClickListener(this));
		rootLayout.addView(localButton2, localLayoutParams3);
	}

	final void launchIntent(Intent paramIntent) {
		startActivity(paramIntent);
	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return scheme != null
				&& (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}

	private static int initialized = 0;

	private static boolean firstCreate = true;

	@Override
	protected final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		sActivity = this;

		if (initialized == 0) {
			initialized = 1;
			new InitThread(sActivity).start();
		}
		if (firstCreate) {
			firstCreate = false;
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

		new Thread(new NetworkInitTask(this)).start();

		rootLayout = new RelativeLayout(sActivity);
		rootLayout.setVisibility(View.VISIBLE);
		webView = new WebView(sActivity);
		final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		rootLayout.addView(webView, layoutParams);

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

		webView.clearCache(true);
		webView.setOnKeyListener(new KeyListener(this));
		webView.setWebViewClient(new OfferWebViewClient(this));
		webView.setDownloadListener(new OfferDownloadListener(this));
		WebViewHelper.configure(webView);

		sFromCurrentPage = false;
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

		SharedPrefs.getInstance(this).putString("is_add_point_just_now", "false");
		// 主动注册积分监听器
		LorladorSdk.registerListener(
				new OfferStateListener(this));
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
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
		if (!(LorladorOfferHelpService.awardQueue.isEmpty())) {
			Iterator localIterator = LorladorOfferHelpService.awardQueue
					.iterator();
			while (true) {
				if (!(localIterator.hasNext()))
					break;
				OfferInfo localOfferInfo = (OfferInfo) localIterator.next();
				if(localOfferInfo.hideTips.equals("1") ) {
					continue;
				}
				if (localOfferInfo.state == 0) {
					String msg = localOfferInfo.beforeTips;
					if(null==msg ||  msg.trim().equals("")){
						if(localOfferInfo.category!=null &&  localOfferInfo.category.equals("注册")){
							msg = "温馨提示："+localOfferInfo.adName+"试用未完成，请点击"+localOfferInfo.adName+"注册以获得积分！ ";
						}else{
							msg="温馨提示："+ localOfferInfo.adName+"试用未完成，请点击"+localOfferInfo.adName+"继续体验30秒以获得积分 ！";
						}
					}
					showTimedPrompt(msg);
				}
				if (localOfferInfo.state == 1) {
					localOfferInfo.state = 2;
					String msg = localOfferInfo.adName + "加分成功！";
					showTimedPrompt(msg);
					
				}
			}
		}
		WebViewHelper.configure(webView);
		offerManager.loadOffers(webView, sActivity);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		WebView.enablePlatformNotifications();
	}
	
	@Override
	protected final void onStop() {
		super.onStop();
		WebView.disablePlatformNotifications();

	}

}
