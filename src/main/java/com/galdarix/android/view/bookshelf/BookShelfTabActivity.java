/*
 * An activity that hosts two pages, history and favorites, in a ViewPager under a custom tab row,
 * and keeps currentTab as the key that routes edit mode, refresh and delete-all to the matching
 * page's shared view. Edit mode is the page's mode value 1 (the history sort mode or the favorites
 * position). Entering it shows a bottom popup with a tab-specific delete-all button, and exiting
 * sets the mode to 0 and dismisses that popup. onPause and onDestroy stamp lastPausedTime, reset
 * the cache and leave edit mode. onNewIntent uses that stamp to decide whether to sync books for a
 * registered user.
 */
package com.galdarix.android.view.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.customControls.TabButton;
import com.galdarix.android.view.customControls.TabPagerAdapter;
import com.galdarix.android.view.customControls.TabScrollView;
import com.galdarix.android.view.customControls.TabWidget;
import com.galdarix.android.view.dialog.TextDialog;

import java.util.ArrayList;

public class BookShelfTabActivity extends Activity {
	/**
	 * Static, so it is shared by every instance. It is written on pause and destroy and read by
	 * onNewIntent; while it is still 0 the elapsed time is huge, so a sync runs.
	 */
	private static long lastPausedTime = 0;
	/**
	 * Assigned in onCreate to the most recently created activity and never cleared in this class.
	 */
	public static BookShelfTabActivity instance = null;

	private TabPagerAdapter pagerAdapter;
	ViewPager viewPager;

	/**
	 * 0 is history and 1 is favorites. Any other value makes every routing method a no-op and
	 * makes getCurrentPageMode return 0.
	 */
	int currentTab = 0;
	Button editButton;

	PopupWindow editorPopup;
	/**
	 * Passed as the prepare flag of refreshRegistration. It starts as true and is cleared by
	 * disableRefresh and onNewIntent.
	 */
	boolean shouldRefresh = true;

	// 删除全部按钮的背景：普通/按下，按tab区分（历史、收藏）
	int[][] deleteAllButtonIcons = {
			{ R.drawable.bookshelf_cleanhistory, R.drawable.bookshelf_cleanhistory_h },
			{ R.drawable.bookshelf_cleanfavorite, R.drawable.bookshelf_cleanfavorite_h } };

	private TabScrollView tabScrollView;
	private TabWidget tabWidget;

	private View historyView = null;
	private View favoritesView = null;

	private ArrayList pageViews = new ArrayList();


	/**
	 * Both arrays hold the same icons. Their length sets how many tabs and highlight rows onCreate
	 * builds, and each index must match the pageViews order (history, favorites).
	 */
	private int[] unselectedTabIcons = new int[]{R.drawable.btn_bookshelf_history,R.drawable.btn_bookshelf_favorite
																				};
    private int[] selectedTabIcons = new int[]{R.drawable.btn_bookshelf_history,R.drawable.btn_bookshelf_favorite
																				};

	/**
	 * 切换到某个tab
	 * 
	 * @param value
	 */
	private void selectTab(int value) {
		// Edit mode is left before currentTab changes, because getCurrentPageMode and exitEditMode
		// read currentTab; this order closes the outgoing page's popup and mode. Values other than
		// 0 and 1 move the tab row but leave currentTab unchanged.
		tabScrollView.setTargetRow(value);
		tabWidget.setCurrentTab(value);

		if (1 == getCurrentPageMode()) {
			exitEditMode();
		}
		if (value == 0) {
			currentTab = 0;
		} else if (value == 1) {
			currentTab = 1;
		}
	}

	static void switchToTab(BookShelfTabActivity activity, int index) {
		activity.selectTab(index);
	}

	/**
	 * Mode 1 is editing and 0 is normal on both pages, but history stores it as a sort mode and
	 * favorites as a position.
	 */
	final void setPageMode(int mode) {
		if (currentTab == 0) {
			BookHistoryView.getInstance().setSortMode(mode);
		} else if (currentTab == 1) {
			BookFavoritesView.getInstance().setPosition(mode);
		}
	}

