/*
 * Background service whose static queues carry offers between download, install, launch and award
 * stages, shared with the offer activity. onCreate starts a timer that runs RunningTaskChecker
 * every second until onDestroy cancels it. startNextDownload handles one queued offer at a time:
 * it hands a finished apk to the activity's result listener, or otherwise starts a download
 * thread. scheduleLaunch starts an installed offer's app after a short delay, and reportAward
 * records whether its award report succeeded. Three lifecycle points append to a shared trace
 * string, each once and only in order.
 */
package com.lorlador;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * 后台服务
 * 
 */
public class LorladorOfferHelpService extends Service{

    /**
     * Offers whose apk has been handed to the result listener by startNextDownload.
     */
    static LinkedList completedOffers = new LinkedList();

    /**
     * Only the head entry is processed, and startNextDownload removes it only when its apk is
     * already downloaded.
     */
    static LinkedList downloadQueue = new LinkedList();

    
    
    // 存储当前正在启动的OfferInfo
    static LinkedList launchedOffers = new LinkedList();
    
    /**
     * Despite the name, entries are ad ids, as removePending shows.
     */
    static HashSet pendingPackages = new HashSet();
    

   
    // 存储符合积分条件的OfferInfo
    static LinkedList awardQueue = new LinkedList();

    LinkedList offersToRemove;
    /**
     * Keeps downloads to one at a time. It is set by startNextDownload and cleared either right
     * away for an already downloaded apk, or by clearDownloading.
     */
    boolean downloading;

    static void clearDownloading(LorladorOfferHelpService service) {
	service.downloading = false;
    }

    // 延时启动已安装的应用
    static void scheduleLaunch(LorladorOfferHelpService service, OfferInfo info) {
	Intent launchIntent = service.getPackageManager()
		.getLaunchIntentForPackage(info.packageName);
	// A null launch intent, meaning no launcher entry for the package, records nothing and
	// schedules nothing.
	if (launchIntent != null) {
	    service.offersToRemove.add(info);
	    launchedOffers.add(info);
	    // The launch intent is run from the task 400 ms later, on the timer's thread.
	    new Timer().schedule(new InstallShortcutTask(service, info, launchIntent), 400L);
	}
    }

    // 提交积分,失败超过5次后放弃
    static void reportAward(LorladorOfferHelpService service, OfferInfo info,
	    Context context) {
	// Trace steps run in order: onCreate appends at step 0, onStart at step 1, and this at step 2,
	// each once.
	if (AppConfig.traceStep == 2) {
	    AppConfig.trace += "ap";
	    AppConfig.traceStep++;
	}
	// Without mounted storage, nothing is reported and the fail count is not touched.
	if (StorageUtil.getMountedStoragePath() != null) {
	    if (AwardReporter.getInstance(service).report(info)) {
		info.state = 1;
		SharedPrefs.getInstance(context).putString("is_add_point_just_now", "true");
	    } else {
		// The sixth failure gives up: failCount moves from 5 to 6, which is over 5, so state
		// becomes 3.
		info.failCount++;
		if (info.failCount > 5) {
		    info.state = 3;
		}
	    }
	}
    }

    static void removePending(OfferInfo info) {
	pendingPackages.remove(info.adId);
    }

