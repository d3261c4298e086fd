/*
 * Builds and drives the overlay menus of the reading screen: the top and bottom menu bars with a
 * left-side refresh button, the brightness, font, theme, jump and music panels, the full settings
 * dialog, and dialogs for chapter end, sharing, connection and read failures. showMenuBar must run
 * first, because it computes screenWidth, bottomMenuHeight and topMenuHeight, which later size the
 * bar backgrounds and place the panels. Every panel is shown through showPopupAt into the single
 * musicPopup field, and menuState 5 marks the music panel. Listener classes reach back into the
 * controller through its package fields and static helpers, and hideAllMenus tears the bars and
 * panels down.
 */
package com.galdarix.android.view.reader.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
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
import com.galdarix.android.common.database.GarvolioDao;
import com.galdarix.android.common.database.FontDao;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.FontInfo;
import com.galdarix.android.model.Pair;
import com.galdarix.android.model.Prompt;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.view.browser.PopBrowser;
import com.galdarix.android.view.dialog.NightModeDialog;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.android.view.reader.view.adapter.FontListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReadMenuController implements View.OnClickListener {
	
	/**
	 * Host activity that supplies the settings, the reader model, the page layout metrics and the
	 * book view that all popups anchor to.
	 */
	BookActivity activity = null;
	
	/**
	 * Bar heights in pixels, computed in showMenuBar from density; they stay 0 until then.
	 * bottomMenuHeight is the y offset of every bottom panel, and topMenuHeight places the music
	 * panel.
	 */
	int bottomMenuHeight=0;
	int topMenuHeight=0;
	/**
	 * Cached in showMenuBar and used as the width of the bar background bitmaps; it must be
	 * non-zero before createMenuBitmap runs, since Bitmap.createBitmap rejects a zero width.
	 */
	private int screenWidth=0;
	/**
	 * -1 at start; toggleMusicMenu sets it to 5 for the music panel, and isMusicMenuShowing and
	 * hideAllMenus compare against 5.
	 */
	int menuState = -1;
	
	/**
	 * Passed to PopBrowser.setFinishOnClose each time openBrowser runs.
	 */
	public boolean autoFlip = true;
	
	/**
	 * Two labels picked by the settings value getMinSize() in showSettingDialog, so that value
	 * must be 0 or 1.
	 */
	final String[] flipModeNames = new String[] { 
		"仿真翻页", "平滑翻页" 
	};
	
	/**
	 * Index 1 is shown when the settings report isSelectable(), index 0 otherwise.
	 */
	final String[] screenModeNames = new String[] {
		"竖屏阅读", "横屏阅读" 
	};
	
	/**
	 * Reset to false each time the theme panel opens; the shared theme listener receives the
	 * controller and can read it.
	 */
	boolean themeDirty = false;	

	/**
	 * Account name colour used only when the theme index is 5; other themes take the border colour
	 * from the settings.
	 */
	private int defaultTextColor = 0xffa4a4a4;
	/**
	 * Reset to false each time the share dialog opens.
	 */
	boolean shareInProgress = false;
	
	private PopupWindow menuBottomPopup;
	View menuBottomView;
	
	/**
	 * Bookmark ribbon in the top bar; its visibility follows isBookmarked() in showMenuBar and in
	 * updateProgress.
	 */
	private ImageView bookmarkImg;
	
	private PopupWindow menuTopPopup;
	View menuTopView;
	
	private PopupWindow menuRefreshPopup;
	/**
	 * Content view of menuRefreshPopup, sized to the theme-0 left button image.
	 */
	ImageView imageRefresh;

	/**
	 * Colour picker popup; hideAllMenus dismisses it and sets it to null.
	 */
	PopupWindow colorPopup;

	/**
	 * At most one settings dialog is kept; dismissSettingDialog cancels the old one before a new
	 * one replaces it.
	 */
	Dialog settingDialog;
	/**
	 * Cleared by dismissChapterEnd before each new chapter-end dialog is built.
	 */
	Dialog chapterEndDialog;
	/**
	 * Created on the first openBrowser call and reused afterwards by loading a new bundle into it.
	 */
	private PopBrowser browserHelper;

	/**
	 * Revision captured when the jump panel opens, refreshed by updateProgress only until
	 * jumpProgressSet becomes true.
	 */
	Revision lastReadPosition;

	/**
	 * Label and popup of the small hint shown by showTipPopup; dismissTipPopup closes and nulls
	 * the popup.
	 */
	TextView tipText;
	PopupWindow tipPopup;
	
	/**
	 * Jump panel seek bar with range 0..10000, which holds the reading percentage times 100.
	 */
	SeekBar jumpSeekBar;

	/**
	 * Reset to false when the settings dialog opens; its listeners receive the controller.
	 */
	boolean settingChanged = false;
	public boolean isBusy = false;
	public boolean loading = false;
	public boolean menuReady = false;
	/**
	 * Created by showNightModeDialog and set back to null through clearNightModeDialog.
	 */
	NightModeDialog nightModeDialog = null;
	float touchStartX = 0.0F;
	float touchStartY = 0.0F;

	/**
	 * Builds the bookmark slide animations: 200 ms vertical moves over 48dp. slideIn goes from
	 * -48dp to 0 and slideOut from 0 to -48dp, so the ribbon drops in from above and rises out.
	 */
	public ReadMenuController(BookActivity activity) {
		this.activity = activity;
		slideIn = new TranslateAnimation(0, 0, -AppUtils.dpToPx(48.0F), 0);
		slideIn.setDuration(200);
		slideOut = new TranslateAnimation(0, 0, 0, -AppUtils.dpToPx(48.0F));
		slideOut.setDuration(200);
	}
		
	/**
	 * Assigned in the constructor; the declaration after the constructor changes nothing, because
	 * these fields have no initializer.
	 */
	private TranslateAnimation slideIn;
	private TranslateAnimation slideOut;

	/**
	 * Static so listener classes can close the hint. Calling it twice is harmless, because the
	 * field is nulled after the first dismiss.
	 */
	static void dismissTipPopup(ReadMenuController controller) {
		if (controller.tipPopup != null) {
			controller.tipPopup.dismiss();
			controller.tipPopup = null;
		}
	}

	// Shows a dialog panel as the music popup; the y offset is scaled to two thirds.
	private void showPopupAt(View view, int animationStyleId, int gravity,int xoff, int yoff) {
		// The brightness, font, theme, jump and music panels all pass through here into
		// musicPopup, so isMenuShowing and hideAllMenus see whichever panel was shown last.
		// Example: with bottomMenuHeight 94 the popup sits 94 * 2 / 3 = 62 pixels above the bottom
		// edge (integer division).
		musicPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		musicPopup.setAnimationStyle(animationStyleId);
		musicPopup.showAtLocation(activity.getBookView(), gravity, xoff, yoff * 2 / 3);
		musicPopup.update();
		// The dismiss listener is set after showing and receives the controller, so it can react
		// to the panel closing.
		musicPopup.setOnDismissListener(new MenuDismissListener(this));
	}

	/**
	 * Static bridge that lets listener classes reuse the private toggle-background helper.
	 */
	static void applyToggleButton(Button button, boolean value) {
		setToggleButton(button, value);
	}

	/**
	 * Static bridge to the private toggle-image helper.
	 */
	static void applyToggleImageButton(ImageButton button, boolean value) {
		setToggleImageButton(button, value);
	}

	/**
	 * Adds or removes the bookmark for the current page and animates the ribbon view when one is
	 * given. It does nothing while activity.isBookmarking is already set, so a second tap during
	 * an animation is ignored. Any exception is printed and swallowed.
	 */
	static void toggleBookmark(ReadMenuController controller, View view) {
		try {
			if (!controller.activity.isBookmarking) {
				// When the page is already bookmarked, syncReadRecord receives true; otherwise it
				// receives false.
				if (controller.activity.getReaderModel().getCurrentState().isBookmarked()) {
					ErrorLogger.INSTANCE.appendLog("[READ-MENUON-BOOKMARK-DEL]", false);
					if (view != null) {
						// The listener receives the view so it can act when the slide-out ends; it
						// is attached before the animation starts so it catches the end event.
						controller.slideOut.setAnimationListener(new ReaderAnimationListener(controller, view));
						controller.activity.getReaderModel().syncReadRecord(true);
						view.startAnimation(controller.slideOut);
						controller.activity.refreshBookView(false);
					} else {
						controller.activity.getReaderModel().syncReadRecord(true);
						controller.activity.refreshBookView(false);
						controller.activity.isBookmarking = false;
					}
				} else {
					ErrorLogger.INSTANCE.appendLog("[READ-MENUON-BOOKMARK-ADD]", false);
					if (view != null) {
						controller.slideIn.setAnimationListener(new AnimationFlagListener(controller));
						controller.activity.getReaderModel().syncReadRecord(false);
						// Cancels any animation still attached, such as an unfinished slide-out,
						// before the ribbon is made visible and slid in.
						view.clearAnimation();
						view.setVisibility(View.VISIBLE);
						view.startAnimation(controller.slideIn);
						controller.activity.refreshBookView(false);
					} else {
						controller.activity.getReaderModel().syncReadRecord(false);
						controller.activity.refreshBookView(false);
						controller.activity.isBookmarking = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates a one-line hint, stores its label and popup in the controller, and shows it at the
	 * bottom-right of the book view with the offsets measured from those edges. Calling it again
	 * replaces the tipPopup reference with the new popup.
	 */
	static void showTipPopup(ReadMenuController controller, String text, int xoff, int yoff) {
		View view = View.inflate(controller.activity, R.layout.dialog_show_layout, null);
		controller.tipText = (TextView) view.findViewById(R.id.dialog_show_layout_tv);
		controller.tipText.setText(text);
		controller.tipPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Not focusable, so the popup takes no key focus away from the book view.
		controller.tipPopup.setFocusable(false);
		controller.tipPopup.setAnimationStyle(R.style.menubar_anim);
		controller.tipPopup.showAtLocation(controller.activity.getBookView(), Gravity.BOTTOM | Gravity.RIGHT, xoff, yoff);
		controller.tipPopup.update();
	}

	/**
	 * Paints a screenWidth by height bitmap used as a menu bar background. Night mode
	 * (isClickable) fills it with the colour at row 6, day themes 0..4 tile that theme's image
	 * resource, and any other day theme fills with the colour at row 5. Column 0 of
	 * readBackgroundThemes therefore holds colours in rows 5 and 6 and drawable ids in rows 0..4.
	 */
	final Bitmap createMenuBitmap(int height) {
		
			Bitmap bitmap = Bitmap.createBitmap(screenWidth,height, Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = null;
			Bitmap bmp = null;
			// Starts from fully transparent pixels so any area the drawing leaves untouched stays
			// clear.
			canvas.drawColor(0, Mode.CLEAR);
			int themeIndex=0;
			if(activity.getSettings().isClickable()){
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextAlign(Align.LEFT);
				paint.setColor(ReaderThemeResources.readBackgroundThemes[6][0]);
				canvas.drawRect(0,0,screenWidth,height,paint);
			}
			else{
				themeIndex = activity.getSettings().getPadding();
				if(themeIndex<5){
					bmp = BitmapFactory.decodeResource(activity.getResources(),ReaderThemeResources.readBackgroundThemes[themeIndex][0]);
					int width = bmp.getWidth();
					int bmpHeight = bmp.getHeight();
					// One extra tile per axis covers the remainder; the canvas clips the overhang.
					// Example: screen 720 with a 100-pixel tile gives 720 / 100 + 1 = 8 columns
					// (800 pixels), and height 94 with a 64-pixel tile gives 94 / 64 + 1 = 2 rows.
					int screenWidth_Temp=screenWidth/width+1;
					int menuHeight_Temp=height/bmpHeight+1;
					
					// tile the theme background over the whole menu area
					for(int i=0;i<menuHeight_Temp;i++){
						for(int j=0;j<screenWidth_Temp;j++){
							canvas.drawBitmap(bmp,width*j,bmpHeight*i,null);
						}
					}
					// The decoded tile is only needed while drawing; its pixels are already in the
					// canvas bitmap, so it is recycled here.
					if(bmp!=null)
						bmp.recycle();
				}
				else{
					paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setTextAlign(Align.LEFT);
					paint.setColor(ReaderThemeResources.readBackgroundThemes[5][0]);
					canvas.drawRect(0,0,screenWidth,height,paint);
				}
			}
		return bitmap;
	}
	
	/**
	 * A null button is ignored; otherwise the background switches between the on and off toggle
	 * drawables.
	 */
	private static void setToggleButton(Button button, boolean value) {
		if (button != null) {
			if (value) {
				button.setBackgroundResource(R.drawable.btn_toggle_on_n);
			} else {
				button.setBackgroundResource(R.drawable.btn_toggle_off);
			}
		}
	}
	
	/**
	 * Same as setToggleButton, but it swaps the image of an ImageButton instead of its background.
	 */
	private static void setToggleImageButton(ImageButton button, boolean value) {
		if (button != null) {
			if (value) {
				button.setImageResource( R.drawable.btn_toggle_on );

			} else {
				button.setImageResource( R.drawable.btn_toggle_off );
			}
		}
	}
	
	/**
	 * Replaces the layout params of the channel row container with new wrap-content params
	 * carrying the single given RelativeLayout rule. It applies only when fewer than 3 channels
	 * exist, and it needs showMusicMenu to have built channelMap and otherChannelRelative first.
	 */
	final void setOtherChannelRule(int verb){
		if(channelMap.size()<3){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(verb);
			otherChannelRelative.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Shows the brightness panel themed by mode: night mode uses theme 6, and a day theme of 6 or
	 * higher falls back to 0.
	 */
	static void showBrightnessDialog(ReadMenuController controller) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-BRIGHTNESS]", false);
		View view = View.inflate(controller.activity, R.layout.dialog_brightness_layout, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_brightness_layout_bg);
		int themeIndex;
		if(controller.activity.getSettings().isClickable())
			themeIndex=6;
		else{
			themeIndex = controller.activity.getSettings().getPadding();
			if(themeIndex>=6)
				themeIndex=0;
		}
		layout.setBackgroundResource(ReaderThemeResources.menuFrameThemes[themeIndex][0]);
		((LinearLayout) view.findViewById(R.id.dialog_brightness_layout_bg_sb)).setBackgroundResource(ReaderThemeResources.menuFrameThemes[themeIndex][2]);
		((ImageView) view.findViewById(R.id.dialog_brightness_layout_sb_small)).setImageResource(ReaderThemeResources.brightnessIcons[themeIndex][0]);
		((ImageView) view.findViewById(R.id.dialog_brightness_layout_sb_big)).setImageResource(ReaderThemeResources.brightnessIcons[themeIndex][1]);
		SeekBar bar = (SeekBar) view.findViewById(R.id.dialog_brightness_layout_sb);
		// Brightness is stored as 5..100 and the bar runs 0..95, so 5 is subtracted here. Example:
		// a stored 60 shows as progress 55. Night mode reads getOffset() and day mode
		// getMaxSize(), so each mode keeps its own level.
		bar.setMax(95);
		if(controller.activity.getSettings().isClickable())
			bar.setProgress(controller.activity.getSettings().getOffset() - 5);
		else
			bar.setProgress(controller.activity.getSettings().getMaxSize() - 5);
		bar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(controller, bar));
		((TextView) view.findViewById(R.id.dialog_brightness_layout_tv_nightmode)).setTextColor(ReaderThemeResources.themeFillColors[themeIndex][0]);
		((LinearLayout) view.findViewById(R.id.dialog_brightness_layout_bg_bn)).setBackgroundResource(ReaderThemeResources.menuFrameThemes[themeIndex][2]);
		Button button = (Button) view.findViewById(R.id.dialog_brightness_layout_btn);
		// The night mode toggle shows the current isClickable state; its listener gets the button,
		// the view and the bar so it can retheme them.
		setToggleButton(button, controller.activity.getSettings().isClickable());
		button.setOnClickListener(new NightModeClickListener(controller, button, view, bar));
		((ImageView) view.findViewById(R.id.dialog_brightness_layout_angle)).setImageResource(ReaderThemeResources.menuFrameThemes[themeIndex][1]);
		// The x offset puts the panel under the first bar button. Example: screen 720 at density 2
		// gives 72 - 44 = 28 pixels from the left.
		controller.showPopupAt(view, R.style.BookActivity_DialogBrightnessAnimation, Gravity.BOTTOM | Gravity.LEFT,
				AppUtils.getScreenWidth() / 10 - (int) (22 * controller.activity.getPageLayout().density), controller.bottomMenuHeight);
	}

	/**
	 * Shows the font panel with size steppers, a font change button and three line-spacing
	 * choices, all themed like the brightness panel.
	 */
	static void showFontDialog(ReadMenuController controller) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-FONT]", false);
		View view = View.inflate(controller.activity, R.layout.dialog_font_layout, null);
		int themeIndex;
		if(controller.activity.getSettings().isClickable())
			themeIndex=6;
		else{
			themeIndex = controller.activity.getSettings().getPadding();
			if(themeIndex>=6)
				themeIndex=0;
		}
		view.findViewById(R.id.dialog_font_layout_bg).setBackgroundResource(ReaderThemeResources.menuFrameThemes[themeIndex][0]);
		ImageButton smallButton = (ImageButton) view.findViewById(R.id.dialog_font_layout_btn_font_small);
		ImageButton largeButton = (ImageButton) view.findViewById(R.id.dialog_font_layout_btn_font_large);
		smallButton.setBackgroundDrawable(AppUtils.createStateDrawable(controller.activity, ReaderThemeResources.readButtonIcons[themeIndex]));
		smallButton.setImageDrawable(AppUtils.createStateDrawable(controller.activity, ReaderThemeResources.smallFontIcons[themeIndex]));
		smallButton.setOnClickListener(new FontSizeDecreaseClickListener(controller, largeButton, smallButton));
		largeButton.setBackgroundDrawable(AppUtils.createStateDrawable(controller.activity, ReaderThemeResources.readButtonIcons[themeIndex]));
		largeButton.setImageDrawable(AppUtils.createStateDrawable(controller.activity, ReaderThemeResources.bigFontIcons[themeIndex]));
		largeButton.setOnClickListener(new FontSizeIncreaseClickListener(controller, largeButton, smallButton));
		// Font size comes from getMode(). The smaller button works only above 13 and the larger
		// only below 32, which keeps sizes within 13..32. A disabled button is drawn at alpha 102
		// of 255 (40 percent).
		int fontSize = controller.activity.getSettings().getMode();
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
		Button changeButton = (Button) view.findViewById(R.id.dialog_font_layout_btn_font_change);
		changeButton.setBackgroundDrawable(AppUtils.createStateDrawable(controller.activity, ReaderThemeResources.readButtonIcons[themeIndex]));
		changeButton.setTextColor(ReaderThemeResources.themeFillColors[themeIndex][0]);
		changeButton.setOnTouchListener(new FocusTouchColorListener(changeButton, themeIndex));
		changeButton.setOnClickListener(new ChangeFontClickListener(controller));
		Button lineSpace0 = (Button) view.findViewById(R.id.dialog_font_layout_btn_linespace0);
		Button lineSpace1 = (Button) view.findViewById(R.id.dialog_font_layout_btn_linespace1);
		Button lineSpace2 = (Button) view.findViewById(R.id.dialog_font_layout_btn_linespace2);
		// getGravity() picks the line spacing. The highlighted variant [1] marks the current
		// choice, and an unknown value highlights the first button just like 0.
		switch (controller.activity.getSettings().getGravity()) {
		case 0:
			lineSpace0.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[themeIndex][0][1]);
			lineSpace1.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[themeIndex][1][0]);
			lineSpace2.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[themeIndex][2][0]);
			break;
		case 1:
			lineSpace0.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[themeIndex][0][0]);
			lineSpace1.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[themeIndex][1][1]);
			lineSpace2.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[themeIndex][2][0]);
			break;
		case 2:
			lineSpace0.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[themeIndex][0][0]);
			lineSpace1.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[themeIndex][1][0]);
			lineSpace2.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[themeIndex][2][1]);
			break;
		default:
			lineSpace0.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[themeIndex][0][1]);
			lineSpace1.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[themeIndex][1][0]);
			lineSpace2.setBackgroundResource(ReaderThemeResources.lineSpaceIcons[themeIndex][2][0]);
			break;
		}
		// Each spacing listener gets all three buttons and the theme so it can move the highlight.
		lineSpace0.setOnClickListener(new SpacingOneClickListener(controller, lineSpace0, themeIndex, lineSpace1, lineSpace2));
		lineSpace1.setOnClickListener(new SpacingTwoClickListener(controller, lineSpace0, themeIndex, lineSpace1, lineSpace2));
		lineSpace2.setOnClickListener(new SpacingThreeClickListener(controller, lineSpace0, themeIndex, lineSpace1, lineSpace2));
		((ImageView) view.findViewById(R.id.dialog_font_layout_angle)).setImageResource(ReaderThemeResources.menuFrameThemes[themeIndex][1]);
		// Example x offset: screen 720 at density 2 gives 216 - 172 = 44 pixels, which places the
		// panel under the second bar button.
		controller.showPopupAt(view, R.style.BookActivity_DialogFontAnimation, Gravity.BOTTOM | Gravity.LEFT,
				AppUtils.getScreenWidth() * 3 / 10 - (int) (86 * controller.activity.getPageLayout().density), controller.bottomMenuHeight);
	}

	/**
	 * Shows six theme buttons. In day mode the current theme (getPadding() 0..5) gets the
	 * selection frame. In night mode no frame is drawn and every icon is dimmed to alpha 127
	 * (about half).
	 */
	static void showThemeDialog(ReadMenuController controller) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-THEME]", false);
		View view = View.inflate(controller.activity, R.layout.dialog_theme_layout, null);
		int themeIndex;
		if(controller.activity.getSettings().isClickable())
			themeIndex=6;
		else{
			themeIndex = controller.activity.getSettings().getPadding();
			if(themeIndex>=6)
				themeIndex=0;
		}
		view.findViewById(R.id.dialog_theme_layout_bg).setBackgroundResource(ReaderThemeResources.menuFrameThemes[themeIndex][0]);
		ImageButton button0 = (ImageButton) view.findViewById(R.id.dialog_theme_layout_ib_0);
		ImageButton button1 = (ImageButton) view.findViewById(R.id.dialog_theme_layout_ib_1);
		ImageButton button2 = (ImageButton) view.findViewById(R.id.dialog_theme_layout_ib_2);
		ImageButton button3 = (ImageButton) view.findViewById(R.id.dialog_theme_layout_ib_3);
		ImageButton button4 = (ImageButton) view.findViewById(R.id.dialog_theme_layout_ib_4);
		ImageButton button5 = (ImageButton) view.findViewById(R.id.dialog_theme_layout_ib_5);
		if (!controller.activity.getSettings().isClickable()) {
			switch (controller.activity.getSettings().getPadding()) {
			case 0:
				button0.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 1:
				button1.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 2:
				button2.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 3:
				button3.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 4:
				button4.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 5:
				button5.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			default:
				break;
			}
		}
		if (controller.activity.getSettings().isClickable()) {
			button0.getDrawable().setAlpha(127);
			button1.getDrawable().setAlpha(127);
			button2.getDrawable().setAlpha(127);
			button3.getDrawable().setAlpha(127);
			button4.getDrawable().setAlpha(127);
			button5.getDrawable().setAlpha(127);
		}
		// Cleared before the listener is attached so each opening of the panel starts clean.
		controller.themeDirty = false;
		// One listener instance serves all six buttons and tells them apart from the button
		// references it holds.
		ThemeSelectClickListener listener = new ThemeSelectClickListener(controller, button0, button1, button2, button3, button4, button5, view);
		button0.setOnClickListener(listener);
		button1.setOnClickListener(listener);
		button2.setOnClickListener(listener);
		button3.setOnClickListener(listener);
		button4.setOnClickListener(listener);
		button5.setOnClickListener(listener);
		view.findViewById(R.id.dialog_theme_angle).setBackgroundResource(ReaderThemeResources.menuFrameThemes[themeIndex][1]);
		controller.showPopupAt(view, R.style.BookActivity_DialogLooKOverAnimation, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, controller.bottomMenuHeight);
	}

	/**
	 * Shows the jump panel with a seek bar over the whole book, previous and next chapter buttons,
	 * and a cancel button that starts disabled.
	 */
	static void showJumpDialog(ReadMenuController controller) {
		int themeIndex = 6;
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-JUMPCHAPTER]", false);
		// Same x offset as the font panel, but applied from the right edge because the gravity is
		// BOTTOM | RIGHT.
		int popupX = AppUtils.getScreenWidth() * 3 / 10 - (int) (86 * controller.activity.getPageLayout().density);
		// Horizontal spot for the progress hint: the middle of the 300dp panel minus half of a
		// 46dp hint. Example: density 2 and popupX 44 give 300 + 44 - 46 = 298.
		int tipX = (int) (300 * controller.activity.getPageLayout().density) / 2 + popupX - (int) (46 * controller.activity.getPageLayout().density) / 2;
		int tipY = (int) (130 * controller.activity.getPageLayout().density) + controller.bottomMenuHeight;
		// Reading percentage: the sum is cast to float before dividing, so no integer truncation
		// occurs. Example: weight + depth + offset = 250 with page size 1000 gives 25.0, and the
		// bar gets 2500 of 10000.
		float progress = (float) (controller.activity.getReaderModel().getCurrentState().getRevision().getWeight()
				+ controller.activity.getReaderModel().getCurrentState().getRevision().getDepth()
				+ controller.activity.getReaderModel().getCurrentState().getOffset())
				/ controller.activity.getReaderModel().getCurrentBook().getPageSize() * 100;
		controller.lastReadPosition = controller.activity.getReaderModel().getCurrentState().getRevision();
		// Both jump flags are reset so updateProgress refreshes lastReadPosition again until the
		// user moves the bar.
		controller.jumpProgressSet = false;
		controller.jumpUpdated = false;
		View view = View.inflate(controller.activity, R.layout.dialog_jump_layout, null);
		if (!controller.activity.getSettings().isClickable()) {
			themeIndex = controller.activity.getSettings().getPadding();
			if(themeIndex>=6)
				themeIndex=0;
		}
		view.findViewById(R.id.dialog_jump_layout_bg).setBackgroundResource(ReaderThemeResources.menuFrameThemes[themeIndex][0]);
		view.findViewById(R.id.dialog_jump_layout_sb_bg).setBackgroundResource(ReaderThemeResources.menuFrameThemes[themeIndex][2]);
		Button cancelButton = (Button) view.findViewById(R.id.dialog_jump_layout_btn_cancel);
		cancelButton.setTextColor(ReaderThemeResources.themeOverlayColors[themeIndex][0]);
		// The cancel button starts disabled and faded to alpha 102; the seek bar listener receives
		// it along with the hint coordinates.
		cancelButton.setEnabled(false);
		cancelButton.setBackgroundDrawable(AppUtils.createStateDrawable(controller.activity, ReaderThemeResources.readButtonIcons[themeIndex]));
		cancelButton.getBackground().setAlpha(102);
		cancelButton.setOnTouchListener(new FocusTouchColorListenerB(cancelButton, themeIndex));
		cancelButton.setOnClickListener(new JumpChapterBackClickListener(controller));
		controller.jumpSeekBar = (SeekBar) view.findViewById(R.id.dialog_jump_layout_seekbar);
		controller.jumpSeekBar.setMax(10000);
		controller.jumpSeekBar.setProgress((int) (progress * 100));
		controller.jumpSeekBar.setSecondaryProgress((int) (progress * 100));
		controller.jumpSeekBar.setOnSeekBarChangeListener(new ChapterSeekBarListener(controller, cancelButton, themeIndex, tipX, tipY));
		Button preButton = (Button) view.findViewById(R.id.dialog_jump_layout_btn_pre_chapter);
		preButton.setBackgroundDrawable(AppUtils.createStateDrawable(controller.activity, ReaderThemeResources.readButtonIcons[themeIndex]));
		preButton.setTextColor(ReaderThemeResources.themeFillColors[themeIndex][0]);
		preButton.setOnTouchListener(new FocusTouchColorListenerC(preButton, themeIndex));
		preButton.setOnClickListener(new PreChapterClickListener(controller));
		Button nextButton = (Button) view.findViewById(R.id.dialog_jump_layout_btn_next_chapter);
		nextButton.setTextColor(ReaderThemeResources.themeFillColors[themeIndex][0]);
		nextButton.setBackgroundDrawable(AppUtils.createStateDrawable(controller.activity, ReaderThemeResources.readButtonIcons[themeIndex]));
		nextButton.setOnTouchListener(new FocusTouchColorListenerC(nextButton, themeIndex));
		nextButton.setOnClickListener(new NextChapterClickListener(controller));
		view.findViewById(R.id.dialog_jump_layout_angle).setBackgroundResource(ReaderThemeResources.menuFrameThemes[themeIndex][1]);
		controller.showPopupAt(view, R.style.BookActivity_DialogJumpAnimation, Gravity.BOTTOM | Gravity.RIGHT, popupX, controller.bottomMenuHeight);
	}

	/**
	 * Builds the full-screen settings dialog from current settings, then closes the menu bars.
	 */
	static void showSettingDialog(ReadMenuController controller) {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-MORESET]", false);
		View view = View.inflate(controller.activity, R.layout.dialog_setting_layout, null);
		Button closeButton = (Button) view.findViewById(R.id.dialog_setting_layout_btn_close);
		controller.settingChanged = false;
		closeButton.setOnClickListener(new MenuOffClickListener(controller));
		TextView flipText = (TextView) view.findViewById(R.id.dialog_setting_layout_tv_flip);
		// getMinSize() indexes flipModeNames directly, so only 0 and 1 are valid.
		flipText.setText(controller.flipModeNames[controller.activity.getSettings().getMinSize()]);
		((LinearLayout) view.findViewById(R.id.dialog_setting_layout_ll_flip)).setOnClickListener(new MoreSettingsClickListener(controller, flipText));
		SeekBar cacheBar = (SeekBar) view.findViewById(R.id.dialog_setting_layout_seekbar_cache);
		// The cache count runs 1..10 while the bar runs 0..9, hence the minus one. Example: 4
		// shows as progress 3 with the text 4.
		cacheBar.setMax(9);
		cacheBar.setProgress(controller.activity.getSettings().getColumns() - 1);
		cacheBar.setSecondaryProgress(controller.activity.getSettings().getColumns() - 1);
		TextView cacheText = (TextView) view.findViewById(R.id.dialog_setting_layout_tv_cache);
		cacheText.setText("" + controller.activity.getSettings().getColumns());
		cacheBar.setOnSeekBarChangeListener(new CacheSeekBarListener(controller, cacheBar, cacheText));
		TextView sensorText = (TextView) view.findViewById(R.id.dialog_setting_layout_tv_sensor);
		sensorText.setText(controller.activity.getSettings().isSelectable() ? controller.screenModeNames[1] : controller.screenModeNames[0]);
		((LinearLayout) view.findViewById(R.id.dialog_setting_layout_ll_sensor)).setOnClickListener(new ScreenDirectionClickListener(controller, sensorText));
		// The four toggles mirror isChecked, isFocusable, isVisible and isEnabled, in that order,
		// and each listener gets its own button so it can flip the image.
		ImageButton fullscreenButton = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_fullscreen);
		setToggleImageButton(fullscreenButton, controller.activity.getSettings().isChecked());
		fullscreenButton.setOnClickListener(new BarToggleClickListener(controller, fullscreenButton));
		ImageButton volumeButton = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_volume);
		setToggleImageButton(volumeButton, controller.activity.getSettings().isFocusable());
		volumeButton.setOnClickListener(new VolumeKeyToggleClickListener(controller, volumeButton));
		ImageButton keepScreenOnButton = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_keepScreenOn);
		setToggleImageButton(keepScreenOnButton, controller.activity.getSettings().isVisible());
		keepScreenOnButton.setOnClickListener(new BgLightToggleClickListener(controller, keepScreenOnButton));
		ImageButton leftFlipButton = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_left_flippage_mode);
		setToggleImageButton(leftFlipButton, controller.activity.getSettings().isEnabled());
		leftFlipButton.setOnClickListener(new LeftReadToggleClickListener(controller, leftFlipButton));
		((Button) view.findViewById(R.id.dialog_setting_layout_btn_reset)).setOnClickListener(new DefaultSettingsClickListener(controller,
				flipText, cacheBar, cacheText, sensorText, fullscreenButton, volumeButton, keepScreenOnButton, leftFlipButton));
		// Any earlier settings dialog is cancelled before the field is replaced.
		controller.dismissSettingDialog();
		// The dialog style follows ApplicationData.fullScreen, choosing the no-title or title
		// variant.
		if(ApplicationData.fullScreen)
			controller.settingDialog = new Dialog(controller.activity,R.style.dialog_full_notitle);
		else
			controller.settingDialog = new Dialog(controller.activity,R.style.dialog_full_title);
		controller.settingDialog.setOnKeyListener(new SettingDialogKeyListener(controller));
		view.requestFocus();
		controller.settingDialog.setContentView(view);
		controller.settingDialog.getWindow().setWindowAnimations(R.style.setting_anim);
		controller.settingDialog.show();
		// The bars are hidden only after the dialog is shown, so the dialog takes over the screen
		// from the menus.
		controller.hideAllMenus();
	}

	/**
	 * Builds and shows the music panel: one label per channel, exactly one of them marked as
	 * selected, play controls, and a loop mode icon. It fills the controller's music fields, which
	 * updateMusicState and onClick use later.
	 */
	final void showMusicMenu() {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO]", false);

		// This sets the themeIndex field (not a local), so updateMusicState and onClick later use
		// the same theme.
		if(activity.getSettings().isClickable())
			themeIndex=6;
		
		else{
			themeIndex = activity.getSettings().getPadding();
			if(themeIndex>=6)
				themeIndex=0;
		}

		// Both maps are rebuilt on every opening; keys are the sequential tags given to the labels
		// below.
		channelMap = new HashMap();
		channelViewMap = new HashMap();
		
		channelList = GarvolioDao.loadAll();
	 	
		musicView = View.inflate(activity, R.layout.dialog_music_layout,null);
		loadingLayout = (LinearLayout) musicView.findViewById(R.id.dialog_music_layout_loading_ll);
		songNameLayout = (LinearLayout) musicView.findViewById(R.id.dialog_music_layout_song_name_ll);
		otherChannelLayout = (LinearLayout) musicView.findViewById(R.id.dialog_music_layout_other_channel_ll);
		closeImage = (ImageView) musicView.findViewById(R.id.dialog_music_layout_closed);
		garvolioLayout = (LinearLayout) musicView.findViewById(R.id.dialog_music_layout_garvolio_ll);
		loopModeImage = (ImageView) musicView.findViewById(R.id.dialog_music_layout_loop_mode);
		pauseButton = (ImageView) musicView.findViewById(R.id.dialog_music_layout_pause);
		songNameText = (TextView) musicView.findViewById(R.id.dialog_progress_layout_tv_music_name);
		otherChannelRelative = (RelativeLayout) musicView.findViewById(R.id.dialog_music_layout_other_channel_rl);
		
		HorizontalScrollView hs = (HorizontalScrollView) musicView.findViewById(R.id.dialog_music_layout_scroll_view);
		
		LinearInterpolator lir = new LinearInterpolator();
		showRotateAnimation = new RotateAnimation(0f, -180f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		showRotateAnimation.setInterpolator(lir);
		showRotateAnimation.setDuration(150);
		showRotateAnimation.setFillAfter(true);
		
		hideRotateAnimation = new RotateAnimation(-180f, 0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		hideRotateAnimation.setInterpolator(lir);
		hideRotateAnimation.setDuration(150);
		hideRotateAnimation.setFillAfter(true);

		int tag = 0;

		// Each pair holds a class label (first) and a display name (second). A pair with an empty
		// label takes activity.musicId when that is non-empty, and channelDefaulted records this.
		// Pairs that still have an empty label get no view.
		for (int i = 0; i < channelList.size(); i++) {
			Pair pair = (Pair) channelList.get(i);
			TextView text = new TextView(activity);
			String classLabel = pair.getFirst();
			if(activity.musicId==null)
				activity.musicId="";
			if(!activity.musicId.equals("")&&classLabel.equals("")){
				classLabel = activity.musicId;
				pair.setFirst(classLabel);
				channelDefaulted = true;
			}
			
			TextPaint p = text.getPaint();  
			// Recomputed for every pair, so it ends up holding the width of the last display name
			// measured with the label paint.
			measuredWidth = (int)p.measureText(pair.getSecond());
			
			if(!classLabel.equals("")){
				// Tags run 0, 1, 2 over the kept pairs and double as view ids, which lets onClick
				// map a clicked view back to its pair.
				channelMap.put(tag, pair);
				channelViewMap.put(tag, text);
				text.setText(pair.getSecond());
				text.setTextSize(18);
				text.setId(tag);
				tag++;
				text.setOnClickListener(this);
				text.setPadding(12, 0, 0, 0);
				// Every label starts hidden with 12 pixels of left padding; the selection code
				// below reveals one label without padding.
				text.setVisibility(View.GONE);
				otherChannelLayout.addView(text);
			}
		}
		
		for (int i = 0; i < channelViewMap.size(); i++) {
			((TextView) channelViewMap.get(i)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][0]);
		}
		
		// playState 0 means the pause icon is shown (music playing), and 1 means the play icon is
		// shown.
		if(activity.musicPlayer.isPlaying()){
			pauseButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.musicPauseIcons[themeIndex]));
			playState = 0;
		}else{
			pauseButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.musicPlayIcons[themeIndex]));
			playState = 1;
		}
		
		String clickedChannelName = PreferenceStore.getFlagString("duoMiclickedChannelKey");
		int clickedChannelId = PreferenceStore.getAppInt("duoMiclickedChannelIDKey");
		boolean isBookDefaultMusic = PreferenceStore.getAppBoolean("isHaveBookSoundKey",false);
		// A fresh handler is built for this panel's scroll view; onClick sends it message 1 when
		// the full list opens.
		handler = new ChannelScrollHandler(this,hs);
		
		// When the book's own channel took slot 0, the reader plays with music and the saved id is
		// 0, the preferences are set to that book channel.
		if(channelDefaulted && activity.isReadWithMusic && clickedChannelId==0){
			PreferenceStore.putAppString("duoMiclickedChannelKey",((Pair)channelMap.get(0)).getSecond());
			PreferenceStore.putAppInt("duoMiclickedChannelIDKey",0);	
			PreferenceStore.putAppBoolean("isHaveBookSoundKey", channelDefaulted);
		}

		// With no saved channel name, channel 0 is shown as selected.
		if (clickedChannelName.length() == 0) {

			if(((Pair) channelMap.get(0)).getFirst().equals("mymusic")){
				isMyMusic = true;
			}
			((TextView)channelViewMap.get(0)).setVisibility(View.VISIBLE);
			((TextView)channelViewMap.get(0)).setPadding(0, 0, 0, 0);
			((TextView)channelViewMap.get(0)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
			
		} else {
			if (channelDefaulted) {
				
				// If a book channel exists and no channel has been clicked yet this session
				// (currentChannelId -1), slot 0 is selected.
				if(activity.isReadWithMusic&&currentChannelId==-1){
					((TextView)channelViewMap.get(0)).setVisibility(View.VISIBLE);
					((TextView)channelViewMap.get(0)).setPadding(0, 0, 0, 0);
					((TextView)channelViewMap.get(0)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
				}
				else{
					if (clickedChannelName.length() >= 0&&clickedChannelId>= 0) { 
						// The saved id is adjusted for slot 0. If the id was saved while a book
						// channel existed, it is used as is; otherwise it is shifted by +1,
						// because the book channel now occupies slot 0. Example: saved id 1
						// without the flag selects tag 2.
						if(isBookDefaultMusic){
							
							if(((Pair) channelMap.get(clickedChannelId)).getFirst().equals("mymusic")){
								isMyMusic = true;
							}
							
							((TextView)channelViewMap.get(clickedChannelId)).setVisibility(View.VISIBLE);
							((TextView)channelViewMap.get(clickedChannelId)).setPadding(0, 0, 0, 0);
							((TextView)channelViewMap.get(clickedChannelId)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
						}
						else{
							if(((Pair) channelMap.get(clickedChannelId+1)).getFirst().equals("mymusic")){
								isMyMusic = true;
							}
							
							((TextView)channelViewMap.get(clickedChannelId+1)).setVisibility(View.VISIBLE);
							((TextView)channelViewMap.get(clickedChannelId+1)).setPadding(0, 0, 0, 0);
							((TextView)channelViewMap.get(clickedChannelId+1)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
						}
					}else {
						
						if(((Pair) channelMap.get(0)).getFirst().equals("mymusic")){
							isMyMusic = true;
						}
						
						((TextView)channelViewMap.get(0)).setVisibility(View.VISIBLE);
						((TextView)channelViewMap.get(0)).setPadding(0, 0, 0, 0);
						((TextView)channelViewMap.get(0)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
						
					}
				}
				
			} else {
				// With no book channel now, an id saved while one existed is shifted back by one.
				// Example: saved id 2 selects tag 1. Other ids are used unchanged.
				if(isBookDefaultMusic && clickedChannelId>0){
					
					if(((Pair) channelMap.get(clickedChannelId-1)).getFirst().equals("mymusic")){
						isMyMusic = true;
					}
					
					((TextView)channelViewMap.get(clickedChannelId-1)).setVisibility(View.VISIBLE);
					((TextView)channelViewMap.get(clickedChannelId-1)).setPadding(0, 0, 0, 0);
					((TextView)channelViewMap.get(clickedChannelId-1)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
				}
				else{
					
					if(((Pair) channelMap.get(clickedChannelId)).getFirst().equals("mymusic")){
						isMyMusic = true;
					}
					
					((TextView)channelViewMap.get(clickedChannelId)).setVisibility(View.VISIBLE);
					((TextView)channelViewMap.get(clickedChannelId)).setPadding(0, 0, 0, 0);
					((TextView)channelViewMap.get(clickedChannelId)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
				}
				
			}

		}

		// The extra control row appears only when the selected channel's label is "mymusic".
		if(isMyMusic){
			garvolioLayout.setVisibility(View.VISIBLE);
		}else{
			garvolioLayout.setVisibility(View.GONE);
		}
		
		songNameLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		// The panel opens showing the selected channel and song name, not the full channel list.
		musicListCollapsed = false;
		
		((LinearLayout) musicView.findViewById(R.id.dialog_music_layout_bg)).setBackgroundResource(ReaderThemeResources.musicDialogThemes[themeIndex][0]);

		((ImageView) musicView.findViewById(R.id.dialog_music_layout_angle)).setImageResource(ReaderThemeResources.musicDialogThemes[themeIndex][1]);
		closeImage.setImageResource(ReaderThemeResources.musicDialogThemes[themeIndex][2]);
		
		((TextView) musicView.findViewById(R.id.dialog_progress_layout_tv_loading)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][0]);
		
		String songName = activity.musicPlayer.getSongName();
		songNameLayout.setPadding(0, 0, (int)(110*activity.getPageLayout().density), 0);
		songNameText.setFocusable(true);
		if (!"".equals(songName)) {
			songNameText.setText(songName);
		} else {
			songNameText.setText(R.string.garvolio_song_name_default);
		}
		songNameText.setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][0]);

		ImageView previousMusic = (ImageView) musicView.findViewById(R.id.dialog_music_layout_previous);
		previousMusic.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.musicPreviousIcons[themeIndex]));
		ImageView nextMusic = (ImageView) musicView.findViewById(R.id.dialog_music_layout_next);
		nextMusic.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.musicNextIcons[themeIndex]));
		ImageView garvolioImage = (ImageView) musicView.findViewById(R.id.dialog_music_layout_garvolio);
		garvolioImage.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.garvolioIcons[themeIndex]));
		musicView.findViewById(R.id.dialog_music_layout_play_buttons_ll1).setBackgroundResource(ReaderThemeResources.musicDialogThemes[themeIndex][3]);
		
		closeImage.setOnClickListener(new GarvolioChannelClickListener(this));
		
		// The icon follows the player's four modes; any other mode leaves the layout's default
		// background.
		if(activity.musicPlayer.getPlayMode()==activity.musicPlayer.modeRepeatAll)
			loopModeImage.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.orderCycleIcons[themeIndex]));
		else if(activity.musicPlayer.getPlayMode()==activity.musicPlayer.modeRepeatOne)
			loopModeImage.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.singleCycleIcons[themeIndex]));
		else if(activity.musicPlayer.getPlayMode()==activity.musicPlayer.modeShuffle)
			loopModeImage.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.randomPlayIcons[themeIndex]));
		else if(activity.musicPlayer.getPlayMode()==activity.musicPlayer.modeSequence)
			loopModeImage.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.listSingleCircleIcons[themeIndex]));
			
		
		loopModeImage.setOnClickListener(new GarvolioModeClickListener(this));	
		previousMusic.setOnClickListener(new GarvolioPreviousClickListener(this));
		pauseButton.setOnClickListener(new GarvolioPlayClickListener(this));
		nextMusic.setOnClickListener(new GarvolioNextClickListener(this));
		garvolioImage.setOnClickListener(new GarvolioPluginClickListener(this));
		
		// The y value is multiplied by 3 / 2 here and by 2 / 3 in showPopupAt. Example:
		// topMenuHeight 100, marginTop 0 and density 2 give 150 - 44 = 106, shown 70 pixels below
		// the top. On screens 541..600 wide and 961..1024 high, no 22dp is subtracted.
		int screenWidth = AppUtils.getScreenWidth();
		int screenHeight = AppUtils.getScreenHeight();
		if(screenWidth>540&&screenWidth<=600&&screenHeight>960&&screenHeight<=1024){
			showPopupAt(musicView,R.style.BookActivity_DialogMusicAnimation,Gravity.TOP | Gravity.RIGHT,0,(topMenuHeight+activity.getPageLayout().marginTop) * 3/ 2-AppUtils.dpToPx(0));
		}else{
			showPopupAt(musicView,R.style.BookActivity_DialogMusicAnimation,Gravity.TOP | Gravity.RIGHT,0,(topMenuHeight+activity.getPageLayout().marginTop) * 3/ 2-AppUtils.dpToPx(22));
		}
	}

	/**
	 * Shows the volume adjusting toast at most once. It fires only while the same setting as the
	 * volume toggle in the settings dialog (isFocusable) is on, and the flag is stored only when
	 * the toast is actually shown.
	 */
	private void showVolumeTipIfNeeded() {
		if(!PreferenceStore.getAppBoolean("isShowGarvolioAdjustingVolumeDialog", false)){
			if(activity.getSettings().isFocusable()){
				AppUtils.showToast(R.string.garvolio_adjusting_volume_message, true);
				PreferenceStore.putAppBoolean("isShowGarvolioAdjustingVolumeDialog", true);
			}
		}
	}

	/**
	 * Opens a focusable colour picker anchored to the bottom centre. It starts from the current
	 * settings and reports back through a callback that holds the controller.
	 */
	static void showColorPicker(ReadMenuController controller) {
		ColorPickerView view = new ColorPickerView(controller.activity);
		view.init(controller.activity.getSettings(), new ThemeColorCallback(controller));
		controller.colorPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		controller.colorPopup.setFocusable(true);
		// A transparent background drawable is set on the popup.
		controller.colorPopup.setBackgroundDrawable(new ColorDrawable(0));
		controller.colorPopup.showAtLocation(controller.activity.getBookView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		controller.colorPopup.update();
	}

	/**
	 * Configures the night mode dialog, with its messages, image and hidden extras, before showing
	 * it; both buttons get listeners that hold the controller.
	 */
	static void showNightModeDialog(ReadMenuController controller) {
		controller.nightModeDialog = new NightModeDialog(controller.activity);
		controller.nightModeDialog.setCommitListener(new SyncBrightnessOnClickListener(controller));
		controller.nightModeDialog.setCancelListener(new SyncBrightnessCancelClickListener(controller));
		controller.nightModeDialog.setMessage1Text();
		controller.nightModeDialog.setMessage2Text();
		controller.nightModeDialog.setFirstImageBackground();
		controller.nightModeDialog.hideKnownButton();
		controller.nightModeDialog.hideCheckBox();
		controller.nightModeDialog.hideSecondImage();
		controller.nightModeDialog.show();
	}

	/**
	 * Always returns null, so a listener can clear the field and assign the result in one
	 * expression.
	 */
	static NightModeDialog clearNightModeDialog(ReadMenuController controller) {
		controller.nightModeDialog = null;
		return null;
	}

	/**
	 * Lists the fonts in a full-screen dialog, with a built-in entry at the top, and marks the
	 * font whose name getTitle() returns.
	 */
	static void showChangeFontDialog(ReadMenuController controller) {
		View view = View.inflate(controller.activity, R.layout.changefont_layout, null);
		final Dialog dialog;
		if(ApplicationData.fullScreen)
			dialog = new Dialog(controller.activity,R.style.dialog_full_notitle);
		else
			dialog = new Dialog(controller.activity,R.style.dialog_full_title);
		((Button) view.findViewById(R.id.changefont_layout_btn_close)).setOnClickListener(new FontDialogCloseListener(dialog));
		dialog.setOnDismissListener(new SettingsDismissListener(controller));
		ListView fontListView = (ListView) view.findViewById(R.id.dialog_change_font_layout_lv_font);
		FontInfo defaultFont = new FontInfo();
		defaultFont.setPath("default");
		defaultFont.setName("系统字体");
		List list = FontDao.loadAllFonts();
		// A null result from FontDao gives an empty list, so only the built-in entry is shown.
		if (list == null) {
			list = new ArrayList();
		} else {
			// Stored paths are relative. They are joined to external storage plus the font
			// directory, or a fixed directory when no SD card is mounted, then normalized.
			String fontDir = AppUtils.isSdCardMounted() ? AppPaths.fontDir : "/haier/font/";
			for (int i = 0; i < list.size(); i++) {
				FontInfo font = (FontInfo) list.get(i);
				font.setPath(AppUtils.normalizePath(AppUtils.getExternalStoragePath() + fontDir + font.getPath()));
				list.set(i, font);
			}
		}
		// The built-in entry is inserted after the loop so its "default" path is never prefixed.
		list.add(0, defaultFont);
		String fontName = controller.activity.getSettings().getTitle();
		FontListAdapter adapter = new FontListAdapter(controller.activity, list, fontName);
		fontListView.setAdapter(adapter);
		fontListView.setSelection(0);
		// Reset for this dialog; the item listener gets the list and adapter so it can record a
		// new choice.
		controller.fontChanged = false;
		fontListView.setOnItemClickListener(new FontItemClickListener(controller, list, adapter));
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Sets the flag and returns true so a listener can use it inline; from then on updateProgress
	 * keeps lastReadPosition as it is.
	 */
	static boolean markJumpProgressSet(ReadMenuController controller) {
		controller.jumpProgressSet = true;
		return true;
	}

	/**
	 * Updates the music panel for a player state change and does nothing before showMusicMenu has
	 * built musicView. State 0 shows the pause icon. State 1 flips from pause to play, or back to
	 * pause only if the player is playing. Example: state 1 while playState is 0 shows the play
	 * icon and sets playState to 1.
	 */
	public final void updateMusicState(int state) {
		if (musicView != null) {
			songNameText.setFocusable(true);
			songNameText.setText(activity.musicPlayer.getSongName());
			switch (state) {
			case 0:
				pauseButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.musicPauseIcons[themeIndex]));
				playState = 0;
				break;
			case 1:
				if (playState == 0) {
					pauseButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.musicPlayIcons[themeIndex]));
					playState = 1;
					break;
				}
				if (playState == 1 && activity.musicPlayer.isPlaying()) {
					pauseButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.musicPauseIcons[themeIndex]));
					playState = 0;
				}
				break;
			default:
				break;
			}
			// The song line is hidden while the full channel list is open (musicListCollapsed
			// true) and shown otherwise. The loading row is always hidden once a state arrives.
			if (musicListCollapsed) {
				if (songNameLayout.getVisibility() != View.GONE) {
					songNameLayout.setVisibility(View.GONE);
				}
			} else if (songNameLayout.getVisibility() != View.VISIBLE) {
				songNameLayout.setVisibility(View.VISIBLE);
			}
			if (loadingLayout.getVisibility() != View.GONE) {
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the chapter-end dialog with title and text from the prompt, three buttons, and an HTML
	 * caption. Swipes on the content view and on the web view both go to the same kind of
	 * listener.
	 */
	public final void showChapterEnd(Prompt prompt, final SearchParams searchParams) {
		// Any earlier chapter-end dialog is cancelled first, so at most one is kept.
		dismissChapterEnd();
		if(ApplicationData.fullScreen)
			chapterEndDialog = new Dialog(activity,R.style.dialog_full_notitle);
		else
			chapterEndDialog = new Dialog(activity,R.style.dialog_full_title);
		View contentView = View.inflate(activity, R.layout.dialog_chapter_end_layout, null);
		contentView.setOnTouchListener(new ChapterEndSwipeListener(this));
		TextView textView = (TextView) contentView.findViewById(R.id.dialog_chapter_end_layout_tv_title);
		textView.setText( prompt.getPrimary() );
		textView = (TextView) contentView.findViewById(R.id.dialog_chapter_end_layout_tv_content);
		textView.setText( prompt.getSecondary() );
		Button button = (Button) contentView.findViewById(R.id.dialog_chapter_end_layout_bt_0);
		Button button1 = (Button) contentView.findViewById(R.id.dialog_chapter_end_layout_bt_1);
		Button button2 = (Button) contentView.findViewById(R.id.dialog_chapter_end_layout_bt_2);
		button.setBackgroundDrawable(AppUtils.createStateDrawable(activity, ReaderThemeResources.readButtonIcons[0]) );
		button1.setBackgroundDrawable(AppUtils.createStateDrawable(activity, ReaderThemeResources.readButtonIcons[0]) );
		button2.setBackgroundDrawable(AppUtils.createStateDrawable(activity, ReaderThemeResources.readButtonIcons[0]) );
		// INVISIBLE keeps the middle button's space, so the other two stay in place when it is
		// hidden.
		if (prompt.isEnabled()) {
			button1.setVisibility(View.VISIBLE);
		} else {
			button1.setVisibility(View.INVISIBLE);
		}
		button.setOnClickListener(new EndCommentListener(this,searchParams));
		button1.setOnClickListener(new EndRewardListener(this,prompt));
		button2.setOnClickListener(new EndCoverClickListener(this,searchParams));
		WebView browser =  (WebView) contentView.findViewById(R.id.pull_refresh_webview);
		browser.setOnTouchListener(new ChapterEndSwipeListener(this));
		// The caption is loaded as HTML text with an empty base URL, UTF-8 encoding and no history
		// URL.
		browser.loadDataWithBaseURL("", prompt.getCaption(), "text/html", "utf-8", "");
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setSaveFormData(false);
		browser.getSettings().setSavePassword(false);
		browser.getSettings().setBuiltInZoomControls(false);
		browser.setWebViewClient(new ReaderWebViewClient(this)); 
		contentView.requestFocus();
		chapterEndDialog.setOnCancelListener(new CancelDismissListener(this));
		chapterEndDialog.setContentView(contentView);
		chapterEndDialog.show();
	}

	/**
	 * Shows a connection message; confirming hands the search parameters, revision and isFirst to
	 * a listener that reopens the book.
	 */
	public final void showConnectDialog(String message, final SearchParams searchParams, final Revision revision,boolean isWifiTips,boolean isFirst) {
		
		TextDialog dialog = new TextDialog(activity);
		dialog.setTitle(R.string.connect_message);
		dialog.setContentText(message);
		dialog.setButton1(R.string.certain,
				new BookOpenClickListener(this, searchParams, revision, isFirst, dialog));
		dialog.setButton2(R.string.cancel, new CancelDialogListener(dialog));
		dialog.setOnKeyListener(new DialogKeyListener(this, dialog));
		dialog.show();

	}

	/**
	 * Shows the share dialog with the excerpt, an editable link, a share check box and bind and
	 * send buttons. The account real name goes to the send listener, and the cached real name
	 * picks the bind button text.
	 */
	public final void showShareDialog(String content, String url) {
		shareInProgress = false;
		String accountReference = AccountManager.INSTANCE.getAccount().getRealName();
		String uidTip = AccountManager.INSTANCE.getCachedAccount().getRealName();
		final Dialog dialog ;
		if(ApplicationData.fullScreen)
			dialog = new Dialog(activity,R.style.dialog_full_notitle);
		else
			dialog = new Dialog(activity,R.style.dialog_full_title);
		View contentView = View.inflate(activity, R.layout.dialog_share_extract_layout, null);
		EditText editText1 = (EditText) contentView.findViewById(R.id.dialog_share_extract_layout_et_1);
		editText1.setText( content );
		EditText editText2 = (EditText) contentView.findViewById(R.id.dialog_share_extract_layout_et_2);
		editText2.setText(url);
		editText2.requestFocus();
		TextWatcher listener = new EditTextChangeWatcher();
		editText2.addTextChangedListener(listener);
		CheckBox shareBox = (CheckBox) contentView.findViewById(R.id.dialog_share_layout_cb_share_to_sinaweibo);
		OnCheckedChangeListener sinaWeiBose = new SinaShareCheckListener(this);
		shareBox.setOnCheckedChangeListener(sinaWeiBose);
		bindWeiboButton = (Button) contentView.findViewById(R.id.dialog_share_tv_bind_sinaweibo);
		// An empty cached real name shows the bind text; any other value shows the login text.
		if( "".equals(uidTip) ){
			bindWeiboButton.setText(R.string.dialog_share_btn_bind_sinaweibo);
		}else{
			bindWeiboButton.setText(R.string.dialog_share_login_weibo);
		}
		View.OnClickListener bindingListener = new BindingClickListener(this);
		bindWeiboButton.setOnClickListener(bindingListener);

		Button shareWeiboButton = (Button) contentView.findViewById(R.id.dialog_share_extract_layout_btn_down);
		View.OnClickListener shareWeiboListener = new ShareWeiboClickListener(this,editText2,content,accountReference,dialog);
		shareWeiboButton.setOnClickListener(shareWeiboListener);
		Button button = (Button) contentView.findViewById(R.id.dialog_share_extract_layout_btn_close);
		button.setOnClickListener(new ShareDialogCancelListener(dialog));
		dialog.setContentView(contentView);
		dialog.show();
	}
	
	/**
	 * Static, so listeners outside this instance can reach the bind button of the last share
	 * dialog.
	 */
	public static Button bindWeiboButton;
	
	/**
	 * Opens an in-app browser for the url, reusing one PopBrowser by loading a new bundle. The
	 * bundle keys are read under these exact names, including "tilte". Errors are printed and
	 * swallowed.
	 */
	public final void openBrowser(String url, boolean isFromAuthor) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("tilte", "");
			bundle.putBoolean("isfrombookactivity", isFromAuthor);
			if (this.browserHelper == null) {
				this.browserHelper = new PopBrowser(activity, bundle);
			} else {
				this.browserHelper.updateFromBundle(bundle);
			}
			this.browserHelper.setFinishOnClose(this.autoFlip);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the read failure dialog; retry reuses the book-opening listener, with isNeedRetry
	 * passed where showConnectDialog passes isFirst.
	 */
	public final void showReadFailDialog(boolean isNeedRetry, final SearchParams searchParams, final Revision revision) {
		
		final TextDialog dialog = new TextDialog(activity);
		dialog.setTitle( R.string.book_activity_read_fail_title );
		dialog.setContentText( R.string.book_activity_read_fail );
		dialog.setButton1(R.string.retry, new BookOpenClickListener
				(this,searchParams,revision,isNeedRetry,dialog));
		dialog.setButton2(R.string.cancel, new CancelDialogListenerAlt(dialog));
		dialog.setOnKeyListener(new DialogKeyListener(this,dialog));
		dialog.show();

	}
	
	/**
	 * True while the bottom bar or any panel in musicPopup is showing; the top bar is not checked.
	 */
	public final boolean isMenuShowing() {
		return ( ( menuBottomPopup != null && menuBottomPopup.isShowing() ) || ( musicPopup != null && musicPopup.isShowing() ));
	}
	
	/**
	 * Builds and shows the bottom bar, the top bar and the left refresh button. It does nothing
	 * while menuBottomPopup exists, so repeated calls don't stack bars. The heights set here are
	 * used later by every panel.
	 */
	public final void showMenuBar() {
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON]", false);
		if (menuBottomPopup == null) {	
			// The field is set for createMenuBitmap, and the local of the same name, holding the
			// same value, is used for the size checks.
			screenWidth = AppUtils.getScreenWidth();
			int screenWidth = AppUtils.getScreenWidth();
			int screenHeight = AppUtils.getScreenHeight();
			// Screens 541..600 wide and 961..1024 high get taller bars: 67dp bottom and 70dp top
			// instead of 47dp and 50dp. Example: 47dp at density 1.5 is 70 pixels.
			if(screenWidth>540&&screenWidth<=600&&screenHeight>960&&screenHeight<=1024){
				bottomMenuHeight= (int)(67*activity.getPageLayout().density)  ;
			}else{
				bottomMenuHeight= (int)(47*activity.getPageLayout().density)  ;
			}
			
			menuBottomView = View.inflate(activity,R.layout.book_menubar_layout, null);
			View menuLayout = (View) menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ll_bg);
			
			BitmapDrawable background = new BitmapDrawable(createMenuBitmap(bottomMenuHeight));
			menuLayout.setBackgroundDrawable(background);
			ImageButton imageButton0 = (ImageButton) menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_0);
			ImageButton imageButton1 = (ImageButton) menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_1);
			ImageButton imageButton2 = (ImageButton) menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_2);
			ImageButton imageButton3 = (ImageButton) menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_3);
			ImageButton imageButton4 = (ImageButton) menuBottomView.findViewById(R.id.book_menubar_bottom_layout_ib_4);
			
			// Night mode forces theme 6; a day value of 6 or higher falls back to 0.
			int themeIndex = activity.getSettings().getPadding();
			if(activity.getSettings().isClickable())
				themeIndex = 6;
			else{
				if(themeIndex>=6)
					themeIndex = 0;
			}
			
			imageButton0.setBackgroundDrawable( AppUtils.createStateDrawable(activity, ReaderThemeResources.menubarBottomIcons[themeIndex][0]) );
			imageButton1.setBackgroundDrawable( AppUtils.createStateDrawable(activity, ReaderThemeResources.menubarBottomIcons[themeIndex][1]) );
			imageButton2.setBackgroundDrawable( AppUtils.createStateDrawable(activity, ReaderThemeResources.menubarBottomIcons[themeIndex][2]) );
			imageButton3.setBackgroundDrawable( AppUtils.createStateDrawable(activity, ReaderThemeResources.menubarBottomIcons[themeIndex][3]) );
			imageButton4.setBackgroundDrawable( AppUtils.createStateDrawable(activity, ReaderThemeResources.menubarBottomIcons[themeIndex][4]) );
			
			// The five buttons open, in order, brightness, font, theme, jump and the full
			// settings.
			imageButton0.setOnClickListener(new BrightnessPanelClickListener(this));
			imageButton1.setOnClickListener(new FontPanelClickListener(this));
			imageButton2.setOnClickListener(new ThemePanelClickListener(this));
			imageButton3.setOnClickListener(new JumpPanelClickListener(this));
			imageButton4.setOnClickListener(new MenuMoreClickListener(this));
			
			// Not focusable, so key events keep reaching the reading view while the bar is shown.
			menuBottomPopup = new PopupWindow(menuBottomView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);   			
			menuBottomPopup.setFocusable(false);
			menuBottomPopup.setAnimationStyle(R.style.menubar_anim);
			menuBottomPopup.showAtLocation(activity.getBookView(),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
			menuBottomPopup.update();
			
			if(screenWidth>540&&screenWidth<=600&&screenHeight<=1024&&screenHeight>960){
				topMenuHeight = (int)(70*activity.getPageLayout().density);
			}else{
				topMenuHeight = (int)(50*activity.getPageLayout().density);
			}
			menuTopView = View.inflate(activity, R.layout.book_menubar_top_layout, null);
			View menuTopLayout = (View)menuTopView.findViewById(R.id.book_menubar_top_layout_id);
			BitmapDrawable backgroundTop = new BitmapDrawable(createMenuBitmap(topMenuHeight));
			
			menuTopLayout.setBackgroundDrawable(backgroundTop);
			
			ImageView userImg = (ImageView) menuTopView.findViewById(R.id.book_menubar_top_layout_user_img);
			userImg.setImageResource(ReaderThemeResources.readUserIcons[themeIndex]);
			userImg.setOnClickListener(new AccountLinkClickListener(this));
			
			
			ImageView musicImg = (ImageView) menuTopView.findViewById(R.id.book_menubar_top_layout_music_img);
			// The music button appears only when activity.isGarvoLioEnabled; otherwise it is
			// removed from the layout.
			if(activity.isGarvoLioEnabled){
				musicImg.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.topMusicIcons[themeIndex]));
				musicImg.setOnClickListener(new MusicMenuClickListener(this));
			}else{
				musicImg.setVisibility(View.GONE);
			}
			
			
			TextView accountText = (TextView) menuTopView.findViewById(R.id.book_menubar_top_layout_user_name);
			
			if(themeIndex==5)
				accountText.setTextColor(defaultTextColor);
			else
				accountText.setTextColor( activity.getSettings().getBorderColor() );
			
			accountText.setText( AccountManager.INSTANCE.getAccount().getNickname() );
			accountText.setOnClickListener(new MenuAccountClickListener(this));
			
			ImageView image = (ImageView) menuTopView.findViewById(R.id.book_menubar_top_layout_mk);
			image.setBackgroundDrawable(AppUtils.createStateDrawable(activity,ReaderThemeResources.bookmarkIcons[themeIndex]));
			image.setOnClickListener(new MenuTopClickListener(this));
			
			bookmarkImg = (ImageView) menuTopView.findViewById(R.id.book_menubar_top_layout_mk_h);
			
			// The ribbon reuses the book view's bookmark bitmap and shows only when the current
			// page is bookmarked.
			bookmarkImg.setImageBitmap(activity.getBookView().bookMarkBitmap);
			
			bookmarkImg.setOnClickListener(new BookmarkToggleClickListener(this));
			
			if(activity.getReaderModel().getCurrentState().isBookmarked()){
				bookmarkImg.setVisibility(View.VISIBLE);
			}else{
				bookmarkImg.setVisibility(View.INVISIBLE);
			}
			
			menuTopPopup = new PopupWindow(menuTopView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);   			
			menuTopPopup.setFocusable(false);
			menuTopPopup.setAnimationStyle(R.style.menubar_anim);
			
			// The top bar is pushed down by the page's top margin.
			menuTopPopup.showAtLocation(activity.getBookView(),Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,activity.getPageLayout().marginTop);
			menuTopPopup.update();
			
			imageRefresh = new ImageView(activity);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			imageRefresh.setLayoutParams(layoutParams);
			imageRefresh.setBackgroundDrawable(null);
			imageRefresh.setBackgroundDrawable(AppUtils.createStateDrawable(activity, ReaderThemeResources.leftButtonIcons[themeIndex]));
			imageRefresh.setOnClickListener(new MenuRefreshClickListener(this));
			
			// The popup size comes from the theme-0 left button image, decoded twice to read its
			// width and its height.
			menuRefreshPopup = new PopupWindow(imageRefresh, BitmapFactory.decodeResource(activity.getResources(), 
					ReaderThemeResources.leftButtonIcons[0][0]).getWidth(), BitmapFactory.decodeResource(activity.getResources(), 
							ReaderThemeResources.leftButtonIcons[0][0]).getHeight());   			
			menuRefreshPopup.setFocusable(false);
			menuRefreshPopup.setAnimationStyle(R.style.menubar_anim);
			// Placed at the left edge, vertically centred and offset by the page top margin minus
			// 20dp.
			menuRefreshPopup.showAtLocation(activity.getBookView(),Gravity.CENTER_VERTICAL | Gravity.LEFT, 0,activity.getPageLayout().marginTop - AppUtils.dpToPx(20));
			menuRefreshPopup.update();
		}
	}

	/**
	 * Cancels a showing dialog, which runs its cancel listener, and always clears the field so a
	 * new one can be built.
	 */
	public final void dismissChapterEnd() {
		if (chapterEndDialog != null) {
			if (chapterEndDialog.isShowing()) {
				chapterEndDialog.cancel();
			}
			chapterEndDialog = null;
		}
	}
	
	/**
	 * Asks whether to leave the book; the key listener is attached to the dialog alongside the two
	 * button listeners.
	 */
	public final void showBookOffDialog() {
		TextDialog dialog = new TextDialog(activity);
		dialog.setTitle(R.string.book_off_title);
		dialog.setContentText(R.string.book_activity_off_message);
		dialog.setButton1(R.string.certain,
				new CancelDialogClickListener(this,dialog));
		dialog.setButton2(R.string.cancel, new CloseDialogClickListener(this,dialog));
		dialog.setOnKeyListener(new KeyBlockListener());
		dialog.show();

	}

	/**
	 * True only while a settings dialog exists and is on screen.
	 */
	public final boolean isSettingShowing() {

		return (settingDialog != null && settingDialog.isShowing());
	}

	/**
	 * Only a showing dialog is cancelled, but the reference is cleared either way.
	 */
	public final void dismissSettingDialog() {
		if (settingDialog != null) {
			if (settingDialog.isShowing()) {
				settingDialog.cancel();
			}
			settingDialog = null;
		}
	}

	/**
	 * Closes the colour picker, the current panel, the bottom bar, the refresh button and the top
	 * bar, and clears the music-open and bookmarking flags. The tip popup and the setting and
	 * chapter-end dialogs are left as they are. Errors are printed and swallowed.
	 */
	public final void hideAllMenus() {
		try {
			ErrorLogger.INSTANCE.appendLog("[READ-MENUOFF]", false);
			musicMenuOpen = false;
			activity.isBookmarking = false;
			
			if (colorPopup != null) {
				colorPopup.dismiss();
				colorPopup = null;
			}

			if (musicPopup != null) {
				musicPopup.dismiss();
				// The volume tip may follow only when the closed panel was the music panel
				// (menuState 5).
				if(menuState==5)
					showVolumeTipIfNeeded();
				musicPopup = null;
			}
			
			if (menuBottomPopup != null) {
				menuBottomPopup.dismiss();
				menuBottomPopup = null;
			}
			if (menuRefreshPopup != null) {
				menuRefreshPopup.dismiss();
				menuRefreshPopup = null;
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

	/**
	 * Second read failure message. Both buttons only handle the dialog, and cancelling it notifies
	 * a listener that holds the controller.
	 */
	public final void showReadFailDialog2() {
		TextDialog dialog = new TextDialog(activity);
		dialog.setTitle(R.string.book_activity_read_fail_title);
		dialog.setContentText(R.string.book_activity_read_fail2);
		dialog.setButton1(R.string.certain,
				new CancelDialogListenerB(dialog));
		dialog.setButton2(R.string.cancel, new CancelDialogListener(dialog));
		dialog.setOnCancelListener(new ReaderCancelListener(this));
		dialog.show();
	}

	/**
	 * Does nothing if openBrowser was never called.
	 */
	final public void closeBrowser() {
		if (this.browserHelper != null) {
			this.browserHelper.closeAndFinish();
		}
	}
	
	/**
	 * musicPopup can hold any panel, so menuState must also be 5 to count it as the music panel.
	 */
	public final boolean isMusicMenuShowing() {
		return musicPopup != null && musicPopup.isShowing() && menuState == 5;
	}
	
	/**
	 * Closes the music panel if it is the one showing, otherwise opens it.
	 */
	public final void toggleMusicMenu() {
		if (musicPopup != null && musicPopup.isShowing() ){
			if(menuState==5)
				musicMenuOpen = false;
			else{
				musicMenuOpen = true;
				menuState = 5;
			}
			musicPopup.dismiss();
			showVolumeTipIfNeeded();
		} else {
			menuState = 5;
			showMusicMenu();
		}
	}

	/**
	 * Keeps the jump bar and the bookmark ribbon in step with the current page. The bar is touched
	 * only while shown, using the same percentage as showJumpDialog times 100. Errors are printed
	 * and swallowed.
	 */
	public final void updateProgress() {
		try {
			if (jumpSeekBar != null && jumpSeekBar.isShown() ) {

				// True only while this method runs, so the seek bar listener, which setProgress
				// calls on the same thread, can tell these changes from user drags.
				jumpUpdated = true;
				float f = ((float) (activity.getReaderModel()
						.getCurrentState().getRevision().getWeight()
						+ activity.getReaderModel().getCurrentState().getRevision().getDepth() + activity
						.getReaderModel().getCurrentState()
						.getOffset()))
						/ activity.getReaderModel()
								.getCurrentBook().getPageSize() * 100;

				// After the user has set a position, the revision captured at opening is kept
				// instead of following the page.
				if (!jumpProgressSet) {
					lastReadPosition = activity.getReaderModel()
							.getCurrentState()
							.getRevision();
				}

				jumpSeekBar.setProgress((int) (f*100));
				jumpSeekBar.setSecondaryProgress((int) (f*100));
			}
			if(bookmarkImg != null){
				if(activity.getReaderModel().getCurrentState().isBookmarked()){
					bookmarkImg.setVisibility(View.VISIBLE);
				}else{
					bookmarkImg.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (jumpUpdated) {
			jumpUpdated = false;
		}
	}

	/**
	 * Handles a tap on a channel label; only labels built in showMusicMenu use this listener. The
	 * view id equals the tag, which keys both maps. The tap toggles the list between the full list
	 * and the single selection, then switches playback according to the channel kind.
	 */
	@Override
	public final void onClick(View view) {
		String classLabel = ((Pair) channelMap.get(view.getId())).getFirst();
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-GARVOLIO-CHANGELIST=" + classLabel + "]", false);
		// Once the Wi-Fi prompt has been answered, the tapped channel is saved with the
		// book-channel flag so showMusicMenu can restore it.
		if (PreferenceStore.getAppBoolean("isShowPlayInWifiKey", false)) {
			PreferenceStore.putAppString("duoMiclickedChannelKey", ((Pair) channelMap.get(Integer.valueOf(view.getId()))).getSecond());
			PreferenceStore.putAppInt("duoMiclickedChannelIDKey", view.getId());
			PreferenceStore.putAppBoolean("isHaveBookSoundKey", channelDefaulted);
		}
		for (int i = 0; i < channelMap.size(); i++) {
			if (view.getId() == i) {
				((TextView) channelViewMap.get(view.getId())).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][1]);
			} else {
				((TextView) channelViewMap.get(i)).setTextColor(ReaderThemeResources.themeColorPairs[themeIndex][0]);
			}
		}
		// musicListCollapsed true means the full list is open. Tapping then keeps only the chosen
		// label visible and rotates the arrow back. Example: tapping tag 2 shows only tag 2, with
		// no padding.
		if (musicListCollapsed) {
			for (int i = 0; i < channelMap.size(); i++) {
				if (i == view.getId()) {
					((TextView) channelViewMap.get(i)).setPadding(0, 0, 0, 0);
					((TextView) channelViewMap.get(i)).setVisibility(View.VISIBLE);
				} else {
					((TextView) channelViewMap.get(i)).setPadding(12, 0, 0, 0);
					((TextView) channelViewMap.get(i)).setVisibility(View.GONE);
				}
			}
			closeImage.startAnimation(hideRotateAnimation);
			setOtherChannelRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			musicListCollapsed = false;
		} else {
			// Otherwise the full list opens: every label is shown, the first without padding, the
			// song and loading rows are hidden, and the handler gets message 1.
			for (int i = 0; i < channelMap.size(); i++) {
				if (i == 0) {
					((TextView) channelViewMap.get(i)).setPadding(0, 0, 0, 0);
				} else {
					((TextView) channelViewMap.get(i)).setPadding(12, 0, 0, 0);
				}
				((TextView) channelViewMap.get(i)).setVisibility(View.VISIBLE);
			}
			songNameLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			closeImage.startAnimation(showRotateAnimation);
			setOtherChannelRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			handler.sendEmptyMessage(1);
			musicListCollapsed = true;
		}
		if (classLabel.equals("mymusic")) {
			isMyMusic = true;
			garvolioLayout.setVisibility(View.VISIBLE);
			if (musicListCollapsed) {
				songNameLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
			} else {
				songNameLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			}
			// On the first "mymusic" tap a scan dialog opens and the choice is saved. Later taps
			// on a different channel pause any playback and play the local list.
			if (!PreferenceStore.getAppBoolean("isFirstClickMyMusicKey", false)) {
				ActivityLauncher.showScanMusicDialog(activity);
				PreferenceStore.putAppString("duoMiclickedChannelKey", ((Pair) channelMap.get(Integer.valueOf(view.getId()))).getSecond());
				PreferenceStore.putAppInt("duoMiclickedChannelIDKey", view.getId());
				PreferenceStore.putAppBoolean("isHaveBookSoundKey", channelDefaulted);
			} else if (view.getId() != currentChannelId) {
				if (activity.musicPlayer.isPlaying()) {
					activity.musicPlayer.pause();
				}
				activity.musicPlayer.playLocalList();
			}
		} else {
			isMyMusic = false;
			garvolioLayout.setVisibility(View.GONE);
			if (musicListCollapsed) {
				loadingLayout.setVisibility(View.GONE);
			} else {
				loadingLayout.setVisibility(View.VISIBLE);
			}
			// Other channels first go through the Wi-Fi dialog, which gets everything needed to
			// start the channel. Afterwards a new channel pauses and plays the track by class
			// label, and tapping the current channel only clears the loading row.
			if (!PreferenceStore.getAppBoolean("isShowPlayInWifiKey", false)) {
				ActivityLauncher.showPlayInWifiDialog(activity, musicPopup,
						((Pair) channelMap.get(Integer.valueOf(view.getId()))).getSecond(), classLabel, view.getId(), channelDefaulted,
						(TextView) channelViewMap.get(Integer.valueOf(view.getId())), themeIndex);
			} else if (view.getId() != currentChannelId) {
				if (activity.musicPlayer.isPlaying()) {
					activity.musicPlayer.pause();
				}
				activity.musicPlayer.playTrack(classLabel, true);
			} else {
				loadingLayout.setVisibility(View.GONE);
				if (!musicListCollapsed) {
					songNameLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// Updated last, so the comparisons above used the previously selected channel.
		currentChannelId = view.getId();
	}
	
	/**
	 * -1 until the first channel tap; showMusicMenu uses -1 to mean nothing was tapped this
	 * session.
	 */
	public int currentChannelId = -1;
	int measuredWidth=0;
	/**
	 * Shared by all panels shown through showPopupAt, not only the music panel.
	 */
	PopupWindow musicPopup;
	private View musicView;
	LinearLayout loadingLayout;
	LinearLayout songNameLayout;
	private LinearLayout otherChannelLayout;
	private TextView songNameText;
	ImageView closeImage;
	/**
	 * Rebuilt in each showMusicMenu call with that panel's scroll view.
	 */
	Handler handler;
	private RelativeLayout otherChannelRelative;
	private LinearLayout garvolioLayout;
	ImageView loopModeImage;
	/**
	 * True while the full channel list is open, false while only the selected channel shows.
	 */
	boolean musicListCollapsed = false;
	private ImageView pauseButton;
	Animation showRotateAnimation;
	Animation hideRotateAnimation;
	/**
	 * Theme for the music panel, set in showMusicMenu and read by updateMusicState and onClick.
	 */
	int themeIndex=0;
	/**
	 * Set when a pair with an empty label took activity.musicId; it decides the ±1 shifts applied
	 * to saved channel ids.
	 */
	boolean channelDefaulted = false;
	private List channelList = null;
	/**
	 * Tag to Pair (class label, display name); channelViewMap maps the same tag to its label view.
	 */
	Map channelMap = null;
	Map channelViewMap = null;
	/**
	 * Cleared by hideAllMenus and by toggleMusicMenu when closing the music panel.
	 */
	boolean musicMenuOpen = false;
	/**
	 * Starts at 1, the play icon; 0 while the pause icon is shown.
	 */
	private int playState = 1;
	/**
	 * True while the selected channel's label is "mymusic"; it controls the extra control row.
	 */
	private boolean isMyMusic = false;
	
	/**
	 * Reset each time the font list dialog opens.
	 */
	boolean fontChanged = false;

	/**
	 * Set by markJumpProgressSet; reset with jumpUpdated when the jump panel opens.
	 */
	boolean jumpProgressSet = false;
	boolean jumpUpdated = false;
}
