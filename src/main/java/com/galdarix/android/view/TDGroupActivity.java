/*
 * Hosts the three-tab main screen. Each tab shows the decor view of an activity embedded through
 * the LocalActivityManager, and switchTab swaps that view into contentLayout. onCreate builds the
 * tab bar and pages, selects the bookshelf in simple mode or the main tab otherwise, starts sync
 * and schedules the continue-reading popup. It then picks between a forced update dialog and a
 * routine update check. While browserView or mySpaceView is set, those embedded browsers stand in
 * for the stored pages of tabs 0 and 2. The popup, handler, lastBook, density and tabLimit are
 * shared with this package's listener and handler classes.
 */
package com.galdarix.android.view;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.database.TabMessageDao;
import com.galdarix.android.common.database.TabTable;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.update.UpdateManager;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Banner;
import com.galdarix.android.model.TabInfo;
import com.galdarix.android.view.bookshelf.BookShelfTabActivity;
import com.galdarix.android.view.browser.MainActivity;
import com.galdarix.android.view.browser.MainBrowserActivity;
import com.galdarix.android.view.browser.MainTabActivity;
import com.galdarix.android.view.browser.MySpaceActivity;
import com.galdarix.android.view.browser.MySpaceBrowserActivity;
import com.galdarix.android.view.customControls.TabButton;
import com.galdarix.android.view.customControls.TabScrollView;
import com.galdarix.android.view.customControls.TabWidget;

import java.util.ArrayList;
import java.util.List;

public class TDGroupActivity extends ActivityGroup {
	/**
	 * Set in onCreate; getInstance returns null before the first onCreate.
	 */
	private static TDGroupActivity instance;
	private TabScrollView tabScroll;
	private TabWidget tabWidget;
	private LocalActivityManager localActivityManager;
	private ViewGroup contentLayout;	
	/**
	 * Continue-reading popup built in onCreate; shown by ShowPopupWhenLaidOut and dismissed by
	 * DismissHandler and ContinueReadingClickListener.
	 */
	PopupWindow historyPopup;
	Handler handler;
    /**
     * Hidden whenever the bookshelf tab is shown; showNewChapterIcon makes it visible again.
     */
    private ImageView newChapterIcon;
	/**
	 * Pages indexed by tab: 0 MainTabActivity, 1 BookShelfTabActivity, 2 MySpaceActivity; filled
	 * in onCreate after initViews.
	 */
	private ArrayList pages;
		/**
		 * Selected and normal icons are parallel arrays indexed by tab position, and their length
		 * sets the tab count.
		 */
		private final int[] selectedTabIcons = new int[] {
	            R.drawable.btn_mainpage_bottom_tab1_h,
	            R.drawable.btn_mainpage_bottom_tab2_h,
	            R.drawable.btn_mainpage_bottom_tab3_h };
	
	 private final int[] tabIcons = new int[] { R.drawable.btn_mainpage_bottom_tab1, 
		 				R.drawable.btn_mainpage_bottom_tab2,  				
		 				R.drawable.btn_mainpage_bottom_tab3 }; 	
	 /**
	  * Display density read in onCreate, used to turn the popup's 45 dp offset into pixels.
	  */
	 float density=0;

		/**
		 * Delay in milliseconds between ShowPopupWhenLaidOut's layout checks.
		 */
		int tabLimit=5;
		/**
		 * Non-null only while an embedded browser replaces tab 0's page; closeBrowser clears it.
		 */
		private View browserView = null; 
		/**
		 * Non-null only while an embedded browser replaces tab 2's page; closeMySpaceBrowser
		 * clears it.
		 */
		private View mySpaceView = null;
		private int currentTab = 0;
		AccountInfo lastBook = null;
		/**
		 * True only when lastBook exists and its profile label and note are both non-empty; drives
		 * simple mode and the popup text.
		 */
		private boolean hasReadingHistory = false;


		
		public static TDGroupActivity getInstance(){
			return instance;
		}
		