    /**
     * 生成应用快捷方式
     * 
     * @param context
     * @param packageName
     *            应用包名
     * @return 是否创建成功
     */
    static final boolean createShortcut(Context context, String packageName) {
	boolean success = false;
	PackageManager pm = context.getPackageManager();
	String appName = "unknown";
	// 图标资源的id
	int iconId = 0;
	Intent intent = new Intent("android.intent.action.MAIN", null);
	intent.addCategory("android.intent.category.LAUNCHER");
	List list = pm.queryIntentActivities(intent, 1);
	String activityName = null;
	int i = 0, len = list.size();
	// 查找入口activity
	do {
	    if (i >= len)
		break;
	    ResolveInfo ri = (ResolveInfo) list.get(i);
	    if (ri.activityInfo.packageName.equals(packageName)) {
		appName = ri.loadLabel(pm).toString();
		activityName = ri.activityInfo.name;
		iconId = ri.activityInfo.applicationInfo.icon;
		break;
	    }
	    i++;
	} while (true);
	// With no launcher activity, no broadcast is sent and the method returns false.
	if (activityName != null) {
	    // 生成快捷方式intent
	    Intent shortcutIntent = new Intent(
		    "com.android.launcher.action.INSTALL_SHORTCUT");
	    shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", appName);
	    // The "duplicate" extra set to false asks the launcher not to add a second copy of an
	    // existing shortcut.
	    shortcutIntent.putExtra("duplicate", false);
	    shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
		    new Intent("android.intent.action.MAIN").setComponent(new ComponentName(
			    packageName, activityName)));

	    // 图标
	    Context remoteContext = null;
	    // Another package's icon needs that package's own context. If creating it fails, the
	    // shortcut is sent without an icon.
	    if (context.getPackageName().equals(packageName)) {
		remoteContext = context;
	    } else {
		try {
		    remoteContext = context.createPackageContext(packageName,
			    Context.CONTEXT_INCLUDE_CODE
				    | Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
	    }

	    if (remoteContext != null) {
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
			Intent.ShortcutIconResource.fromContext(remoteContext,
				iconId));
	    }
	    // 发送创建快捷方式的广播
	    context.sendBroadcast(shortcutIntent);
	    // True means only that the broadcast was sent; whether the launcher accepted it is not
	    // checked.
	    success = true;
	}

	return success;
    }

    /**
     * 从下载文件中获取APK包名和版本号
     * 
     * @param context
     * @param apkFullPath
     *            APK文件全路径
     * @return 包含APK消息的集合
     */
    static final HashMap getApkInfo(Context context, String apkFullPath) {
	// Returns null when the file can't be parsed as an apk; versionCode is stored as a string.
	HashMap apkInfo = new HashMap();
	PackageManager packageManager = context.getPackageManager();
	PackageInfo info = packageManager.getPackageArchiveInfo(apkFullPath,
		PackageManager.GET_ACTIVITIES);
	if (info != null) {
	    apkInfo.put("packageName", info.applicationInfo.packageName);
	    apkInfo.put("versionName", info.versionName);
	    apkInfo.put("versionCode", info.versionCode + "");
	} else {
	    apkInfo = null;
	}

	return apkInfo;
    }
    
    
    /**
     * If the download queue is non-empty and nothing is being downloaded,
     * handles its first entry: an already downloaded apk is passed to the
     * result listener and removed from the queue, otherwise a download
     * thread is started. Always returns null.
     */
    final File startNextDownload() {
		// The flag is set before branching so that overlapping calls do nothing. On the thread
		// branch it stays set until clearDownloading is called.
		if (!downloadQueue.isEmpty() && !downloading) {
		    downloading = true;
		    OfferInfo info = (OfferInfo) downloadQueue.get(0);
			if (info.downloaded) {
			    info.launchTime = System.currentTimeMillis();
			    info.apkFileName = info.packageName + ".apk";
			    String mountedPath = StorageUtil.getMountedStoragePath();
			    File downloadDir = new File(mountedPath + "/download");
			    if (!downloadDir.exists())
				downloadDir.mkdirs();
			    File downloadApk = new File(mountedPath + "/download",
				    info.apkFileName);
			    // The listener comes from the activity's static field, so the activity must have
			    // been created at least once before this runs.
			    LorladorOfferActivity.getResultListener().onApkReady(
				    downloadApk, info);
			    completedOffers.add(info);
			    downloadQueue.remove(0);
			    downloading = false;
			}else{
				new DownloadThread(this, info).start();
			}	
		}
		return null;
    }
    
    

   
    
    private Timer timer;

    @Override
    public final IBinder onBind(Intent intent) {
	return null;
    }

    @Override
    public final void onCreate() {
	super.onCreate();
	if(AppConfig.traceStep == 0){
		AppConfig.trace+="onCreate";
		AppConfig.traceStep++;
	}

	// The timer is created here and cancelled in onDestroy, tying the one-second checks to the
	// service's lifetime.
	timer = new Timer();
	// 每秒执行一次检查
	timer.schedule(new RunningTaskChecker(this), 0, 1000);
    }

    @Override
    public final void onDestroy() {
	super.onDestroy();
	timer.cancel();
    }

    @Override
    public final void onStart(Intent intent, int startId) {
	super.onStart(intent, startId);
	// The onStart trace is added only after onCreate's, since it needs step 1.
	if(AppConfig.traceStep == 1){
		AppConfig.trace+="onStart";
		AppConfig.traceStep++;
	}
    }
}
