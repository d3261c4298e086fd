/*
 * Hosts one MainActivity per tab row from TabMessageDao inside an ActivityGroup and shows their
 * windows as ViewPager pages. A TabWidget of TabButtons and a TabScrollView form the tab bar. Each
 * embedded page receives its tab id, path and URL in a bundle. selectTab keeps the bar, the scroll
 * marker and currentTab in step, then refreshes the page at that index, so pageViews and
 * activityContexts must stay in tab order. The static instance lets tab pages read the current tab
 * and use this group as their task context.
 */
package com.galdarix.android.view.browser;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.database.TabMessageDao;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.TabInfo;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.customControls.TabButton;
import com.galdarix.android.view.customControls.TabPagerAdapter;
import com.galdarix.android.view.customControls.TabScrollView;
import com.galdarix.android.view.customControls.TabWidget;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends ActivityGroup {

    /** 当前Active的Activity */
    public static MainTabActivity instance = null;

	/**
	 * 得到唯一的单例
	 * 
	 * @return
	 */
	public static MainTabActivity getInstance() {
		// Null until onCreate runs.
		return instance;
	}

	/**
	 * 切换到指定的Tab并刷新对应页面
	 */
	static void selectTab(MainTabActivity activity, int position) {
		try {
			// currentTab is set before refreshCurrentTab, which uses it to pick the page. An
			// exception at any step is printed and the remaining steps are skipped.
			activity.pager.requestFocusFromTouch();
			activity.tabWidget.setCurrentTab(position);
			activity.tabScroll.setTargetRow(position);
			activity.currentTab = position;
			AppUtils.applyScreenSettings(activity);
			activity.refreshCurrentTab();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 主Tab组件和ViewPager */
	TabWidget tabWidget;
	ViewPager pager;
	TabScrollView tabScroll;

	/** PagerAdapter适配器 */
	private TabPagerAdapter pagerAdapter;

	/** Tab图标，用默认图标 */
	private int[] tabIcons = { R.drawable.btn_mainpage_tab1,
			R.drawable.btn_mainpage_tab2,
			R.drawable.btn_mainpage_tab3,
			R.drawable.btn_mainpage_tab4 };
	/** 选项卡图标（选中效果） */
	private int[] tabIconsSelected = { R.drawable.btn_mainpage_tab1_h,
			R.drawable.btn_mainpage_tab2_h,
			R.drawable.btn_mainpage_tab3_h,
			R.drawable.btn_mainpage_tab4_h };
	/** 视图集合 */
	private ArrayList pageViews = new ArrayList();
	/**
	 * Filled in tab order alongside pageViews, so index i holds the context of the window started
	 * for tab i.
	 */
	private ArrayList activityContexts = new ArrayList();
	/** 当前Tab位置 */
	int currentTab = 0;

	/**
	 * 获得当前Tab组件的位置
	 * 
	 * @return
	 */
	public final int getCurrentTab() {
		return currentTab;
	}

	/**
	 * 当前Tab的页面
	 */
	final MainActivity getCurrentPage() {
		// The cast relies on each stored context being the MainActivity started for that tab,
		// which is the context of its window.
		return (MainActivity) activityContexts.get(currentTab);
	}

	/**
	 * 刷新当前页面
	 */
	public final void refreshCurrentTab() {

		// 加载启动页面
		ActivityLauncher.showWelcomeDialog(TDGroupActivity.getInstance());

		// 刷新对应的页面
		MainActivity activity = (MainActivity) activityContexts.get(currentTab);
		// The welcome dialog shows on every call, but the page reloads only if its tab record is
		// flagged stale.
		activity.reloadIfStale();

	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);

		// Forwards the change to whichever embedded activity is current.
		getLocalActivityManager().getCurrentActivity().onConfigurationChanged(
				paramConfiguration);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.applyScreenSettings(this);
		instance = this;
		try {
			setContentView(R.layout.main_tab_layout);
			// 初始化视图元素
			pager = (ViewPager) findViewById(R.id.main_tab_layout_vp);

			// 从数据库获取Tab标签
			List<TabInfo> tabs = TabMessageDao.queryAll();

			tabScroll = (TabScrollView) findViewById(R.id.main_tab_layout_scrollview);
			tabScroll.setData(tabs.size(), 111, R.drawable.bg_mainpage_tab_scroll);

			tabWidget = (TabWidget) findViewById(R.id.main_tab_layout_tabwidget);
			tabWidget.setTabSelectionListener(new MainTabSelectListener(this));

			// 为每个Tab创建按钮和页面
			for (int i = 0; i < tabs.size(); i++) {
				// Index i drives the button, the embedded activity id and the built-in icon
				// choice. For example, tab 5 with non-http icons takes pair 5 % 4 = 1, the second
				// drawables.
				TabInfo tab = tabs.get(i);

				TabButton tabButton = new TabButton(this);
				// Only the first button starts selected, matching currentTab's initial 0.
				if(i==0){
					tabButton.setSelected(true);
				}
				String iconSelectedUrl = tab.getSelectedIconUrl();
				String iconurl = tab.getIconUrl();
				// Only icons given as http URLs are loaded from cached files named by their hash.
				// Any other icon uses the four built-in drawables, reused in turn past the fourth
				// tab.
				if (iconSelectedUrl.startsWith("http://")) {
					Boolean isexists =  AppUtils.isSdCardMounted();
					if(isexists){
						String nomaldpic = AppUtils.md5(iconurl);
						String selectpic = AppUtils.md5(iconSelectedUrl);
						String pathurl = ApiClient.findFile(AppPaths.iconDir
								+ nomaldpic + ".png");
						String pathurlselect = ApiClient.findFile(AppPaths.iconDir
								+ selectpic + ".png");
						Bitmap captureBmp =BitmapFactory.decodeFile(pathurl);
						Bitmap    captureBmpSelect =BitmapFactory.decodeFile(pathurlselect);
						tabButton.setTabIcon(new BitmapDrawable(captureBmpSelect),
								new BitmapDrawable(captureBmp));

					}else{
						String nomaldpic = AppUtils.md5(iconurl);
						String selectpic = AppUtils.md5(iconSelectedUrl);
						String pathurl = ApiClient.findFile("/haier/page/icon/"
								+ nomaldpic + ".png");
						String pathurlselect = ApiClient.findFile("/haier/page/icon/"
								+ selectpic + ".png");
						Bitmap captureBmp =BitmapFactory.decodeFile(pathurl);
						Bitmap    captureBmpSelect =BitmapFactory.decodeFile(pathurlselect);
						tabButton.setTabIcon(new BitmapDrawable(captureBmpSelect),
								new BitmapDrawable(captureBmp));

					}
				} else {
					// A tab beyond the fourth without http icons reuses the four built-in icons in turn.
					tabButton.setTabIcon(tabIconsSelected[i % tabIconsSelected.length],
							tabIcons[i % tabIcons.length]);
				}
				// 添加按钮并添加Intent
				tabWidget.addView(tabButton);

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// These keys are read back by MainActivity.onCreate.
				bundle.putInt("id", tab.getId());

				String path = tab.getTabPath();
				String url = tab.getTabUrl();

				bundle.putString("tabPath", path);
				bundle.putString("tabUrl", url);

				// 传递tabid
				intent.putExtra(MainActivity.class.getName(), bundle);
				intent.setClass(this, MainActivity.class);

				// Each page is started under MainActivity's name plus the index, so every tab gets
				// its own activity in the local manager.
				final Window window = getLocalActivityManager().startActivity(
						MainActivity.class.getName() + i, intent);
				final View windowView = window.getDecorView();
				final Context windowContext = window.getContext();
				// Context and view are appended together, so index i in activityContexts and in
				// pageViews both belong to tab i.
				activityContexts.add(windowContext);
				windowView.requestFocus();
				windowView.requestFocusFromTouch();
				pageViews.add(windowView);
			}

			// An offscreen limit equal to the tab count keeps every page's view alive while
			// swiping.
			pager.setOffscreenPageLimit(tabs.size());
			pagerAdapter = new TabPagerAdapter(pageViews);
			pager.setAdapter(pagerAdapter);
			pager.clearAnimation();
			pager.setOnPageChangeListener(new TabPageChangeListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is reported unhandled, so Activity's default back handling is skipped here.
			return false;
		}

		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppUtils.applyScreenSettings(this);
	}
}
