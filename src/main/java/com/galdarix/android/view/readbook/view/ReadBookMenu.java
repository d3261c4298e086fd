/*
 * Builds, shows and tears down the reader's popup menus: a bottom toolbar, a top bar and a left
 * side button, plus the panels they open (brightness, font, theme, jump, settings, music, colour
 * picker, font list). The bars are built together in showMenu and dismissed together in hideMenus,
 * and a null menuBottomPopup is what marks them as not built. Every panel goes through
 * showPopupWindow, which stores it in musicPopup, so isMenuShowing, toggleMusicPanel and hideMenus
 * all work on whichever panel was opened last. The static helpers take the menu as their first
 * argument so that listener objects can drive them. The music panel fills channelItems and
 * channelViews under the same contiguous integer keys, and onClick and updateMusicState later read
 * those maps along with themeIndex.
 */
package com.galdarix.android.view.readbook.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.database.GarvolioDao;
import com.galdarix.android.common.database.FontDao;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.FontInfo;
import com.galdarix.android.model.PageInfo;
import com.galdarix.android.model.Pair;
import com.galdarix.android.view.browser.PopBrowser;
import com.galdarix.android.view.dialog.NightModeDialog;
import com.galdarix.android.view.readbook.MyBookActivity;
import com.galdarix.android.view.reader.view.ColorPickerView;
import com.galdarix.android.view.reader.view.adapter.FontListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is also the click listener for every channel TextView that showMusicMenu creates, and
 * each view's id is its key in channelItems.
 */
public final class ReadBookMenu implements View.OnClickListener {

	// 底部菜单
	View menuBottomView;
	// 顶部菜单
	View menuTopView;

	/**
	 * Set in showMusicMenu, then refreshed with the current track name in updateMusicState.
	 */
	private TextView musicNameText;

	/**
	 * Hidden when the music panel is built and again on every updateMusicState call.
	 */
	LinearLayout loadingLayout;
	LinearLayout songNameLayout;
	/**
	 * Container that receives one TextView for each channel with a non-blank name, in index order.
	 */
	private LinearLayout otherChannelLayout;
	/**
	 * alignChannelLayout replaces its layout params when there are fewer than three channels.
	 */
	RelativeLayout otherChannelRelative;
	/**
	 * Shown only when the selected channel's first value is "mymusic".
	 */
	private LinearLayout garvolioLayout;
	/**
	 * Replaced by a new ChannelScrollHandler, bound to the channel scroll view, each time the
	 * music panel is built.
	 */
	Handler handler;
	ImageView closeButton;
	ImageView loopModeButton;
	private ImageView musicPauseButton;
	private View musicView;

	/**
	 * Supplies the settings, the renderer density and status bar height, the text view the popups
	 * anchor to, and garvoLioHelper.
	 */
	MyBookActivity activity;
	/**
	 * Shown when the current page has a bookmark; toggleBookmark animates it in and out.
	 */
	private ImageView bookmarkIcon;

	// 各菜单的弹出窗口
	private PopupWindow menuBottomPopup;
	/**
	 * Like menuBottomPopup and menuSidePopup, it is null whenever the bars have been dismissed.
	 */
	private PopupWindow menuTopPopup;
	private PopupWindow menuSidePopup;
	PopupWindow tipPopup;
	/**
	 * Holds whatever panel showPopupWindow last opened (brightness, font, theme, jump or music),
	 * not only the music bar; currentMenu == 5 is how the music case is told apart.
	 */
	PopupWindow musicPopup;
	/**
	 * Focusable colour picker popup; hideMenus dismisses it first.
	 */
	PopupWindow colorPopup;

	// 各菜单的高度
	int menuBottomHeight = 0;
	/**
	 * 50dp in pixels; the music panel's y position is derived from it.
	 */
	int menuTopHeight = 0;

	// 屏幕宽度
	private int screenWidth = 0;

	/**
	 * -1 until a panel is chosen; the value 5 marks the music panel for toggleMusicPanel and
	 * hideMenus.
	 */
	int currentMenu = -1;

	// 灰色字体
	private int defaultTextColor = 0xffa4a4a4;

	/**
	 * Cleared by hideMenus and by closing the music panel; set true when toggleMusicPanel
	 * dismisses some other panel.
	 */
	boolean musicOpen = false;

	/**
	 * Replaced by a new dialog on each showPanelDialog call; clearPanelDialog drops it.
	 */
	NightModeDialog panelDialog = null;
	/**
	 * Reset to false each time the theme panel opens.
	 */
	boolean colorChanged = false;
	/**
	 * At most one settings dialog is tracked; dismissSettingDialog cancels it and clears the
	 * field.
	 */
	public Dialog settingDialog;// 设置页面
	public PopBrowser browser;
	TextView tipText;
	/**
	 * Private and never reassigned in this class, so openBrowser always passes true.
	 */
	private boolean finishOnClose = true;

	/**
	 * Index 1 is shown when getSettings().isSelectable() is true, index 0 otherwise.
	 */
	final String[] orientationLabels = { "竖屏阅读", "横屏阅读" };
	/**
	 * Range 0 to 10000, which is the read percent times 100.
	 */
	SeekBar jumpSeekBar;
	/**
	 * Read percent captured when the jump panel opens.
	 */
	float progress;
	/**
	 * While true, updateMusicState hides the song name row.
	 */
	boolean loadingFlag = false;

	/**
	 * Raw Pair list from GarvolioDao, reloaded on every music panel opening.
	 */
	private List songList = null;
	/**
	 * Integer index to Pair, holding only channels with a non-blank first value; keys run 0..n-1
	 * without gaps.
	 */
	Map channelItems = null;
	/**
	 * Same keys as channelItems, mapped to the TextView whose id is that key.
	 */
	Map channelViews = null;
	/**
	 * Left-edge button that showMenu puts in menuSidePopup.
	 */
	ImageView sideButton;
	/**
	 * Reset to false whenever the settings dialog is built.
	 */
	boolean settingsOpen = false;
	/**
	 * Theme row (0 to 6) resolved in showMusicMenu and reused by updateMusicState and onClick to
	 * colour the icons and channel text.
	 */
	int themeIndex = 0;
	/**
	 * Recomputed on every music panel opening for the channel chosen in that opening.
	 */
	private boolean hasMymusic = false;
	/**
	 * Set true when a blank-named channel takes activity.lastMessage as its name. Nothing in this
	 * class sets it back to false, so it stays true for the life of this menu object; onClick
	 * saves it as isHaveBookSoundKey.
	 */
	boolean channelAdded=false;

	/**
	 * 0 while the pause icon is shown and 1 while the play icon is shown; updateMusicState
	 * switches the icon based on this value.
	 */
	private int musicState = 1;

	/**
	 * Width of the last channel text measured in showMusicMenu; it is only stored.
	 */
	int textWidth=0;

	/**
	 * Reset to false whenever the font list dialog opens.
	 */
	boolean fontChanged = false;
	/**
	 * The show and hide animations slide the bookmark icon 48dp down into place and 48dp back up,
	 * each over 200ms.
	 */
	TranslateAnimation showAnimation;
	TranslateAnimation hideAnimation;
	/**
	 * Half-turn rotations (0 to -180 and back) built in showMusicMenu; fill-after keeps the icon
	 * at its final angle.
	 */
	Animation rotateUpAnimation;
	Animation rotateDownAnimation;

	/**
	 * Only the two bookmark animations are created here; all views and popups wait until showMenu
	 * or a panel method runs, because they need the screen width and renderer density.
	 */
	public ReadBookMenu(MyBookActivity bookActivity) {
		activity = bookActivity;
		showAnimation = new TranslateAnimation(0,0 , -AppUtils.dpToPx(48), 0);
		showAnimation.setDuration(200);
		hideAnimation = new TranslateAnimation(0,0 , 0,-AppUtils.dpToPx(48));
		hideAnimation.setDuration(200);
	}

	// 创建菜单
	public final void showMenu() {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON]", false);
		// The bars are built only when menuBottomPopup is null, so a second call while they are
		// shown does nothing; hideMenus nulls the field so the next call rebuilds everything.
		if (menuBottomPopup == null) {
			// Must be set before the first createBackgroundBitmap call below.
			screenWidth = AppUtils.getScreenWidth();

			// 初始化底部菜单
			menuBottomHeight = (int) (47 * activity.getRenderer().density);

			menuBottomView = View.inflate(activity, R.layout.book_menubar_layout, null);
			// The bitmap is exactly screenWidth by menuBottomHeight and tiled or filled for the
			// current theme.
			menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ll_bg)
					.setBackgroundDrawable(
							new BitmapDrawable(createBackgroundBitmap(menuBottomHeight)));


