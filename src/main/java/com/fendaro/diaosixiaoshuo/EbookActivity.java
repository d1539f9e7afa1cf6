/*
 * Hosts the reader. Each page is a config file parsed into a key map, and its type picks one of
 * three layouts: a scrollable grid of icon links, a list, or a text page with an optional image
 * and a bottom toolbar. openFile, openLink, goHome, goBack and openBookmark all go through
 * openPage, each with a starting scroll position. openPage saves the outgoing page's scroll into
 * currentPage and, once the new page is built, pushes a copy onto history unless the call is a
 * back step. The scrollView, scrollX and scrollY fields are shared with the restorer runnables
 * posted after layout.
 */
package com.fendaro.diaosixiaoshuo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaro.util.AssetLoader;
import com.fendaro.util.AdManager;
import com.fendaro.util.AppUtils;
import com.fendaro.util.PrefsStore;
import com.fendaro.util.BitmapLoader;
import com.fendaro.util.ChannelConfig;
import com.fendaro.util.DisplayConfig;
import com.fendaro.util.Logger;
import com.fendaro.util.OfferWall;
import com.fendaro.util.OfferWallSdk;
import com.analytics.agent.AnalyticsAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class EbookActivity extends Activity {
	
	ScrollView scrollView;
	ListView listView;
	/**
	 * Created on the first text page and reused afterwards; each text page adds it again over the
	 * bottom of the content.
	 */
	ReaderToolbar pageNavigator;

	
	/** 存放每次跳转的页面，实现“返回”功能 */
	Stack history = new Stack();

	/**
	 * The single live record of the page on screen. An empty pageType means nothing has been
	 * opened yet, which keeps the first page out of history.
	 */
	PageState currentPage = new PageState(this);

	AdManager adManager = new AdManager();

	/**
	 * 打开一本书或目录
	 * 
	 * @param pageFile
	 *            要打开的文件
	 * @param fromHistory
	 *            如果是true,表示“返回”至上一页；如果是false,表示跳转到一个新页面，上一页放入history.
	 */
	public final void openFile(String pageFile, boolean fromHistory) {
		openPage(pageFile, fromHistory, 0, 0);
	}
	
	/**
	 * scrollx and scrolly are the position to restore on the new page: pixels for grid and text
	 * pages, a list item index for list pages.
	 */
	private void openPage(String pageFile, boolean fromHistory, int scrollx, int scrolly) {
		// 重新读取开关键值
		ChannelConfig.refreshOpenCode(this);
		// The channel switch is read again just above, so this redirect of the home catalog to
		// index2.txt follows its latest value.
		if (pageFile.endsWith("index.txt")){
			if(ChannelConfig.isOpened()){
				pageFile = "index2.txt";
				Logger.info("GoFile", "change to " + pageFile);
			}
		}
		// 统计SDK，记录打开的页面
		AnalyticsAgent.onEvent(this, "50", pageFile);

		// These three names are actions, not pages: they return before any view, history or
		// currentPage change.
		if (pageFile.endsWith("lorlador")) {
			OfferWall.getInstance().initSdk();
			return;
		}
		if (pageFile.endsWith("panda")) {
			OfferWallSdk.getInstance().show();
			return;
		}
		if (pageFile.endsWith("bookmark")) {
			openBookmark();
			return;
		}
		// A page without a type key only gets a toast, and the current view stays.
		Map conf = new HashMap();
		AppUtils.parseConfig(this, pageFile, conf);
		String type = (String) conf.get("type");
		if (type == null)
			Toast.makeText(this, "文件格式错误", Toast.LENGTH_SHORT).show();
		else {
			Logger.info("GoFile", "type=" + type + ",mConf.size()="  + conf.size() + ",thispage=" + currentPage);
			boolean opened = false;
			// Record where the user is on the outgoing page before its views are replaced. The
			// type is matched on its last character, and an empty type matches nothing.
			if (this.currentPage.pageType.endsWith("0")) {
				// 如果当前页面是gridAll，读取XY坐标
				this.currentPage.scrollX = this.scrollView.getScrollX();
				this.currentPage.scrollY = this.scrollView.getScrollY();
			} else if (this.currentPage.pageType.endsWith("1")) {
				// 如果当前页面是List，读取XY坐标
				this.currentPage.scrollY = this.listView
						.getFirstVisiblePosition();
			} else if (this.currentPage.pageType.endsWith("2")) {
				// 如果当前页面是文本，读取XY坐标
				this.currentPage.scrollX = this.scrollView.getScrollX();
				this.currentPage.scrollY = this.scrollView.getScrollY();
			}

			if (type.endsWith("0")) {

				Logger.info("GoFile", "initGridAllView..");
				opened = true;

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						AppUtils.toPixelX(480), AppUtils.toPixelY(740));
				lp.topMargin = AppUtils.toPixelY(60);
				lp.gravity = Gravity.LEFT | Gravity.TOP;

				scrollView = new ScrollView(this);
				scrollView.setScrollContainer(true);
				scrollView.setFocusable(true);

				GridPageView gridView = new GridPageView(this, conf);
				scrollView.setBackgroundResource(R.drawable.background);
				scrollView.addView(gridView);

				// setContentView replaces everything, including a toolbar added by a previous text
				// page.
				setContentView(scrollView, lp);
				this.scrollX = scrollx;
				this.scrollY = scrolly;
				// The scroll is applied from a posted runnable so it runs after the new view is
				// laid out; a scrollTo issued before layout would be clamped to an unmeasured
				// child.
				scrollView.post(new GridScrollRestorer(this));

			} else if (type.endsWith("1")) {
				Logger.info("GoFile", "initGridAllView..");
				
				// A refused page returns before any view is built, so the current page and history
				// stay unchanged.
				if(!canReadPage(conf)){
					return;
				}
				opened = true;

				ShopListAdapter listAdapter = new ShopListAdapter(this, conf);

				this.listView = new ListView(this);

				this.listView.setBackgroundResource(R.drawable.background);
				this.listView.setCacheColorHint(Color.TRANSPARENT);

				this.listView.setAdapter(listAdapter);

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						AppUtils.toPixelX(480), AppUtils.toPixelY(740));
				lp.leftMargin = AppUtils.toPixelX(0);
				lp.topMargin = AppUtils.toPixelY(60);
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				setContentView(this.listView, lp);
				listView.setSelection(scrolly);

			} else if (type.endsWith("2")) {
				Logger.info("GoFile", "initTextView..");
				
				if(!canReadPage(conf)){
					return;
				}

				// top becomes non-zero only when the image actually decodes, and it later decides
				// whether an image row is added. For example, a bitmap 150 pixels high gives top =
				// 150 + toPixelY(20).
				String imagePath = (String) conf.get("img");
				int top = 0;
				ImageView imageView = null;
				if ((imagePath != null) && !"".equals(imagePath)) {
					imageView = new ImageView(this);
					Bitmap bitmap = BitmapLoader.getInstance().loadBitmapScaled(imagePath, 150, 150);
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
						top += (bitmap.getHeight() + AppUtils.toPixelY(20));
					}
				}

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						AppUtils.toPixelX(480), AppUtils.toPixelY(637));
				lp.topMargin = AppUtils.toPixelY(60);
				lp.gravity = Gravity.LEFT | Gravity.TOP;

				ScrollView shownScrollView = this.scrollView;
				this.scrollView = new ScrollView(this);
				scrollView.setScrollContainer(true);
				scrollView.setFocusable(true);
				scrollView.setBackgroundResource(R.drawable.background);

				String textFile = (String) conf.get("txt");
				// Without a txt key only a toast is shown and opened stays false, so the page is
				// not switched.
				if (textFile == null) {
					Toast.makeText(this, "文件名不存在", Toast.LENGTH_SHORT).show();
					this.scrollView = shownScrollView;
				} else {
					String fromline = (String) conf.get("fromline");
					String toline = (String) conf.get("toline");
					if (toline == null)
						toline = "-1";
					if (fromline == null)
						fromline = "1";
					int ifromline = Integer.parseInt(fromline);
					int itoline = Integer.parseInt(toline);
					TextView textView = new TextView(this);
					// With horizontal scrolling on, the TextView does not wrap lines itself; the
					// breaks come from autoSplit below.
					textView.setHorizontallyScrolling(true);
					textView.setTextColor(Color.rgb(6,17,6));
					textView.setTextSize(22.0f);
					String txt = AssetLoader.getInstance().readLines(this,
							textFile, ifromline, itoline);
					// The text size is set before getPaint is passed to autoSplit, so line breaks
					// are measured at size 22 against a 430-unit width.
					txt = AppUtils.autoSplit(txt, textView.getPaint(),
							AppUtils.toPixelX(430));
					textView.setText(txt);

					TableLayout table = new TableLayout(this);
					if (top > 0){
						TableRow imageRow = new TableRow(this);
						imageRow.addView(imageView);
						table.addView(imageRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
								FrameLayout.LayoutParams.WRAP_CONTENT));
					}
					TableRow textRow = new TableRow(this);
					textRow.addView(textView);
					table.addView(textRow, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT));
					scrollView.addView(table);
					setContentView(this.scrollView, lp);
					
					if(pageNavigator == null){
						pageNavigator = new ReaderToolbar(this);
					}
					pageNavigator.setScrollView(this.scrollView);
					pageNavigator.setPageUrls((String) conf.get("lastpage"), (String) conf.get("nextpage"));
					FrameLayout.LayoutParams toolbarParams = new FrameLayout.LayoutParams(AppUtils.toPixelX(480), AppUtils.toPixelY(103));
					
					toolbarParams.leftMargin = AppUtils.toPixelX(0);
					toolbarParams.bottomMargin = AppUtils.toPixelY(0);
					toolbarParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
					// This must follow setContentView, which would otherwise remove the toolbar.
					// It sits over the bottom 103 units, below the 60 + 637 used above.
					addContentView(pageNavigator, toolbarParams);
					
					this.scrollX = scrollx;
					this.scrollY = scrolly;
					scrollView.post(new TextScrollRestorer(this));
					opened = true;
				}
			}
			// Only a page that was actually built updates navigation. The old state is copied onto
			// history unless this is a back step or nothing was open. currentPage then becomes the
			// new file at 0,0, and its real scroll is captured when the page is next left.
			if (opened) {
				if ((!fromHistory) && (this.currentPage.pageType != "")) {
					Logger.info("GoFile", "push " + this.currentPage);
					this.history.push(new PageState(this, this.currentPage));
				}
				this.currentPage.pageType = type;
				this.currentPage.pageFile = pageFile;
				this.currentPage.scrollX = 0;
				this.currentPage.scrollY = 0;
				
				//打开新页面后显示广告
				adManager.reshowAd();
			}
		}
	}
	
	/**
	 * 判断用户权限是否足够打开当前页面
	 */
	private boolean canReadPage(Map conf){
		// The page is allowed unless the channel switch is on, accessLevel is 1, the page level
		// ends in 1 and pandaMode is 0. Otherwise one dialog is shown and false is returned: a
		// balance of -1 gives a network prompt, 50 offers to earn points, and 120 asks to spend
		// 108. No button reopens the page.
		if(!ChannelConfig.isOpened()){
			return true;
		}
		if(DisplayConfig.accessLevel != 1){
			return true;
		}
		
		// 读取关键字level
		String sLevel = (String) conf.get("level");
		// A page without a level key is treated as level 0 and opens.
		if (sLevel == null)
			sLevel = "0";
		// 如果用户权限不够，则弹出提示窗口
		if (sLevel.endsWith("1") && DisplayConfig.pandaMode == 0) {
			if(OfferWall.getInstance().getBalance() == -1){
				new AlertDialog.Builder(this)
				.setTitle("提示信息")
				.setMessage("网络错误，请打开网络并重启应用")
				.setNegativeButton("确认",
						new NoOpDialogListener(this)).show();
				AnalyticsAgent.onEvent(EbookActivity.this, "101", "check_net");
				return false;
			}
			// 积分不足108时，提示去获取积分
			if(OfferWall.getInstance().getBalance()<108){
				new AlertDialog.Builder(this)
				.setTitle("提示信息")
				.setMessage(
						"阅读此文章需要级别为" + DisplayConfig.userTitle
								+ "，升级为" + DisplayConfig.userTitle + "需要108积分，你当前积分为" 
								+ OfferWall.getInstance().getBalance() +",现在去免费获得积分?")
				.setNegativeButton("是",
						new FreeLevelAcquireListener(this))
				.setPositiveButton("否",
						new FreeLevelDeclineListener(this)).show();
				return false;
			}
			// 询问是否要用108积分升级
			new AlertDialog.Builder(this)
					.setTitle("提示信息")
					.setMessage(
							"阅读此文章需要级别为" + DisplayConfig.userTitle
									+ "，你当前积分为" 
									+ OfferWall.getInstance().getBalance() 
									+ ",是否花费108积分"
									+ "升级为" + DisplayConfig.userTitle + "?")
					.setNegativeButton("是", new PointsUpgradeListener(this))
					.setPositiveButton("否", new PointsUpgradeDeclineListener(this)).show();
			 return false;
		}
		return true;
	}

	/**
	 * Reopens the newest saved page with fromHistory true so it is not pushed again, and restores
	 * its saved scroll. Returning false on an empty history lets onKeyDown fall through to the
	 * default Back handling.
	 */
	public final boolean goBack() {
		if (!this.history.empty()) {
			PageState pageState = (PageState) this.history.pop();
			openPage(pageState.pageFile, true, pageState.scrollX,
					pageState.scrollY);
			return true;
		}
		return false;
	}

	/**
	 * 打开链接指向的页面
	 * 
	 * @param pageFile
	 */
	public final void openLink(String pageFile) {
		openFile(pageFile, false);
	}

	/**
	 * Blanking currentPage first means the page being left is not pushed, so history is empty
	 * after going home.
	 */
	public final void goHome() {
		history.clear();
		currentPage.pageType = "";
		currentPage.pageFile = "";
		currentPage.scrollX = 0;
		currentPage.scrollY = 0;
		openFile("index.txt", false);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsAgent.init(this);
		// Window features are requested before any content view is set, as Android requires.
		// Screen metrics and the bitmap loader's context are set before index.txt builds views
		// that use them.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Logger
		Logger.setTag("kkview");
		// 初始化屏幕尺寸
		DisplayConfig.initScreenMetrics(this);
		// 初始化渠道
		ChannelConfig.init(this);
		// 图片加载器
		BitmapLoader.getInstance().setContext(this);
		
		adManager.initialize(this);
		OfferWall.getInstance().init(this);
		//初始化OfferWallSdk
		OfferWallSdk.getInstance().init(this);
		new PrefsStore();
		// The stored user level becomes pandaMode, which canReadPage checks before showing any
		// points dialog.
		DisplayConfig.pandaMode = PrefsStore.getInt(this, "USER", "userlevel");

		openFile("index.txt", false);
	}

	/** 按下“返回”键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (goBack())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 在这里添加菜单项
		menu.add(Menu.NONE, 0, 0, "跳到书签");
		menu.add(Menu.NONE, 1, 1, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * 菜单的响应函数
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:// 阅读书签
			openBookmark();
			break;
		case 1:// 退出
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Reads the saved page and position from the MARK preferences and opens them as a forward
	 * jump, so Back returns to the page shown before.
	 */
	private void openBookmark(){
		new PrefsStore();
		int scrollX = PrefsStore.getInt(this, "MARK", "markx");
		int scrollY = PrefsStore.getInt(this, "MARK", "marky");
		String pagefile = this.getSharedPreferences("MARK", Context.MODE_PRIVATE).getString("page", "");
		Logger.info("onOptionsItemSelected", "Scrollx=" + scrollX + ",Scrolly=" + scrollY + ",page=" + pagefile);
		if (pagefile == ""){
			Toast.makeText(this, "当前没有书签", Toast.LENGTH_SHORT).show();
		} else {
			openPage(pagefile, false, scrollX, scrollY);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
		// The offer wall balance is reloaded each time the activity returns to the foreground;
		// canReadPage reads it through getBalance.
		OfferWall.getInstance().loadBalance();
	}
	
	@Override
	public void onDestroy() {
		Logger.info("onDestroy", "onDestroy.");
		adManager.destroy();
		super.onDestroy();
		
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	int scrollX;
	int scrollY;

}