	/**
	 * 进入编辑状态，并在底部弹出“删除全部”窗口
	 */
	static void enterEditMode(BookShelfTabActivity activity) {
		// This guard keeps a second popup from being created while one is already showing for this
		// page.
		if (1 != activity.getCurrentPageMode()) {
			activity.setPageMode(1);
			activity.editButton.setText(R.string.complete);
			View view = View.inflate(activity, R.layout.dialog_bookshelf_editor_layout, null);
			activity.editorPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			Button deleteAllButton = (Button) view.findViewById(R.id.dialog_bookshelf_editor_layout_bt_delete_all);
			// The row is chosen by currentTab, so with currentTab 1 the button gets the
			// cleanfavorite normal/pressed pair as a state drawable.
			deleteAllButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
					activity.deleteAllButtonIcons[activity.currentTab]));
			deleteAllButton.setOnClickListener(new CleanClickListener(activity));
			activity.editorPopup.setAnimationStyle(R.style.setting_anim);
			activity.editorPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			activity.editorPopup.update();
		}
	}

	/**
	 * The message text is picked by tab, and both listeners receive the activity and the dialog so
	 * they can act on the current page and close the dialog.
	 */
	static void showDeleteAllDialog(BookShelfTabActivity activity) {
		TextDialog dialog = new TextDialog(activity);
		dialog.setTitle(R.string.connect_message);
		if (activity.currentTab == 0) {
			dialog.setContentText(R.string.ensureDeleteAllHistory);
		} else {
			dialog.setContentText(R.string.ensureDeleteAllFavorite);
		}
		dialog.setButton1(R.string.certain, new CleanDoneClickListener(activity, dialog));
		dialog.setButton2(R.string.cancel, new CleanBackClickListener(activity, dialog));
	}

	/**
	 * Always returns false; its only effect is clearing shouldRefresh.
	 */
	static boolean disableRefresh(BookShelfTabActivity activity) {
		activity.shouldRefresh = false;
		return false;
	}

	public final void refreshCurrentPage() {
		if (currentTab == 0) {
			BookHistoryView.getInstance().refresh();
		} else if (currentTab == 1) {
			BookFavoritesView.getInstance().refresh();
		}
	}

	/**
	 * Does nothing unless the "isRegister" preference is true; otherwise it starts a book sync
	 * whose callback carries the prepare flag.
	 */
	public final void refreshRegistration(boolean prepare) {
		if (PreferenceStore.getAppBoolean("isRegister", false)) {
			TaskLauncher launcher = new TaskLauncher();
			launcher.syncBook(this, new BookUpdateCallback(this, prepare));
		}
	}

	/**
	 * Any non-zero mode counts as editing here, while the callers only test for 1. The popup is
	 * dismissed and released only if it is showing.
	 */
	public final void exitEditMode() {
		if (getCurrentPageMode() != 0) {
			setPageMode(0);
			editButton.setText(R.string.edit);
			boolean hit = editorPopup != null && editorPopup.isShowing();
			if (hit) {
				editorPopup.dismiss();
				editorPopup = null;
			}
		}
	}

	/**
	 * An out-of-range tab yields 0, which callers read as "not editing".
	 */
	public final int getCurrentPageMode() {
		return currentTab == 0 ? BookHistoryView.getInstance().getSortMode()
				: currentTab == 1 ? BookFavoritesView.getInstance()
						.getPosition() : 0;
	}

	public final void deleteAllCurrent() {
		if (currentTab == 0) {
			BookHistoryView.getInstance().deleteAllHistory();
		} else if (currentTab == 1) {
			BookFavoritesView.getInstance().deleteAll();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Must run before setContentView, or Android rejects the window feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_tab_activity_layout);
		AppUtils.applyScreenSettings(this);

		viewPager = (ViewPager) findViewById(R.id.bookshelf_tab_layout_vp);
		// Pages are added as history then favorites, so pager index 0 and 1 line up with the
		// currentTab values.
		historyView = new BookHistoryView(this).getRootView();
		favoritesView = new BookFavoritesView(this).getView();
		
		pageViews.add(historyView);
		pageViews.add(favoritesView);

		pagerAdapter = new TabPagerAdapter(pageViews, (byte) 0);
		// The limit equals the page count (2), so neither page's view is destroyed when it goes
		// off screen.
		viewPager.setOffscreenPageLimit(pageViews.size());
		viewPager.setAdapter(pagerAdapter);

		viewPager.clearAnimation();
		//设置当viewPager选择时监听事件
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

		//获取tab行的容器
		tabScrollView = (TabScrollView) findViewById(R.id.bookshelf_tab_activity_layout_scrollview);

		//初始化加载选中行的背景图片，第一个参数为总共tab行数，第二个宽度，第三个为背景图片
		tabScrollView.setData(unselectedTabIcons.length, 111,
				R.drawable.bookshelf_tab_select_bg);

		//使用自定义的tabWidget容器管理tab行
		tabWidget = (TabWidget) findViewById(R.id.bookshelf_tab_activity_layout_tabwidget);

		//设置tabWidget的监听
		tabWidget.setTabSelectionListener(new TabSelectListener(this));

		//循环初始化未选中状态的tab行
		for (int i = 0; i < unselectedTabIcons.length; i++) {
			// One TabButton is built per icon pair, giving one tab per page.
			TabButton btn_tab = new TabButton(this);
			//添加tab按钮，第一个参数为未选中时显示的图片，第二个为选中时显示正片
			btn_tab.setTabIcon(unselectedTabIcons[i],selectedTabIcons[i]);
			//将按钮添加到tabwidget中
			tabWidget.addView(btn_tab);
		}

		//编辑按钮，如果处于可编辑状态是出现的按钮
		editButton = (Button) findViewById(R.id.bookshelf_tab_activity_layout_btn_tabwidget_editor);
		editButton.setOnClickListener(new EditClickListener(this));

		// On a fresh instance shouldRefresh is still true, so a registered user's first sync runs
		// with prepare set.
		refreshRegistration(shouldRefresh);

		// Starts on history, and the edit-mode check inside reads the history view's mode.
		selectTab(0);// 加载历史页
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationData.getCache().reset();
		// Recording the time here as well as in onPause lets onNewIntent measure the gap from the
		// latest teardown.
		lastPausedTime = System.currentTimeMillis();
		if (1 == getCurrentPageMode()) {
			exitEditMode();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK and SEARCH are always consumed; only other keys reach the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The guide dialog is dismissed only once the guide flag is set, which onResume does
			// after showing it.
			if (PreferenceStore.getAppBoolean("isTaduSettingGuideKey",
					PreferenceStore.FLAG_DEFAULT.booleanValue())) {
				ActivityLauncher.dismissGuideDialog();
			}
			// BACK first leaves edit mode. Otherwise, in simple mode it asks to exit; in any other
			// mode it switches the group to its main tab.
			if (1 == getCurrentPageMode()) {
				exitEditMode();
			} else {
				if (TDGroupActivity.getInstance().isSimpleMode()) {
					ErrorLogger.INSTANCE.appendLog("[EXIT]", false);
					ActivityLauncher.showExitDialog(BookShelfTabActivity.this);
				} else { 
					// showHome
					ErrorLogger.INSTANCE.appendLog("[T1]", false);
					TDGroupActivity.getInstance().selectMainTab();
				}

			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 搜索键被消费，不做处理
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Time in ms since the last pause or destroy. For example, a new intent 2000 ms after
		// pausing skips the sync, while one at 5000 ms syncs with prepare false.
		long diff = System.currentTimeMillis() - lastPausedTime;
		shouldRefresh = false;
		if (diff > 3000) {
			refreshRegistration(shouldRefresh);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Screen settings are reapplied at every lifecycle step from start to stop.
		AppUtils.applyScreenSettings(this);
		ApplicationData.getCache().reset();
		lastPausedTime = System.currentTimeMillis();
		if (1 == getCurrentPageMode()) {
			exitEditMode();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.applyScreenSettings(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.applyScreenSettings(this);

		boolean flag = PreferenceStore.getAppBoolean("isTaduSettingGuideKey",
				PreferenceStore.FLAG_DEFAULT.booleanValue());

		// The guide appears only while the flag is false, and storing true right after limits it
		// to a single showing.
		if (!flag) {
			ActivityLauncher.showGuideDialog(this);
			PreferenceStore.putAppBoolean("isTaduSettingGuideKey", true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppUtils.applyScreenSettings(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.applyScreenSettings(this);
	}
}