			ImageButton ib0 = (ImageButton) menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_0);
			ImageButton ib1 = (ImageButton) menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_1);
			ImageButton ib2 = (ImageButton) menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_2);
			ImageButton ib3 = (ImageButton) menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_3);
			ImageButton ib4 = (ImageButton) menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_4);

			// Theme row rule shared by every panel: when isClickable() is true, row 6 is used;
			// otherwise getPadding() is used, and any value of 6 or more falls back to 0. For
			// example, getPadding() of 7 with isClickable() false gives row 0.
			int theme = activity.getSettings().getPadding();
			if (activity.getSettings().isClickable()) {
				theme = 6;
			} else {
				if (theme >= 6) {
					theme = 0;
				}
			}
			// Columns 0 to 4 of the theme row give the five bottom button icons in order.
			ib0.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
					ReaderThemeResources.menubarBottomIcons[theme][0]));
			ib1.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
					ReaderThemeResources.menubarBottomIcons[theme][1]));
			ib2.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
					ReaderThemeResources.menubarBottomIcons[theme][2]));
			ib3.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
					ReaderThemeResources.menubarBottomIcons[theme][3]));
			ib4.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
					ReaderThemeResources.menubarBottomIcons[theme][4]));


			// Button order maps to panels: brightness, font, theme, jump, then the full settings
			// dialog.
			ib0.setOnClickListener(new BrightnessPanelClick(this));
			ib1.setOnClickListener(new FontPanelClick(this));
			ib2.setOnClickListener(new ThemePanelClick(this));
			ib3.setOnClickListener(new JumpPanelClick(this));
			ib4.setOnClickListener(new SettingsDialogClick(this));

			menuBottomPopup = new PopupWindow(menuBottomView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// A non-focusable popup leaves keys and focus with the activity window, so the reader
			// still receives them while the bars are up.
			menuBottomPopup.setFocusable(false);
			menuBottomPopup.setAnimationStyle(R.style.menubar_anim);
			menuBottomPopup.showAtLocation(activity.getTextView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menuBottomPopup.update();

			// 50dp in pixels for the top bar.
			menuTopHeight = (int) (50 * activity.getRenderer().density);

			menuTopView = View.inflate(activity, R.layout.book_menubar_top_layout, null);
			menuTopView.findViewById(R.id.book_menubar_top_layout_id)
					.setBackgroundDrawable(
							new BitmapDrawable(createBackgroundBitmap(menuTopHeight)));
			final ImageView userImageView = (ImageView) menuTopView.findViewById(R.id.book_menubar_top_layout_user_img);
			// The user icon uses the same theme row as the bottom buttons.
			userImageView.setImageResource(ReaderThemeResources.readUserIcons[theme]);
			userImageView.setOnClickListener(new AccountClickListener(this));

			final ImageView musicImgView= (ImageView)menuTopView.findViewById(R.id.book_menubar_top_layout_music_img);

			// 音乐功能关闭时隐藏音乐按钮
			if(activity.isGarvoLioEnabled) {
				// The music button exists only when activity.isGarvoLioEnabled is true; otherwise
				// it is GONE and takes no space.
				musicImgView.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
						ReaderThemeResources.topMusicIcons[theme]));
				musicImgView.setOnClickListener(new MusicButtonClick(this));
			}else{
				musicImgView.setVisibility(View.GONE);
			}

			final TextView userNameText = (TextView) menuTopView.findViewById(R.id.book_menubar_top_layout_user_name);

			// Theme row 5 uses the fixed grey; every other row, including 6, uses the settings
			// text colour.
			if (theme == 5) {
				userNameText.setTextColor(defaultTextColor);
			} else {
				userNameText.setTextColor(activity.getSettings().getTextColor());
			}
			userNameText.setText(AccountManager.INSTANCE.getAccount().getNickname());
			userNameText.setOnClickListener(new AccountClickListener2(this));

			final ImageView mkImg = (ImageView) menuTopView.findViewById(R.id.book_menubar_top_layout_mk);
			// Listener differs from the bookmark icon's, which toggles the bookmark.
			mkImg.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
					ReaderThemeResources.bookmarkIcons[theme]));
			mkImg.setOnClickListener(new TopMenuClickListener(this));

			bookmarkIcon = (ImageView) menuTopView.findViewById(R.id.book_menubar_top_layout_mk_h);
			// Reuses the bitmap that the text view already holds for its own bookmark drawing.
			bookmarkIcon.setImageBitmap(activity.getTextView().bookmarkIcon);

			bookmarkIcon.setOnClickListener(new BookmarkToggleClick(this));

			if (activity.getTextView().hasBookmark()) {
				// INVISIBLE rather than GONE keeps the icon's space, so it can later be animated
				// in without shifting the layout.
				bookmarkIcon.setVisibility(View.VISIBLE);
			} else {
				bookmarkIcon.setVisibility(View.INVISIBLE);
			}

			menuTopPopup = new PopupWindow(menuTopView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			menuTopPopup.setFocusable(false);
			menuTopPopup.setAnimationStyle(R.style.menubar_anim);
			// The y offset of statusBarHeight places the top bar just below the status bar.
			menuTopPopup.showAtLocation(activity.getTextView(),
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, activity.getRenderer().statusBarHeight);
			menuTopPopup.update();

			sideButton = new ImageView(activity);
			sideButton.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// The background is cleared first, then replaced with the theme's state drawable.
			sideButton.setBackgroundDrawable(null);
			sideButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
					ReaderThemeResources.leftButtonIcons[theme]));

			sideButton.setOnClickListener(new BookmarkPanelClick(this));

			menuSidePopup = new PopupWindow(sideButton,
					BitmapFactory.decodeResource(activity.getResources(), ReaderThemeResources.leftButtonIcons[0][0]).getWidth(),
					BitmapFactory.decodeResource(activity.getResources(), ReaderThemeResources.leftButtonIcons[0][0]).getHeight());

			menuSidePopup.setFocusable(false);
			menuSidePopup.setAnimationStyle(R.style.menubar_anim);
			// The side button sits at the left edge, offset from vertical centre by
			// statusBarHeight minus 20dp.
			menuSidePopup.showAtLocation(activity.getTextView(),
					Gravity.LEFT | Gravity.CENTER_VERTICAL, 0,
					activity.getRenderer().statusBarHeight - AppUtils.dpToPx(20));
			menuSidePopup.update();

		}

	}

	// 隐藏弹出菜单
	public final void hideMenus() {
		// Panels close before the bars. Any exception is printed and swallowed, so a failing
		// dismiss stops the rest of the teardown without reaching the caller.
		try {
			ErrorLogger.INSTANCE.appendLog("[READ-MENUOFF]", false);
			// Clears the music flag and the activity's isOpening flag, which toggleBookmark checks
			// before acting.
			musicOpen = false;
			activity.isOpening = false;
			if (colorPopup != null) {
				colorPopup.dismiss();
				colorPopup = null;
			}
			if (musicPopup != null) {
				musicPopup.dismiss();

				// Closing the music panel may show the one-time volume hint.
				if (currentMenu == 5) {
					showVolumeHint();
				}

				musicPopup = null;
			}
			if (menuBottomPopup != null) {
				menuBottomPopup.dismiss();
				menuBottomPopup = null;
			}
			if (menuSidePopup != null) {
				menuSidePopup.dismiss();
				menuSidePopup = null;
			}
			if (menuTopPopup != null) {
				menuTopPopup.dismiss();
				menuBottomPopup = null;
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 判断菜单是否在显示
	public final boolean isMenuShowing() {
		// Only the bottom bar and the current panel are checked, not the top bar or side button.
		return menuBottomPopup != null && menuBottomPopup.isShowing()
				|| musicPopup != null && musicPopup.isShowing();
	}

	// 切换音乐面板
	public final void toggleMusicPanel() {
		// When a panel is showing: if it is the music panel, it closes with musicOpen false; if it
		// is another panel, musicOpen is set true and currentMenu set to 5 before the dismiss.
		// That branch does not itself open the music panel. With nothing showing, the music panel
		// is built.
		if (musicPopup != null && musicPopup.isShowing()) {
			if (currentMenu == 5) {
				musicOpen = false;
			} else {
				musicOpen = true;
				currentMenu = 5;
			}
			musicPopup.dismiss();
			// Runs on every close through this path, whichever panel was showing.
			showVolumeHint();
		} else {
			currentMenu = 5;
			showMusicMenu();
		}
	}

	/**
	 * Package-level wrappers so other classes can reach the private toggle painters.
	 */
	static void applyToggleBackground(Button button, boolean open) {
		setToggleButtonBackground(button, open);
	}

	static void applyToggleImage(ImageButton imageButton, boolean open) {
		setToggleImageButton(imageButton, open);
	}

	/**
	 * A null button is ignored. The background is the on or off drawable according to open.
	 */
	private static void setToggleButtonBackground(Button button, boolean open) {
		if (button != null) {
			if (open) {
				button.setBackgroundResource(R.drawable.btn_toggle_on_n);
			} else {
				button.setBackgroundResource(R.drawable.btn_toggle_off);
			}
		}
	}

	/**
	 * Like the Button version, but it sets the image instead of the background.
	 */
	private static void setToggleImageButton(ImageButton imageButton,
			boolean open) {
		if (imageButton != null) {
			if (open) {
				imageButton.setImageResource(R.drawable.btn_toggle_on);
			} else {
				imageButton.setImageResource(R.drawable.btn_toggle_off);
			}
		}
	}

	// 添加或删除书签，并播放书签图标的动画
	static void toggleBookmark(ReadBookMenu menu, View view) {
		// Does nothing while activity.isOpening is true. Removal deletes the page's bookmarks with
		// updateBookmark(true) and plays the hide animation; adding saves one with
		// updateBookmark(false) and plays the show animation. Exceptions are printed and
		// swallowed.
		try {
			if (!menu.activity.isOpening) {
				if (menu.activity.getTextView().hasBookmark()) {
					ErrorLogger.INSTANCE.appendLog("[READ-MENUON-BOOKMARK-DEL]", false);
					if (menu.activity.getTextView() != null) {
						// The listener is attached before startAnimation so it receives this run's
						// callbacks.
						menu.hideAnimation.setAnimationListener(new FadeAnimationListener(menu, view));
						menu.updateBookmark(true);
						view.startAnimation(menu.hideAnimation);
						// Redraws at once so the page's own bookmark mark disappears with the
						// delete.
						menu.activity.getTextView().redraw();
					} else {
						menu.updateBookmark(true);
						menu.activity.getTextView().redraw();
						menu.activity.isOpening = false;
					}
				} else {
					ErrorLogger.INSTANCE.appendLog("[READ-MENUON-BOOKMARK-ADD]", false);
					if (menu.activity.getTextView() != null) {
						// A fresh listener for the show animation replaces any earlier one on the
						// shared instance.
						menu.showAnimation.setAnimationListener(new PageFlipAnimationListener(menu));
						menu.updateBookmark(false);
						// Cancels a hide animation that may still be running, so the icon is
						// visible and the show starts from its first frame.
						view.clearAnimation();
						view.setVisibility(View.VISIBLE);
						view.startAnimation(menu.showAnimation);
					} else {
						menu.updateBookmark(false);
						menu.activity.getTextView().redraw();
						menu.activity.isOpening = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示提示框
	static void showTip(ReadBookMenu menu, String text, int x, int y) {
		// Builds a new popup on every call and stores it in tipPopup; dismissTip closes the one
		// stored. x and y are offsets from the bottom-right corner of the text view's window.
		View tipView = View.inflate(menu.activity, R.layout.dialog_show_layout, null);
		menu.tipText = (TextView) tipView.findViewById(R.id.dialog_show_layout_tv);
		menu.tipText.setText(text);
		menu.tipPopup = new PopupWindow(tipView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menu.tipPopup.setFocusable(false);
		menu.tipPopup.setAnimationStyle(R.style.menubar_anim);
		menu.tipPopup.showAtLocation(menu.activity.getTextView(),
				Gravity.BOTTOM | Gravity.RIGHT, x, y);
		menu.tipPopup.update();
	}

	// 频道少于三个时调整频道栏的对齐方式
	static void alignChannelLayout(ReadBookMenu menu, int rule) {
		// Only when fewer than three channels are indexed is the channel row given new
		// wrap-content params with the one given RelativeLayout rule; otherwise its layout is left
		// alone.
		if (menu.channelItems.size() < 3) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(rule);
			menu.otherChannelRelative.setLayoutParams(params);
		}
	}

	// 亮度设置弹窗
	static void showBrightnessDialog(ReadBookMenu menu) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-BRIGHTNESS]", false);
		View dialogView = View.inflate(menu.activity, R.layout.dialog_brightness_layout, null);
		LinearLayout bgLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_brightness_layout_bg);
		// Same theme row rule as showMenu.
		int theme;
		if (menu.activity.getSettings().isClickable()) {
			theme = 6;
		} else {
			theme = menu.activity.getSettings().getPadding();
			if (theme >= 6) {
				theme = 0;
			}
		}
		bgLayout.setBackgroundResource(ReaderThemeResources.menuFrameThemes[theme][0]);
		((LinearLayout) dialogView.findViewById(R.id.dialog_brightness_layout_bg_sb))
				.setBackgroundResource(ReaderThemeResources.menuFrameThemes[theme][2]);
		((ImageView) dialogView.findViewById(R.id.dialog_brightness_layout_sb_small))
				.setImageResource(ReaderThemeResources.brightnessIcons[theme][0]);
		((ImageView) dialogView.findViewById(R.id.dialog_brightness_layout_sb_big))
				.setImageResource(ReaderThemeResources.brightnessIcons[theme][1]);
		SeekBar brightnessBar = (SeekBar) dialogView.findViewById(R.id.dialog_brightness_layout_sb);
		// Max 95 plus the -5 below maps the bar's 0..95 onto stored values 5..100. For example, a
		// stored 60 shows as 55. The stored value is getOffset() when isClickable() is true and
		// getMaxSize() otherwise.
		brightnessBar.setMax(95);
		if (menu.activity.getSettings().isClickable()) {
			brightnessBar.setProgress(menu.activity.getSettings().getOffset() - 5);
		} else {
			brightnessBar.setProgress(menu.activity.getSettings().getMaxSize() - 5);
		}
		brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(menu, brightnessBar));
		((TextView) dialogView.findViewById(R.id.dialog_brightness_layout_tv_nightmode))
				.setTextColor(ReaderThemeResources.themeFillColors[theme][0]);
		((LinearLayout) dialogView.findViewById(R.id.dialog_brightness_layout_bg_bn))
				.setBackgroundResource(ReaderThemeResources.menuFrameThemes[theme][2]);
		Button nightModeButton = (Button) dialogView.findViewById(R.id.dialog_brightness_layout_btn);
		// The toggle starts in the state of isClickable(); the listener receives the view and bar
		// so it can repaint them.
		setToggleButtonBackground(nightModeButton, menu.activity.getSettings().isClickable());
		nightModeButton.setOnClickListener(new NightModeListener(menu, nightModeButton, dialogView, brightnessBar));
		((ImageView) dialogView.findViewById(R.id.dialog_brightness_layout_angle))
				.setImageResource(ReaderThemeResources.menuFrameThemes[theme][1]);
		// x = width/10 is the middle of the first fifth of the screen, minus 22dp to centre the
		// arrow. For example 720px at density 2 gives 72 - 44 = 28.
		menu.showPopupWindow(dialogView, R.style.BookActivity_DialogBrightnessAnimation, Gravity.BOTTOM | Gravity.LEFT,
				AppUtils.getScreenWidth() / 10 - (int) (22 * menu.activity.getRenderer().density),
				menu.menuBottomHeight);
	}

	// 字体设置弹窗
	static void showFontDialog(ReadBookMenu menu) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-FONT]", false);
		View dialogView = View.inflate(menu.activity, R.layout.dialog_font_layout, null);
		int theme;
		if (menu.activity.getSettings().isClickable()) {
			theme = 6;
		} else {
			theme = menu.activity.getSettings().getPadding();
			if (theme >= 6) {
				theme = 0;
			}
		}
		dialogView.findViewById(R.id.dialog_font_layout_bg)
				.setBackgroundResource(ReaderThemeResources.menuFrameThemes[theme][0]);
		ImageButton smallButton = (ImageButton) dialogView.findViewById(R.id.dialog_font_layout_btn_font_small);
		ImageButton largeButton = (ImageButton) dialogView.findViewById(R.id.dialog_font_layout_btn_font_large);
		smallButton.setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity,
				ReaderThemeResources.readButtonIcons[theme]));
		smallButton.setImageDrawable(AppUtils.createStateDrawable(menu.activity,
				ReaderThemeResources.smallFontIcons[theme]));
		smallButton.setOnClickListener(new FontSizeDecreaseListener(menu, largeButton, smallButton));
		largeButton.setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity,
				ReaderThemeResources.readButtonIcons[theme]));
		largeButton.setImageDrawable(AppUtils.createStateDrawable(menu.activity,
				ReaderThemeResources.bigFontIcons[theme]));
		largeButton.setOnClickListener(new FontSizeIncreaseListener(menu, largeButton, smallButton));
		// getMode() holds the font size. The smaller button works only above 13 and the larger
		// only below 32; a disabled button is dimmed to alpha 102 of 255. For example, size 13
		// disables smaller and leaves larger enabled.
		int fontSize = menu.activity.getSettings().getMode();
		if (fontSize > 13) {
			smallButton.getBackground().setAlpha(255);
			smallButton.getDrawable().setAlpha(255);
			smallButton.setEnabled(true);
		} else {
			smallButton.getBackground().setAlpha(102);
			smallButton.getDrawable().setAlpha(102);
			smallButton.setEnabled(false);
		}
		if (fontSize < 32) {
			largeButton.getBackground().setAlpha(255);
			largeButton.getDrawable().setAlpha(255);
			largeButton.setEnabled(true);
		} else {
			largeButton.getBackground().setAlpha(102);
			largeButton.getDrawable().setAlpha(102);
			largeButton.setEnabled(false);
		}
		Button changeFontButton = (Button) dialogView.findViewById(R.id.dialog_font_layout_btn_font_change);
		changeFontButton.setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity,
				ReaderThemeResources.readButtonIcons[theme]));
		changeFontButton.setTextColor(ReaderThemeResources.themeFillColors[theme][0]);
		// Changes the text colour while the button is pressed, for the given theme row.
		changeFontButton.setOnTouchListener(new TextColorTouchListener(changeFontButton, theme));
		changeFontButton.setOnClickListener(new FontChangeListener(menu));
		Button lineSpace0 = (Button) dialogView.findViewById(R.id.dialog_font_layout_btn_linespace0);
		Button lineSpace1 = (Button) dialogView.findViewById(R.id.dialog_font_layout_btn_linespace1);
		Button lineSpace2 = (Button) dialogView.findViewById(R.id.dialog_font_layout_btn_linespace2);
		// Column 1 of lineSpaceIcons marks the selected spacing and column 0 an unselected one.
		// Any value other than 1 or 2 draws button 0 as selected, the same as 0.
		switch (menu.activity.getSettings().getGravity()) {
		case 0:
			lineSpace0.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[theme][0][1]);
			lineSpace1.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[theme][1][0]);
			lineSpace2.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[theme][2][0]);
			break;
		case 1:
			lineSpace0.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[theme][0][0]);
			lineSpace1.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[theme][1][1]);
			lineSpace2.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[theme][2][0]);
			break;
		case 2:
			lineSpace0.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[theme][0][0]);
			lineSpace1.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[theme][1][0]);
			lineSpace2.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[theme][2][1]);
			break;
		default:
			lineSpace0.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[theme][0][1]);
			lineSpace1.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[theme][1][0]);
			lineSpace2.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[theme][2][0]);
			break;
		}
		// Each spacing listener gets all three buttons so it can move the selected image to its
		// own button.
		lineSpace0.setOnClickListener(new SpacingOneListener(menu, lineSpace0, theme, lineSpace1, lineSpace2));
		lineSpace1.setOnClickListener(new SpacingTwoListener(menu, lineSpace0, theme, lineSpace1, lineSpace2));
		lineSpace2.setOnClickListener(new SpacePresetClick(menu, lineSpace0, theme, lineSpace1, lineSpace2));
		((ImageView) dialogView.findViewById(R.id.dialog_font_layout_angle))
				.setImageResource(ReaderThemeResources.menuFrameThemes[theme][1]);
		// width*3/10 is the middle of the second fifth of the screen, minus 86dp. For example
		// 720px at density 2 gives 216 - 172 = 44.
		menu.showPopupWindow(dialogView, R.style.BookActivity_DialogFontAnimation, Gravity.BOTTOM | Gravity.LEFT,
				AppUtils.getScreenWidth() * 3 / 10 - (int) (86 * menu.activity.getRenderer().density),
				menu.menuBottomHeight);
	}

	// 主题设置弹窗
	static void showThemeDialog(ReadBookMenu menu) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-THEME]", false);
		View dialogView = View.inflate(menu.activity, R.layout.dialog_theme_layout, null);
		int theme;
		if (menu.activity.getSettings().isClickable()) {
			theme = 6;
		} else {
			theme = menu.activity.getSettings().getPadding();
			if (theme >= 6) {
				theme = 0;
			}
		}
		dialogView.findViewById(R.id.dialog_theme_layout_bg)
				.setBackgroundResource(ReaderThemeResources.menuFrameThemes[theme][0]);
		ImageButton theme0 = (ImageButton) dialogView.findViewById(R.id.dialog_theme_layout_ib_0);
		ImageButton theme1 = (ImageButton) dialogView.findViewById(R.id.dialog_theme_layout_ib_1);
		ImageButton theme2 = (ImageButton) dialogView.findViewById(R.id.dialog_theme_layout_ib_2);
		ImageButton theme3 = (ImageButton) dialogView.findViewById(R.id.dialog_theme_layout_ib_3);
		ImageButton theme4 = (ImageButton) dialogView.findViewById(R.id.dialog_theme_layout_ib_4);
		ImageButton theme5 = (ImageButton) dialogView.findViewById(R.id.dialog_theme_layout_ib_5);
		// The current theme's button is highlighted only when isClickable() is false; getPadding()
		// outside 0 to 5 highlights none.
		if (!menu.activity.getSettings().isClickable()) {
			switch (menu.activity.getSettings().getPadding()) {
			case 0:
				theme0.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 1:
				theme1.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 2:
				theme2.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 3:
				theme3.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 4:
				theme4.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 5:
				theme5.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			default:
				break;
			}
		}
		// When isClickable() is true, all six theme images are drawn at about half opacity (alpha
		// 127).
		if (menu.activity.getSettings().isClickable()) {
			theme0.getDrawable().setAlpha(127);
			theme1.getDrawable().setAlpha(127);
			theme2.getDrawable().setAlpha(127);
			theme3.getDrawable().setAlpha(127);
			theme4.getDrawable().setAlpha(127);
			theme5.getDrawable().setAlpha(127);
		}
		menu.colorChanged = false;
		// One listener serves all six buttons and tells them apart by the clicked view.
		ThemeSelectListener themeListener = new ThemeSelectListener(menu, theme0, theme1, theme2,
				theme3, theme4, theme5, dialogView);
		theme0.setOnClickListener(themeListener);
		theme1.setOnClickListener(themeListener);
		theme2.setOnClickListener(themeListener);
		theme3.setOnClickListener(themeListener);
		theme4.setOnClickListener(themeListener);
		theme5.setOnClickListener(themeListener);
		dialogView.findViewById(R.id.dialog_theme_angle)
				.setBackgroundResource(ReaderThemeResources.menuFrameThemes[theme][1]);
		// The theme panel is centred horizontally, so it has no x offset.
		menu.showPopupWindow(dialogView, R.style.BookActivity_DialogLooKOverAnimation, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				menu.menuBottomHeight);
	}

	// 跳转进度弹窗
	static void showJumpDialog(ReadBookMenu menu) {
		// Starts at 6 and is replaced only when isClickable() is false, which gives the same
		// result as the other panels' rule.
		int theme = 6;
		// The read position is saved first, so the stored percent matches the current page.
		menu.activity.getTextView().addBookmark();
		// Cancel (ReadReportListener) goes back to this position.
		menu.activity.setPosition(menu.activity.getTextView().getPosition());
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-JUMPCHAPTER]", false);
		// At 720px and density 2, dialogX = 216 - 172 = 44. Then tipX = 300 + 44 - 46 = 298 and
		// tipY = 260 + 94 = 354 (with menuBottomHeight 94); both go to the seek listener for
		// placing its progress tip.
		int dialogX = AppUtils.getScreenWidth() * 3 / 10 - (int) (86 * menu.activity.getRenderer().density);
		int tipX = (int) (300 * menu.activity.getRenderer().density) / 2 + dialogX
				- (int) (46 * menu.activity.getRenderer().density) / 2;
		int tipY = (int) (130 * menu.activity.getRenderer().density) + menu.menuBottomHeight;
		menu.progress = menu.activity.getTextView().getReadPercent();
		View dialogView = View.inflate(menu.activity, R.layout.dialog_jump_layout, null);
		if (!menu.activity.getSettings().isClickable()) {
			theme = menu.activity.getSettings().getPadding();
			if (theme >= 6) {
				theme = 0;
			}
		}
		dialogView.findViewById(R.id.dialog_jump_layout_bg)
				.setBackgroundResource(ReaderThemeResources.menuFrameThemes[theme][0]);
		dialogView.findViewById(R.id.dialog_jump_layout_sb_bg)
				.setBackgroundResource(ReaderThemeResources.menuFrameThemes[theme][2]);
		Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_jump_layout_btn_cancel);
		cancelButton.setTextColor(ReaderThemeResources.themeOverlayColors[theme][0]);
		// Cancel starts disabled and dimmed to alpha 102; the seek listener receives the button
		// along with the theme row.
		cancelButton.setEnabled(false);
		cancelButton.setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity,
				ReaderThemeResources.readButtonIcons[theme]));
		cancelButton.getBackground().setAlpha(102);
		cancelButton.setOnTouchListener(new ButtonTouchColorListener(cancelButton, theme));
		cancelButton.setOnClickListener(new ReadReportListener(menu));
		menu.jumpSeekBar = (SeekBar) dialogView.findViewById(R.id.dialog_jump_layout_seekbar);
		// Progress is percent times 100, truncated. For example, 37.256 becomes 3725. The
		// secondary progress keeps marking the starting point while the thumb moves.
		menu.jumpSeekBar.setMax(10000);
		menu.jumpSeekBar.setProgress((int) (menu.progress * 100));
		menu.jumpSeekBar.setSecondaryProgress((int) (menu.progress * 100));
		menu.jumpSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(menu, cancelButton, theme, tipX, tipY));
		Button preChapterButton = (Button) dialogView.findViewById(R.id.dialog_jump_layout_btn_pre_chapter);
		// The chapter buttons are hidden but still themed, so showing them again needs no other
		// change.
		preChapterButton.setVisibility(View.GONE);
		preChapterButton.setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity,
				ReaderThemeResources.readButtonIcons[theme]));
		preChapterButton.setTextColor(ReaderThemeResources.themeFillColors[theme][0]);
		Button nextChapterButton = (Button) dialogView.findViewById(R.id.dialog_jump_layout_btn_next_chapter);
		nextChapterButton.setVisibility(View.GONE);
		nextChapterButton.setTextColor(ReaderThemeResources.themeFillColors[theme][0]);
		nextChapterButton.setBackgroundDrawable(AppUtils.createStateDrawable(menu.activity,
				ReaderThemeResources.readButtonIcons[theme]));
		dialogView.findViewById(R.id.dialog_jump_layout_angle)
				.setBackgroundResource(ReaderThemeResources.menuFrameThemes[theme][1]);
		// The gravity is BOTTOM|RIGHT, so dialogX is measured from the right edge here, unlike in
		// the font panel.
		menu.showPopupWindow(dialogView, R.style.BookActivity_DialogJumpAnimation, Gravity.BOTTOM | Gravity.RIGHT, dialogX,
				menu.menuBottomHeight);
	}

	static boolean alwaysFalse() {
		return false;
	}

	// 更多设置页面
	static void showSettingDialog(ReadBookMenu menu) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-MORESET]", false);
		View dialogView = View.inflate(menu.activity, R.layout.dialog_setting_layout, null);
		((FrameLayout) dialogView.findViewById(R.id.fl_setting_cach_chapter)).setVisibility(View.GONE);
		((TextView) dialogView.findViewById(R.id.dialog_setting_layout_tv_devide)).setVisibility(View.GONE);
		((TextView) dialogView.findViewById(R.id.dialog_setting_layout_tv_devide2)).setVisibility(View.GONE);
		Button closeSettingButton = (Button) dialogView.findViewById(R.id.dialog_setting_layout_btn_close);
		// The close button's listener receives the menu and acts on it.
		menu.settingsOpen = false;
		closeSettingButton.setOnClickListener(new MenuOffClick(menu));
		((FrameLayout) dialogView.findViewById(R.id.fl_flip_book)).setVisibility(View.GONE);
		SeekBar cacheBar = (SeekBar) dialogView.findViewById(R.id.dialog_setting_layout_seekbar_cache);
		// Bar range 0..9 shows getColumns() minus one, so stored values 1..10 fit. For example, 4
		// shows as bar position 3 with text "4".
		cacheBar.setMax(9);
		cacheBar.setProgress(menu.activity.getSettings().getColumns() - 1);
		cacheBar.setSecondaryProgress(menu.activity.getSettings().getColumns() - 1);
		TextView cacheText = (TextView) dialogView.findViewById(R.id.dialog_setting_layout_tv_cache);
		cacheText.setText("" + menu.activity.getSettings().getColumns());
		cacheBar.setOnSeekBarChangeListener(new PageCacheSeekListener(menu, cacheBar, cacheText));
		TextView sensorText = (TextView) dialogView.findViewById(R.id.dialog_setting_layout_tv_sensor);
		sensorText.setText(menu.activity.getSettings().isSelectable()
				? menu.orientationLabels[1] : menu.orientationLabels[0]);
		((LinearLayout) dialogView.findViewById(R.id.dialog_setting_layout_ll_sensor))
				.setOnClickListener(new ScreenDirectionClick(menu, sensorText));
		ImageButton fullScreenButton = (ImageButton) dialogView.findViewById(R.id.dialog_setting_layout_btn_fullscreen);
		// Each toggle starts in its setting's current state and gets a listener that flips it.
		setToggleImageButton(fullScreenButton, menu.activity.getSettings().isChecked());
		fullScreenButton.setOnClickListener(new BarToggleClick(menu, fullScreenButton));
		ImageButton volumeButton = (ImageButton) dialogView.findViewById(R.id.dialog_setting_layout_btn_volume);
		setToggleImageButton(volumeButton, menu.activity.getSettings().isFocusable());
		volumeButton.setOnClickListener(new VolumeKeyToggleClick(menu, volumeButton));
		ImageButton keepScreenOnButton = (ImageButton) dialogView.findViewById(R.id.dialog_setting_layout_btn_keepScreenOn);
		setToggleImageButton(keepScreenOnButton, menu.activity.getSettings().isVisible());
		keepScreenOnButton.setOnClickListener(new BgLightToggleClick(menu, keepScreenOnButton));
		ImageButton leftFlipButton = (ImageButton) dialogView.findViewById(R.id.dialog_setting_layout_btn_left_flippage_mode);
		setToggleImageButton(leftFlipButton, menu.activity.getSettings().isEnabled());
		leftFlipButton.setOnClickListener(new LeftReadToggleClick(menu, leftFlipButton));
		((Button) dialogView.findViewById(R.id.dialog_setting_layout_btn_reset))
				.setOnClickListener(new DefaultSettingsClick(menu, cacheBar, cacheText, sensorText,
						fullScreenButton, volumeButton, keepScreenOnButton, leftFlipButton));
		// Any earlier settings dialog is cancelled before the new one is created, so only one is
		// tracked.
		menu.dismissSettingDialog();
		// The dialog style follows ApplicationData.fullScreen.
		if (ApplicationData.fullScreen) {
			menu.settingDialog = new Dialog(menu.activity, R.style.dialog_full_notitle);
		} else {
			menu.settingDialog = new Dialog(menu.activity, R.style.dialog_full_title);
		}
		menu.settingDialog.setOnKeyListener(new BackKeyListener(menu));
		dialogView.requestFocus();
		menu.settingDialog.setContentView(dialogView);
		menu.settingDialog.getWindow().setWindowAnimations(R.style.setting_anim);
		menu.settingDialog.show();
		// Once the dialog is up, the bars and any panel are closed behind it.
		menu.hideMenus();
	}

	static boolean alwaysTrue() {
		return true;
	}

	// 显示音乐播放条
	final void showMusicMenu() {

		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO]", false);

		// Same theme row rule as showMenu, stored in themeIndex for later updates.
		if (activity.getSettings().isClickable()) {
			themeIndex = 6;
		} else {
			themeIndex = activity.getSettings().getPadding();
			if (themeIndex >= 6){
				themeIndex = 0;
			}
		}

		// Both maps and the channel list are rebuilt on every opening, so keys from an earlier
		// opening do not carry over.
		channelItems = new HashMap();
		channelViews = new HashMap();
		songList = GarvolioDao.loadAll();

		// A new view is inflated each time, so the earlier one's fields are replaced.
		musicView = View.inflate(activity, R.layout.dialog_music_layout, null);

		loadingLayout = (LinearLayout) musicView
				.findViewById(R.id.dialog_music_layout_loading_ll);

		songNameLayout = (LinearLayout) musicView
				.findViewById(R.id.dialog_music_layout_song_name_ll);
		otherChannelLayout = (LinearLayout) musicView
				.findViewById(R.id.dialog_music_layout_other_channel_ll);
		closeButton = (ImageView) musicView
				.findViewById(R.id.dialog_music_layout_closed);
		garvolioLayout = (LinearLayout) musicView
				.findViewById(R.id.dialog_music_layout_garvolio_ll);
		loopModeButton = (ImageView) musicView
				.findViewById(R.id.dialog_music_layout_loop_mode);

		musicPauseButton = (ImageView) musicView
					.findViewById(R.id.dialog_music_layout_pause);

		musicNameText = (TextView) musicView
				.findViewById(R.id.dialog_progress_layout_tv_music_name);
		otherChannelRelative = (RelativeLayout) musicView
				.findViewById(R.id.dialog_music_layout_other_channel_rl);
		final HorizontalScrollView videoScrollView = (HorizontalScrollView) musicView
				.findViewById(R.id.dialog_music_layout_scroll_view);

		//点击展开收起的效果
		LinearInterpolator lin = new LinearInterpolator();
		// Rotations about the view centre over 150ms with linear timing.
		rotateUpAnimation = new RotateAnimation(0,-180, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotateUpAnimation.setInterpolator(lin);
		rotateUpAnimation.setDuration(150);//设置动画持续时间
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180,0, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotateDownAnimation.setInterpolator(lin);
		rotateDownAnimation.setDuration(150);//设置动画持续时间
		rotateDownAnimation.setFillAfter(true);

		// 只为有名字的频道编号
		int index = 0;
		for (int i = 0; i < songList.size(); i++) {
			Pair channel = (Pair) songList.get(i);
			TextView tv = new TextView(activity);
			String channelName = channel.getFirst();

			// A null lastMessage is normalised to "" so the equals checks below can be used.
			if (activity.lastMessage == null) {
				activity.lastMessage = "";
			}

			// 频道名为空时使用上一条消息
			if (!activity.lastMessage.equals("") && channelName.equals("")) {
				// A blank channel name takes lastMessage when that is non-empty, and the Pair is
				// updated in place.
				channelName = activity.lastMessage;
				channel.setFirst(channelName);
				channelAdded = true;
			}

			// 测量文字的长度
			textWidth = (int) tv.getPaint().measureText(channel.getSecond());

			// Only channels with a non-blank name get a key, so keys have no gaps. For example,
			// names "a", "", "b" with an empty lastMessage give 0:a and 1:b; with lastMessage "x"
			// they give 0:a, 1:x, 2:b. Each view starts GONE and only the selected one is shown
			// below.
			if (!channelName.equals("")) {
				channelItems.put(index, channel);
				channelViews.put(index, tv);

				tv.setText(channel.getSecond());
				tv.setTextSize(18);
				tv.setId(index);
				tv.setOnClickListener(this);
				tv.setPadding(12, 0, 0, 0);
				tv.setVisibility(View.GONE);
				otherChannelLayout.addView(tv);
				index++;
			}

		}

		// Every channel first gets the unselected colour (column 0); the selected one is
		// recoloured with column 1 below.
		for(int i=0;i<channelViews.size();i++){
			((TextView) channelViews.get(i)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][0]);
		}

		// The button shows pause while playing and play otherwise, with musicState tracking which.
		if (activity.garvoLioHelper.isPlaying()) {

			musicPauseButton.setBackgroundDrawable(AppUtils.createStateDrawable(
					activity, ReaderThemeResources.musicPauseIcons[themeIndex]));

			musicState = 0;

		} else {

			musicPauseButton.setBackgroundDrawable(AppUtils.createStateDrawable(
					activity, ReaderThemeResources.musicPlayIcons[themeIndex]));

			musicState = 1;

		}

		// Reads the channel saved by onClick: its second value, its key, and the channelAdded
		// value at that time.
		final String clickedChannel = PreferenceStore
				.getFlagString("duoMiclickedChannelKey");
		final int clickedChannelID = PreferenceStore
				.getAppInt("duoMiclickedChannelIDKey");
		final boolean isHaveBookSound = PreferenceStore
				.getAppBoolean("isHaveBookSoundKey",false);

		hasMymusic = false;
		handler = new ChannelScrollHandler(this, videoScrollView);

				// With no saved channel, key 0 is selected. When channelAdded is true now, the
				// saved key is used as is if the saved flag was true, and plus one if it was
				// false; for example, saved key 2 with a false flag selects key 3. When
				// channelAdded is false and the saved flag is true with a key above 0, the key
				// minus one is used. Otherwise the saved key is used as is.
				if (clickedChannel.length() == 0) {
					if (((Pair)channelItems.get(0)).getFirst().equals("mymusic")){
						hasMymusic = true;
					}
					((TextView) channelViews.get(0)).setVisibility(View.VISIBLE);
					((TextView) channelViews.get(0)).setPadding(0, 0, 0, 0);
					((TextView) channelViews.get(0)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
				} else if (channelAdded) {
					if (clickedChannel.length() >= 0
							&& clickedChannelID >= 0) {
						if (isHaveBookSound){
							if (((Pair)channelItems.get(clickedChannelID)).getFirst().equals("mymusic")){
								hasMymusic = true;
							}
							((TextView) channelViews.get(clickedChannelID)).setVisibility(View.VISIBLE);
							((TextView) channelViews.get(clickedChannelID)).setPadding(0, 0, 0, 0);
							((TextView) channelViews.get(clickedChannelID)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
						}else {
							if (((Pair)channelItems.get(clickedChannelID + 1)).getFirst().equals("mymusic")){
								hasMymusic = true;
							}
							((TextView) channelViews.get(clickedChannelID + 1))
									.setVisibility(View.VISIBLE);
							((TextView) channelViews.get(clickedChannelID + 1))
									.setPadding(0, 0, 0, 0);
							((TextView) channelViews.get(clickedChannelID + 1))
									.setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
						}
					} else {
						if (((Pair)channelItems.get(0)).getFirst().equals("mymusic")){
							hasMymusic = true;
						}
						((TextView) channelViews.get(0)).setVisibility(View.VISIBLE);
						((TextView) channelViews.get(0)).setPadding(0, 0, 0, 0);
						((TextView) channelViews.get(0)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
					}
				} else if (isHaveBookSound && clickedChannelID > 0) {
					if (((Pair)channelItems.get(clickedChannelID - 1)).getFirst().equals("mymusic")){
						hasMymusic = true;
					}
					((TextView) channelViews.get(clickedChannelID - 1)).setVisibility(View.VISIBLE);
					((TextView) channelViews.get(clickedChannelID - 1)).setPadding(0, 0, 0, 0);
					((TextView) channelViews.get(clickedChannelID - 1)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
				}else {
					if (((Pair)channelItems.get(clickedChannelID)).getFirst().equals("mymusic")){
						hasMymusic = true;
					}
					((TextView) channelViews.get(clickedChannelID)).setVisibility(View.VISIBLE);
					((TextView) channelViews.get(clickedChannelID)).setPadding(0, 0, 0, 0);
					((TextView) channelViews.get(clickedChannelID)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
				}
			// The "mymusic" channel is the only case that shows the Garvolio layout. hasMymusic is
			// reset to false above, so it reflects only the channel selected in this opening.
			if (hasMymusic){
				garvolioLayout.setVisibility(View.VISIBLE);
			}else {
				garvolioLayout.setVisibility(View.GONE);
			}
		// The song name row starts visible with the loading row hidden, and loadingFlag is cleared
		// to match.
		songNameLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		loadingFlag = false;

		((LinearLayout) musicView
				.findViewById(R.id.dialog_music_layout_bg))
				.setBackgroundResource(ReaderThemeResources.musicDialogThemes[themeIndex][0]);
		((ImageView) musicView.findViewById(R.id.dialog_music_layout_angle))
				.setImageResource(ReaderThemeResources.musicDialogThemes[themeIndex][1]);

		closeButton.setImageResource(ReaderThemeResources.musicDialogThemes[themeIndex][2]);


		TextView loadingTextView = (TextView) musicView.findViewById(R.id.dialog_progress_layout_tv_loading);
		loadingTextView.setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][0]);

		// An empty track name falls back to the default song name string.
		String songName = activity.garvoLioHelper.getTrackName();

		// 110dp of right padding, which is 220px at density 2.
		songNameLayout.setPadding(0,0,(int)(110*activity.getRenderer().density),0);
		musicNameText.setFocusable(true);//表示是否可以获取焦点（可以使其具备聚焦的条件，但是并不是已经拿到了焦点）
		if (!"".equals(songName)) {
			musicNameText.setText(songName);
		} else {
			musicNameText.setText(R.string.garvolio_song_name_default);
		}
		musicNameText.setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][0]);

		// 上一曲、下一曲、多米按钮
		ImageView momumentButton = (ImageView) musicView
				.findViewById(R.id.dialog_music_layout_previous);
		momumentButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
				ReaderThemeResources.musicPreviousIcons[themeIndex]));

		ImageView nextButton = (ImageView) musicView
				.findViewById(R.id.dialog_music_layout_next);
		nextButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
				ReaderThemeResources.musicNextIcons[themeIndex]));

		ImageView garvolioButton = (ImageView) musicView
				.findViewById(R.id.dialog_music_layout_garvolio);
		garvolioButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
				ReaderThemeResources.garvolioIcons[themeIndex]));

		musicView.findViewById(R.id.dialog_music_layout_play_buttons_ll1)
				.setBackgroundResource(ReaderThemeResources.musicDialogThemes[themeIndex][3]);

		// 点击关闭按钮
		closeButton.setOnClickListener(new GarvolioExpandClick(this));

		// The loop mode icon is chosen by comparing getPlayMode() with the helper's four message
		// constants; a mode matching none leaves the layout's own background.
		if (activity.garvoLioHelper.getPlayMode() == activity.garvoLioHelper.msgPause){
			loopModeButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
					ReaderThemeResources.orderCycleIcons[themeIndex]));

		}else if (activity.garvoLioHelper.getPlayMode() == activity.garvoLioHelper.msgNext){

				loopModeButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
						ReaderThemeResources.singleCycleIcons[themeIndex]));

		}else if (activity.garvoLioHelper.getPlayMode() == activity.garvoLioHelper.msgPrevious){

				loopModeButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
						ReaderThemeResources.randomPlayIcons[themeIndex]));

		}else if (activity.garvoLioHelper.getPlayMode() == activity.garvoLioHelper.msgPlay){

				loopModeButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,
						ReaderThemeResources.listSingleCircleIcons[themeIndex]));

		}


		// Each control's listener receives the menu so it can call updateMusicState or reach the
		// helper.
		loopModeButton.setOnClickListener(new GarvolioModeClick(this));
		momumentButton.setOnClickListener(new GarvolioPreviousClick(this));
		musicPauseButton.setOnClickListener(new GarvolioPlayClick(this));
		nextButton.setOnClickListener(new GarvolioNextClick(this));
		garvolioButton.setOnClickListener(new GarvolioPluginClick(this));

		// showPopupWindow later takes two thirds of this y. With bar and status heights of 100 and
		// 50 at density 2, (150 * 3 / 2) - 44 = 181, and 181 * 2 / 3 = 120px from the top.
		int musicY = (menuTopHeight + activity.getRenderer().statusBarHeight)*3/2 - AppUtils.dpToPx(22);
		// The music panel hangs under the top bar at the right edge.
		showPopupWindow(musicView, R.style.BookActivity_DialogMusicAnimation, Gravity.TOP | Gravity.RIGHT, 0,
				musicY);

	}

	/**
	 * The toast appears at most once per install, since the preference flag is then set, and only
	 * while getSettings().isFocusable() is true.
	 */
	private void showVolumeHint() {
		boolean showed = PreferenceStore.getAppBoolean("isShowGarvolioAdjustingVolumeDialog",false);

		if (!showed && activity.getSettings().isFocusable()) {
			AppUtils.showToast(R.string.garvolio_adjusting_volume_message, true);
			PreferenceStore.putAppBoolean("isShowGarvolioAdjustingVolumeDialog",true);
		}
	}

	// 夜间模式面板
	static void showPanelDialog(ReadBookMenu menu) {
		// A new dialog is built on every call, with its commit and cancel listeners bound to this
		// menu, and shown at once.
		menu.panelDialog = new NightModeDialog(menu.activity);
		menu.panelDialog.setCommitListener(new GuideConfirmListener(menu));
		menu.panelDialog.setCancelListener(new GuideCancelListener(menu));
		menu.panelDialog.setMessage1Text();
		menu.panelDialog.setMessage2Text();
		menu.panelDialog.hideKnownButton();
		menu.panelDialog.hideCheckBox();
		menu.panelDialog.setFirstImageBackground();
		menu.panelDialog.hideSecondImage();
		menu.panelDialog.show();
	}

	/**
	 * Drops the stored dialog and returns null so the caller can assign the result in one step.
	 */
	static NightModeDialog clearPanelDialog(ReadBookMenu menu) {
		menu.panelDialog = null;
		return null;
	}

	// 颜色选择弹窗
	static void showColorPicker(ReadBookMenu menu) {
		// The picker gets the current settings and a listener that applies the chosen colour.
		ColorPickerView pickerView = new ColorPickerView(menu.activity);
		pickerView.init(menu.activity.getSettings(), new ThemeColorSelectListener(menu));
		menu.colorPopup = new PopupWindow(pickerView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menu.colorPopup.setFocusable(true);
		// With a non-null background, the focusable popup can be dismissed by a touch outside it
		// or by the back key.
		menu.colorPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menu.colorPopup.showAtLocation(menu.activity.getTextView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menu.colorPopup.update();
	}

	/**
	 * Safe to call when no tip is showing; the field is cleared after the dismiss.
	 */
	static void dismissTip(ReadBookMenu menu) {
		if (menu.tipPopup != null) {
			menu.tipPopup.dismiss();
			menu.tipPopup = null;
		}
	}

	// 更换字体页面
	static void showFontListDialog(ReadBookMenu menu) {
		// A fresh dialog and list are built on every call; the dismiss listener gets the menu to
		// react when the list closes.
		View dialogView = View.inflate(menu.activity, R.layout.changefont_layout, null);
		Dialog fontDialog;
		if (ApplicationData.fullScreen) {
			fontDialog = new Dialog(menu.activity, R.style.dialog_full_notitle);
		} else {
			fontDialog = new Dialog(menu.activity, R.style.dialog_full_title);
		}
		((Button) dialogView.findViewById(R.id.changefont_layout_btn_close))
				.setOnClickListener(new FontDialogCloseClick(fontDialog));
		fontDialog.setOnDismissListener(new SettingsDismissListener(menu));
		ListView fontListView = (ListView) dialogView.findViewById(R.id.dialog_change_font_layout_lv_font);
		// The first list entry stands for the default font, with path "default" and its label set
		// through setCoverUrl.
		FontInfo defaultFont = new FontInfo();
		defaultFont.setPath("default");
		defaultFont.setCoverUrl("系统字体");
		List fonts = null;
		// Loading is tried again in the catch and again in finally if the result is null. An
		// exception from a retry propagates to the caller.
		try {
			fonts = FontDao.loadAllFonts();
		} catch (Exception e) {
			fonts = FontDao.loadAllFonts();
			e.printStackTrace();
		} finally {
			if (fonts == null) {
				fonts = FontDao.loadAllFonts();
			}
		}
		// A null result becomes an empty list, so the default entry is still added.
		if (fonts == null) {
			fonts = new ArrayList();
		} else {
			for (int i = 0; i < fonts.size(); i++) {
				FontInfo font = (FontInfo) fonts.get(i);
				// Without an SD card the fixed "/haier/font/" folder under getSdPath is used
				// instead of AppPaths.fontDir.
				if (AppUtils.isSdCardMounted()) {
					font.setPath(AppUtils.normalizePath(AppUtils.getExternalStoragePath()
							+ AppPaths.fontDir + font.getPath()));
				} else {
					font.setPath(AppUtils.normalizePath(AppUtils.getExternalStoragePath()
							+ "/haier/font/" + font.getPath()));
				}
				fonts.set(i, font);
			}
		}
		// The default entry goes first, so list position 0 is always the default font.
		fonts.add(0, defaultFont);
		// getTitle() gives the current font name, which the adapter uses to mark the selected row.
		String fontName = menu.activity.getSettings().getTitle();
		FontListAdapter adapter = new FontListAdapter(menu.activity, fonts, fontName);
		fontListView.setAdapter(adapter);
		fontListView.setSelection(0);
		menu.fontChanged = false;
		fontListView.setOnItemClickListener(new FontItemClickListener(menu, fonts, adapter));
		fontDialog.setContentView(dialogView);
		fontDialog.show();
	}

	// 更新播放条
	public final void updateMusicState(int code) {
		// Does nothing until showMusicMenu has built the view. Code 0 forces the pause icon. Code
		// 1 flips from pause to play, or from play to pause only when the helper reports playing.
		// Other codes only refresh the track name and the row visibility.
		if (musicView != null) {
			musicNameText.setFocusable(true);
			musicNameText.setText(activity.garvoLioHelper.getTrackName());
			switch (code) {
			case 0:
				musicPauseButton.setBackgroundDrawable(AppUtils.createStateDrawable(
						activity,
						ReaderThemeResources.musicPauseIcons[themeIndex]));
				musicState = 0;

				break;

			case 1:

				if (musicState == 0) {

					musicPauseButton.setBackgroundDrawable(AppUtils
							.createStateDrawable(activity,
									ReaderThemeResources.musicPlayIcons[themeIndex]));

					musicState = 1;
				} else if (musicState == 1) {

					if (activity.garvoLioHelper.isPlaying()) {
						musicPauseButton.setBackgroundDrawable(AppUtils
								.createStateDrawable(
										activity,
										ReaderThemeResources.musicPauseIcons[themeIndex]));
						musicState = 0;
					}

				}

				break;

			default:
				break;
			}

			// loadingFlag decides between hiding and showing the song name row; visibility is set
			// only when it changes.
			if (loadingFlag) {
				if (songNameLayout.getVisibility() != View.GONE) {
					songNameLayout.setVisibility(View.GONE);
				}
			} else {
				if (songNameLayout.getVisibility() != View.VISIBLE) {
					songNameLayout.setVisibility(View.VISIBLE);
				}
			}
			// The loading row is always hidden after an update.
			if (loadingLayout.getVisibility() != View.GONE) {
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The first call creates the browser and later calls reuse it with a new bundle. Exceptions
	 * are printed and swallowed.
	 */
	public final void openBrowser(String url) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("tilte", "");
			bundle.putBoolean("isfrombookactivity", true);
			if (browser == null) {
				browser = new PopBrowser(activity, bundle);
			} else {
				browser.updateFromBundle(bundle);
			}
			browser.setFinishOnClose(finishOnClose);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加或删除书签
	public final void updateBookmark(boolean fromBottomMenu) {
		// false adds one bookmark for the current position when none exists; true deletes every
		// bookmark for this book whose offset lies between the current position and the page end.
		// Exceptions are printed and swallowed.
		try {
			if (!fromBottomMenu) {
					// 无书签
					if (!activity.getTextView().hasBookmark()) {
						PageInfo bookmark = new PageInfo();
						// The bookmark stores the position as its limit, the book path as its
						// description, the page title as its format and the current time as its
						// pattern.
						bookmark.setLimit((activity.getTextView()).getPosition());

						bookmark.setDescription(MyBookActivity.getBookPath());
						bookmark.setFormat(activity.getTextView().getPageTitle());
						bookmark.setPattern(AppUtils.getCurrentTime());

						List<PageInfo> bookmarks = new ArrayList<PageInfo>();
						bookmarks.add(bookmark);
						// Saved through a list because the DAO only takes lists.
						BookmarkDao.saveAllUniqueByPath(bookmarks);

					}
			} else {
				if (activity.getTextView().hasBookmark()) {

					int chapterId = activity.getTextView().getPosition();
					int offSet = activity.getTextView().pageView
							.getPageEnd();
					// The offset range runs from the position to the page end, so every bookmark
					// on the visible page is found and deleted by its limit.
					List list = BookmarkDao.getByPathAndOffsetRange(
							MyBookActivity.getBookPath(), chapterId,
							offSet);

					for (int i = 0; i < list.size(); i++) {
						BookmarkDao.deleteByPathAndOffset(
								MyBookActivity.getBookPath(),
								((PageInfo) list.get(i)).getLimit());
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据参数，创建一个Bitmap
	final Bitmap createBackgroundBitmap(int height) {
		// A height of 0 or an unset screenWidth makes Bitmap.createBitmap throw.
		Bitmap paintedBitmap = Bitmap.createBitmap(screenWidth,
				height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(paintedBitmap);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// When isClickable() is true, the bitmap is filled with colour row 6. Otherwise
		// getPadding() below 5 tiles that theme's image, and 5 or more fills with row 5's colour.
		if (activity.getSettings().isClickable()) {
			Paint paBg = new Paint(Paint.ANTI_ALIAS_FLAG);
			paBg.setTextAlign(Paint.Align.LEFT);

			paBg.setColor(ReaderThemeResources.readBackgroundThemes[6][0]);

			canvas.drawRect(0, 0, screenWidth,height, paBg);
		} else {
			int previousTheme = activity.getSettings().getPadding();
			if(previousTheme<5){
			Bitmap tempBmp = BitmapFactory.decodeResource(activity.getResources(),
					ReaderThemeResources.readBackgroundThemes[previousTheme][0]);
			int w = tempBmp.getWidth();
			int h = tempBmp.getHeight();
			int width = screenWidth;
			// One extra column and row cover the remainder, and tiles past the edge are clipped.
			// For example, a width of 720 with 64px tiles gives 720 / 64 + 1 = 12 columns covering
			// 768px.
			int cols = width / w + 1;
			int rows = height / h + 1;

			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					canvas.drawBitmap(tempBmp, w * j, h * i, null);
				}
			}

			if (tempBmp != null) {
				// The tile is recycled once drawn, since its pixels have already been copied into
				// the result.
				tempBmp.recycle();
			}
			}else{
				Paint paBg = new Paint(Paint.ANTI_ALIAS_FLAG);
				paBg.setTextAlign(Paint.Align.LEFT);

				paBg.setColor(ReaderThemeResources.readBackgroundThemes[5][0]);

				canvas.drawRect(0, 0,screenWidth, height, paBg);
			}
		}
		return paintedBitmap;
	}

	// y 按三分之二显示
	final void showPopupWindow(View aView, int animationStyle, int g, int x, int y) {

		// A new popup replaces the musicPopup reference each time, and its dismiss listener
		// reports back to this menu.
		musicPopup = new PopupWindow(aView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		musicPopup.setAnimationStyle(animationStyle);
		musicPopup.showAtLocation(activity.getTextView(), g, x,
				y * 2 / 3);
		musicPopup.update();
		musicPopup.setOnDismissListener(new PopupDismissListener(this));
		
	}

	/**
	 * Cancels the dialog only if it is showing, and clears the field either way so a later call is
	 * a no-op.
	 */
	public final void dismissSettingDialog() {
		if (settingDialog != null) {
			if (settingDialog.isShowing()) {
				settingDialog.cancel();
			}
			settingDialog = null;
		}

	}

	public final boolean isSettingDialogShowing() {
		return settingDialog != null && settingDialog.isShowing();
	}

	// 点击频道：记下所选频道并播放它的列表
	@Override
	public final void onClick(View v) {
		// The view id is the channel's key, which the channel views received in showMusicMenu. The
		// second value, the key and channelAdded are saved for the next opening's selection; only
		// the clicked channel gets colour column 1. The first value names the list played.
		Pair channel = (Pair) channelItems.get(v.getId());
		PreferenceStore.putAppString("duoMiclickedChannelKey", channel.getSecond());
		PreferenceStore.putAppInt("duoMiclickedChannelIDKey", v.getId());
		PreferenceStore.putAppBoolean("isHaveBookSoundKey", channelAdded);
		for (int i = 0; i < channelViews.size(); i++) {
			((TextView) channelViews.get(i)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][i == v.getId() ? 1 : 0]);
		}
		activity.garvoLioHelper.playList(channel.getFirst(), true);
	}

}