		/**
		 * Swaps the page for the given tab into contentLayout, updates the tab bar and scroll
		 * indicator, and records currentTab. sendLog is true only for taps coming from
		 * TabSelectionListener: it adds the tab log entry, and a repeat tap on a tab with an open
		 * browser sends that browser home. An exception is printed and skips the remaining steps,
		 * so currentTab keeps its old value.
		 */
		final void switchTab(int position, boolean sendLog) {
			try {
				View selectedPage = (View)pages.get(position);
				switch(position){
				case 0:
					if (sendLog) {
						ErrorLogger.INSTANCE.appendLog("[T1]", false);
					}
					// While the embedded browser is open its view is shown instead of the stored
					// page, except on a repeat tap of tab 0, which calls clearAndGoHome.
					if (isBrowserOpen()) {
						if (currentTab == 0 && sendLog) {
							MainBrowserActivity.getInstance().clearAndGoHome();
						} else {
							selectedPage = browserView;
						}
					} else {
						if (selectedPage == null) {
							selectedPage = createMainTabView();
							pages.add(0, selectedPage);
						}
						MainTabActivity.instance.refreshCurrentTab();
					}
					break;
				case 1:
					if (sendLog) {
						ErrorLogger.INSTANCE.appendLog("[T2]", false);
					}
					newChapterIcon.setVisibility(View.GONE);
					if (selectedPage == null) {
						selectedPage = createBookShelfView();
						pages.add(1, selectedPage);
					}
					break;
				case 2:
					if (sendLog) {
						ErrorLogger.INSTANCE.appendLog("[T3]", false);
					}
					if (isMySpaceOpen()) {
						if (currentTab == 2 && sendLog) {
							MySpaceBrowserActivity.getInstance().clearAndGoHome();
						} else {
							selectedPage = mySpaceView;
						}
					} else {
						if (selectedPage == null) {
							selectedPage = createMySpaceView();
							pages.add(2, selectedPage);
						}
						// Each time it is shown without a browser, the MySpace page is refreshed
						// through refreshIfStale.
						MySpaceActivity.instance.refreshIfStale();
					}
					break;
				}
				// Only one page is attached at a time; the previous one is removed first.
				contentLayout.removeAllViews();
				contentLayout.addView(selectedPage);
				tabWidget.setCurrentTab(position);
				tabScroll.setTargetRow(position);
				currentTab = position;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns true for the two custom actions: OPEN_BROWSER opens the intent's data string in
		 * the embedded browser and OPEN_BOOKSHELF selects tab 1; any other action changes nothing.
		 */
		private boolean handleIntent(Intent intent) {
			boolean handled = false;
			if ("com.galdarix.android.OPEN_BROWSER".equals(intent.getAction())) {
				openBrowser(intent.getDataString());
				handled = true;
			} else if ("com.galdarix.android.OPEN_BOOKSHELF".equals(intent.getAction())) {
				this.switchTab(1, false);
				handled = true;
			}
			return handled;
		}
		
		/**
		 * Must run before the pages are created: it sets hasReadingHistory, which isSimpleMode
		 * reads, and finds contentLayout, tabWidget and tabScroll, which switchTab uses.
		 */
		private void initViews() {
			lastBook = HistoryDao.getLastBook();
			hasReadingHistory = lastBook != null &&
								!"".equals(lastBook.getProfile().getLabel()) &&
								!"".equals(lastBook.getProfile().getNote());
			setContentView(R.layout.td_group_layout);
			contentLayout = (ViewGroup) findViewById(R.id.td_group_layout_fl_content);
			tabScroll = (TabScrollView) findViewById(R.id.td_group_layout_tabscroll);
			tabScroll.setData(selectedTabIcons.length, 211, R.drawable.td_tab_scrollview_bg);
			
			tabWidget = (TabWidget) findViewById(R.id.td_group_layout_tabwidget);
			tabWidget.setTabSelectionListener(new TabSelectionListener(this));	
			
			// Marks the initially selected button: tab 1 in simple mode, tab 0 otherwise, matching
			// the tab onCreate switches to.
			for (int i = 0; i < selectedTabIcons.length; i++) {
				TabButton tabButton = new TabButton(this);
				if (isSimpleMode()) {
					if (i == 1) tabButton.setSelected(true);
				} else {
					if (i == 0) tabButton.setSelected(true);
				}
				tabButton.setTabIcon(selectedTabIcons[i],
						tabIcons[i],
						R.drawable.td_tab_bg,
						false);
				tabWidget.addTab(tabButton, i);
			}		
			newChapterIcon = (ImageView) findViewById(R.id.td_group_layout_new_chapter);
		}

		/**
		 * Each create method starts its activity in the LocalActivityManager under its class name
		 * and returns the window's decor view for embedding.
		 */
		private View createMainTabView() {
			Intent intent = new Intent(this, MainTabActivity.class);
			return localActivityManager.startActivity(
					MainTabActivity.class.getName(), intent).getDecorView();
		}

		private View createBookShelfView() {
			Intent intent = new Intent(this, BookShelfTabActivity.class);
			return localActivityManager.startActivity(
					BookShelfTabActivity.class.getName(), intent).getDecorView();
		}
		
		private View createMySpaceView() {
			Intent intent = new Intent(this, MySpaceActivity.class);
			return localActivityManager.startActivity(
					MySpaceActivity.class.getName(), intent).getDecorView();
		}

		private boolean isBrowserOpen() {
			return browserView != null;
		}
		
		/**
		 * Starts sync, a refresh and a log upload, then flags every stored tab page and the tab
		 * from TabTable.queryTab for reloading; an exception anywhere skips the remaining steps.
		 */
		private static void syncData(){
			try {
				TaskLauncher launcher1 = new TaskLauncher();
				launcher1.startSync();
				TaskLauncher launcher = new TaskLauncher();
				launcher.startRefresh(false);
				new TaskLauncher().uploadLogs();
				// mark each tab page for a refresh
				List<TabInfo> tabMessageList=TabMessageDao.queryAll();
				if(tabMessageList!=null&&tabMessageList.size()>0){
					for(int i=0 ;i<tabMessageList.size();i++){
						 TabMessageDao.updateFlushPage(true,tabMessageList.get(i).getId());
					}
				}
				TabInfo newsTab=TabTable.queryTab();
				if(newsTab!=null){
					 TabTable.updateFlushPage(true,newsTab.getId());	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Starts MainBrowserActivity on the given URL inside the LocalActivityManager, using
		 * MainActivity's class name as its id. It keeps the decor view in browserView and shows it
		 * on tab 0.
		 */
		public final void openBrowser(String key) {
			try {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString(MainBrowserActivity.urlKey, key);
				intent.putExtra(MainBrowserActivity.class.getName(), b);
				intent.setClass(this, MainBrowserActivity.class);
				browserView = null;
				browserView = getLocalActivityManager().startActivity(
						MainActivity.class.getName(), intent).getDecorView();
				browserView.requestFocus();
				switchTab(0, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Starts MySpaceBrowserActivity on the given URL, keeps its decor view in mySpaceView,
		 * selects tab 2 and then attaches and focuses that view directly.
		 */
		public final void openMySpaceBrowser(String key) {
			try {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString(MySpaceBrowserActivity.URL_KEY, key);
				intent.putExtra(MySpaceBrowserActivity.class.getName(), b);
				intent.setClass(this, MySpaceBrowserActivity.class);
				mySpaceView = null;

				mySpaceView = getLocalActivityManager().startActivity(
						MySpaceBrowserActivity.class.getName(), intent).getDecorView();
				switchTab(2, false);
				contentLayout.removeAllViews();
				contentLayout.addView(mySpaceView);
				mySpaceView.requestFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Simple mode makes the bookshelf the home tab; it holds only when bookshelf startup is
		 * enabled and there is no reading history.
		 */
		public final boolean isSimpleMode() {
			return AppUtils.isBookShelfStartup() && !hasReadingHistory;
		}

		public final void selectMainTab() {
			switchTab(0, false);
		}

		public final void selectBookShelfTab() {
			switchTab(1, false);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// While the continue-reading popup shows, each touch schedules its dismissal 2 s
			// later.
			if(historyPopup != null && historyPopup.isShowing()){
				DismissHandler handler = new DismissHandler(this);
				handler.sendEmptyMessageDelayed(0, 2000L);
			}
			// The event always continues to super, so touches still reach the views below.
			return super.dispatchTouchEvent(ev);
		}

		/**
		 * Clearing browserView before switching makes tab 0 show its stored page again.
		 */
		public final void closeBrowser() {
			browserView = null;
			switchTab(0, false);
		}

		public final boolean isMySpaceOpen() {
			return mySpaceView != null;
		}

		/**
		 * Clearing mySpaceView first makes tab 2 show its stored page again.
		 */
		public final void closeMySpaceBrowser() {
			mySpaceView = null;
			switchTab(2, false);
		}

		@Override
		public Activity getCurrentActivity() {
			return localActivityManager.getCurrentActivity();
		}

		public final void showNewChapterIcon(){
			newChapterIcon.setVisibility(View.VISIBLE);
		}
		
		public final boolean isBookShelfSelected() {
			return currentTab == 1;
		}
	    /**
	     * Order matters: instance, localActivityManager, density and handler are set before use,
	     * initViews runs before the pages are built, and all three pages exist before the first
	     * switchTab.
	     */
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			        super.onCreate(savedInstanceState);
			        requestWindowFeature(Window.FEATURE_NO_TITLE);
					ErrorLogger.INSTANCE.appendLog("[START]", false);
			        instance = this;
			        localActivityManager =  getLocalActivityManager();
					density = getResources().getDisplayMetrics().density;
					handler = new Handler();
					
					AppUtils.setCurrentContext(this);
					Boolean isInsert = AppUtils.isInsertMode();
					if(isInsert){
						runOnUiThread(new FirstEnterRunnable());
					}
					initViews();
					pages = new ArrayList();
					pages.add(0, createMainTabView());
					pages.add(1, createBookShelfView());
					pages.add(2, createMySpaceView());
					if (isSimpleMode()) {
						this.switchTab(1, false);
					} else {
						switchTab(0, false);
					}
					syncData();
							// historyPopup is still null here, so the popup is built. It is
							// scheduled to show whether or not there is reading history; history
							// controls only its visibility, text and click handling.
							if (historyPopup == null || !historyPopup.isShowing()) {
								View popupView = View.inflate(this, R.layout.continue_reading_layout, null);
								historyPopup = new PopupWindow(popupView,
						                RelativeLayout.LayoutParams.MATCH_PARENT,
						                RelativeLayout.LayoutParams.WRAP_CONTENT);
								historyPopup.setFocusable(false);
								try {
									if (hasReadingHistory) {
										popupView.setVisibility(View.VISIBLE);								
										TextView tipView = (TextView) popupView
												.findViewById(R.id.td_group_layout_tv_history_tip);
										String bookName = lastBook.getRegion();
										// Names longer than 9 characters are cut to their first 8
										// plus "..."; a 10-character name shows 8 characters and
										// the ellipsis, a 9-character name stays whole.
										if (bookName != null && bookName.length() > 9) {
											bookName = bookName.substring(0, 8) + "...";
										}
										tipView.setText("继续阅读《" + bookName + "》？");
										popupView.setOnClickListener(new ContinueReadingClickListener(this));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								ShowPopupWhenLaidOut laidOutCallback = new ShowPopupWhenLaidOut(this);
								// Posted rather than run at once, so the layout can be measured
								// first.
								handler.post(laidOutCallback);
							}
							handleIntent(getIntent());
					        String lastUpdateTime = PreferenceStore.getFlagString("lastUpdateTime");
					        String currentTime = AppUtils.getCurrentTime();
					        boolean isForce = PreferenceStore.getAppBoolean("lastUpdateIsForce", false);
					        String lastUpdateInfo = PreferenceStore.getFlagString("lastUpdateInfo");
					        String lastUpdateVersion = PreferenceStore.getFlagString("lastUpdateVersion");
					        String version = AppUtils.getVersionName();
					        if(isForce) {
					        	// compare the second and third parts of both version strings
					        	int firstA = 0;
					        	int lastA = 0;
					        	int lastUpdateVersion1 = 0;
					        	int lastUpdateVersion2 = 0;
					        	if(lastUpdateVersion!=null&&lastUpdateVersion.length()>0){
						        	firstA = lastUpdateVersion.indexOf('.')+1;
						        	lastA = lastUpdateVersion.indexOf('.', firstA);
						        	lastUpdateVersion1 = Integer.parseInt(lastUpdateVersion.substring(firstA, lastA));
						        	lastUpdateVersion2 = Integer.parseInt(lastUpdateVersion.substring(lastA+1, lastUpdateVersion.indexOf('.', lastA+1)));
					        	}
					
					        	   		firstA = version.indexOf('.')+1;
					        	   		lastA = version.indexOf('.', firstA);
					        	int version1 = Integer.parseInt(version.substring(firstA, lastA));
					        	int version2 = Integer.parseInt(version.substring(lastA+1, version.indexOf('.', lastA+1)));
					        	// A stored version with a newer current one clears the forced flag
					        	// and records the current version. For example, a current second
					        	// part of 3 against a stored 2, or equal second parts with a
					        	// larger third part, counts as newer. With no stored version, or
					        	// none newer, the update dialog shows the stored update info.
					        	if(lastUpdateVersion!=null&&lastUpdateVersion.length()>0&&(version1>lastUpdateVersion1||version1==lastUpdateVersion1&&version2>lastUpdateVersion2)){
					        		//用户手动已经更新过了就不在弹框了
					        		PreferenceStore.putAppBoolean("lastUpdateIsForce", false);
					        		PreferenceStore.putAppString("lastUpdateVersion", version);
					        	}else{
					        		Banner banner = new Banner();
					        		banner.setCaption(lastUpdateInfo);
					        		banner.setVisible(true);
					        		UpdateManager.getInstance().showUpdateDialog(this, banner);
					        	}
					        }else if(lastUpdateTime == null || lastUpdateTime.equals("") || AppUtils.isUpdateDue(lastUpdateTime, currentTime)) {
					        	new TaskLauncher().checkUpdate(this);
					        }
		}

		/**
		 * Handles only the back key and always consumes it. In simple mode, back returns an open
		 * tab-0 browser home, otherwise moves from tab 0 or 2 to the bookshelf, and on the
		 * bookshelf asks to exit. Otherwise, back moves from tab 1 or 2 to tab 0; on tab 0 it
		 * returns an open browser home or asks to exit. Other keys go to the superclass.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled = true;
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					if (isSimpleMode()) {
						if (currentTab == 0) {
							if (isBrowserOpen()) {
								MainBrowserActivity.getInstance().clearAndGoHome();
							} else {
								ErrorLogger.INSTANCE.appendLog("[T1]", false);
								this.switchTab(1, false);
							}
						} else if (isBookShelfSelected()) {
							ActivityLauncher.showExitDialog(this);	
						} else if (currentTab == 2){
							this.switchTab(1, false);
						}
					} else {
						if (currentTab == 0) {
							if (isBrowserOpen()) {
								MainBrowserActivity.getInstance().clearAndGoHome();
							} else {
								ErrorLogger.INSTANCE.appendLog("[EXIT]", false);
								ActivityLauncher.showExitDialog(this);
							}
						} else {
							this.switchTab(0, false);
						}
					}
					break;
				default:handled = super.onKeyDown(keyCode, event);break;
			}

			return handled;
		}

		/**
		 * A new intent delivered to the running activity goes through handleIntent just like the
		 * launch intent.
		 */
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			handleIntent(intent);
		}
	 
	    
	/**
	 * Each resume re-registers this activity as the current context. When the bookshelf is
	 * selected it shows the welcome dialog and refreshes the page. The settings guide shows only
	 * once, because its flag is stored as true after the first display.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isBookShelfSelected()) {
			ActivityLauncher.showWelcomeDialog(this);
			BookShelfTabActivity.instance.refreshCurrentPage();
		}
		
		AppUtils.setCurrentContext(this);
		Boolean isGuide = PreferenceStore.getAppBoolean("isTaduSettingGuideKey", PreferenceStore.FLAG_DEFAULT);
		if (!isGuide) {
			ActivityLauncher.showGuideDialog(this);
			PreferenceStore.putAppBoolean("isTaduSettingGuideKey", true);
		}
	}
}
