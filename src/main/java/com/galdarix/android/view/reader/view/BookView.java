package com.galdarix.android.view.reader.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.ViewStyle;
import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.android.view.reader.layout.ChapterLayout;
import com.galdarix.android.view.reader.layout.ImageElement;
import com.galdarix.android.view.reader.layout.PageElement;
import com.galdarix.android.view.reader.layout.PageLine;
import com.galdarix.android.view.reader.view.animation.PageAnimation;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Page view of the online reader. It keeps the current page and its two neighbours as bitmaps,
 * hands them to the page-turn animation and turns touches and keys into page turns, the menu, the
 * pull-down bookmark and the text selection.
 */
public abstract class BookView extends View {

	public BookActivity bookActivity;

	/** The theme background of a page, without text. */
	public Bitmap backgroundBitmap = null;

	public Bitmap bookMarkBitmap = null;

	Bitmap prevPageBitmap = null;
	Bitmap currentPageBitmap = null;
	Bitmap nextPageBitmap = null;

	PageAnimation touchHandler = null;

	/** Direction of the page turn in progress. */
	boolean turningForward = true;

	/** True from the start of a page turn until its bitmaps are swapped. */
	boolean pageDragging = false;

	/** True while a finger is down. */
	boolean touchActive = false;

	public boolean pushAddBookMarkPending = false;

	PopupWindow addBookMarkPopup = null;

	BookAddBookMark addBookMarkView = null;

	private PopupWindow selectTextPopup = null;

	/**
	 * Starts busy: touches are swallowed and volume keys turn no page until setBusy(false).
	 */
	private boolean busy = true;
	private boolean centerTouched = false;
	private boolean pullTouched = false;
	private boolean turnDecided = false;
	private float downX = 0.0F;
	private float downY = 0.0F;
	private int touchSlop;
	private Handler handler = new Handler();
	private Runnable longPressTask = new LongPressTask(this);
	/**
	 * The footer clock is drawn into the page bitmap, so it shows the time of the last render, not
	 * of the draw.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	BookView(BookActivity activity) {
		super(activity);
		this.bookActivity = activity;
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	/**
	 * Creates the page-turn animation of the current flip mode.
	 */
	abstract PageAnimation createTouchHandler(int width, int height);

	private ViewStyle getSettings() {
		return bookActivity.getSettings();
	}

	/**
	 * Draws one page: the theme background, the book name, the lines, the chapter name, the
	 * progress with the time, and the bookmark when the page carries one.
	 */
	final Bitmap renderPage(ChapterLayout page) {
		// Without a background no page is rendered; onDraw then shows only the fill color.
		if (page == null || backgroundBitmap == null) {
			return null;
		}
		ReaderView layout = bookActivity.getPageLayout();
		Bitmap bitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		for (int i = 0; i < page.getLineCount(); i++) {
			page.getLine(i).draw(canvas, layout.textPaint);
		}
		String bookName = page.getChapterId();
		// The width counts as pageWidth / smallTextSize characters: with 480 and 24, a name over
		// 20 characters is cut to 20 plus "...".
		if (bookName.length() > layout.pageWidth / layout.smallTextSize) {
			bookName = bookName.substring(0, (int) (layout.pageWidth / layout.smallTextSize)) + "...";
		}
		layout.headerPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(bookName, layout.leftPadding, layout.marginTop + layout.smallTextSize, layout.headerPaint);
		String chapterName = page.getRevision().getNote();
		// The same cut for the chapter name, keeping footerMaxWidth free for the progress and
		// clock on the right.
		if (chapterName.length() > (layout.pageWidth - layout.footerMaxWidth) / layout.footerTextSize) {
			chapterName = chapterName.substring(0, (int) ((layout.pageWidth - layout.footerMaxWidth) / layout.footerTextSize)) + "...";
		}
		layout.footerPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(chapterName, layout.leftPadding, layout.pageHeight - layout.marginTop, layout.footerPaint);
		layout.footerPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(page.getPercentText() + "  " + timeFormat.format(new Date()), layout.pageWidth - layout.rightPadding,
				layout.pageHeight - layout.marginTop, layout.footerPaint);
		if (page.isBookmarked() && bookMarkBitmap != null) {
			// The bookmark hangs from the top edge, 20 dp in from the right.
			canvas.drawBitmap(bookMarkBitmap, layout.pageWidth - bookMarkBitmap.getWidth() - AppUtils.dpToPx(20.0F), 0, null);
		}
		return bitmap;
	}

	/**
	 * Redraws the view; with true the three page bitmaps are rendered again first.
	 */
	final void refreshPageView(boolean render) {
		if (render) {
			// A render failure is only logged; the view is still invalidated.
			try {
				updatePageBitmaps(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		postInvalidate();
	}

	/**
	 * Renders the current page and its neighbours again; with true the pages are laid out again
	 * first, as after a change of font size or line space.
	 */
	public final void updatePageBitmaps(boolean relayout) throws Exception {
		if (relayout) {
			bookActivity.getReaderModel().resetCurrent();
		}
		// The old bitmaps are recycled first, so a failure while rendering leaves the fields null
		// rather than stale.
		recyclePages();
		currentPageBitmap = renderPage(bookActivity.getReaderModel().getCurrentState());
		nextPageBitmap = renderPage(bookActivity.getReaderModel().getNextState());
		prevPageBitmap = renderPage(bookActivity.getReaderModel().getPrevState());
		if (touchHandler != null) {
			// The animation takes them in the order next, current, previous.
			touchHandler.setBitmaps(nextPageBitmap, currentPageBitmap, prevPageBitmap);
		}
		postInvalidate();
	}

	private void recyclePages() {
		if (prevPageBitmap != null) {
			prevPageBitmap.recycle();
			prevPageBitmap = null;
		}
		if (currentPageBitmap != null) {
			currentPageBitmap.recycle();
			currentPageBitmap = null;
		}
		if (nextPageBitmap != null) {
			nextPageBitmap.recycle();
			nextPageBitmap = null;
		}
	}

	public final void recycleBitmaps() {
		recyclePages();
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	/**
	 * Builds the theme background and bookmark icon, and the animation of the flip mode, from the
	 * reader settings; pages already laid out are drawn again.
	 */
	public final void reloadTheme() {
		ReaderView layout = bookActivity.getPageLayout();
		int width = (int) layout.pageWidth;
		int height = (int) layout.pageHeight;
		// Before layout the size is 0 and nothing changes, keeping the old background and
		// animation.
		if (width <= 0 || height <= 0) {
			return;
		}
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
		}
		backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backgroundBitmap);
		canvas.drawColor(layout.fillColor);
		int theme = getSettings().getPadding();
		// Theme indices from 5 up, or isClickable set, give a plain fill with no tile.
		if (!getSettings().isClickable() && theme < 5) {
			Bitmap tile = BitmapFactory.decodeResource(getResources(), ReaderThemeResources.readBackgroundThemes[theme][0]);
			// Tiles start at the top left; the last row and column are clipped at the page edge.
			for (int y = 0; y < height; y += tile.getHeight()) {
				for (int x = 0; x < width; x += tile.getWidth()) {
					canvas.drawBitmap(tile, x, y, null);
				}
			}
			tile.recycle();
		}
		bookMarkBitmap = BitmapFactory.decodeResource(getResources(),
				getSettings().isClickable() ? R.drawable.book_mark_n : R.drawable.book_mark);
		// A new animation is made on every reload, so a change of flip mode takes effect here.
		touchHandler = createTouchHandler(width, height);
		// Pages are rendered again only once the model has a current page.
		if (bookActivity.getReaderModel() != null && bookActivity.getReaderModel().getCurrentState() != null) {
			try {
				updatePageBitmaps(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears the busy state once a page is loaded, and shows it.
	 */
	public final void setBusy(boolean isBusy) throws Exception {
		busy = isBusy;
		if (!isBusy) {
			// If rendering throws, the overlay stays up and the exception reaches the caller.
			updatePageBitmaps(false);
			bookActivity.hideOverlay();
		}
	}

	public final boolean isSelectTextShowing() {
		return selectTextPopup != null && selectTextPopup.isShowing();
	}

	/**
	 * Shows the text selection over the current page.
	 */
	final void showSelectText() {
		// A new popup is made on each call; dismissSelectText drops it.
		BookSelectTextView view = new BookSelectTextView(bookActivity, this, new SelectTextCallback(this));
		selectTextPopup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		selectTextPopup.setOnDismissListener(new BookSelectTextDismissListener(view));
		selectTextPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, 0, 0);
	}

	public final void dismissSelectText() {
		if (selectTextPopup != null) {
			selectTextPopup.dismiss();
			selectTextPopup = null;
		}
	}

	/**
	 * Shows the pull-down bookmark over the page when one was asked for.
	 */
	public final void showPendingBookMark() {
		// The flag is cleared before showing, so one request gives one popup; without a current
		// page the request stays pending.
		if (pushAddBookMarkPending && bookActivity.getReaderModel().getCurrentState() != null) {
			pushAddBookMarkPending = false;
			addBookMarkView = new BookAddBookMark(bookActivity, this);
			addBookMarkPopup = new PopupWindow(addBookMarkView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			addBookMarkPopup.setOnDismissListener(new BookViewDismissListener(this));
			addBookMarkPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, 0, 0);
		}
	}

	final void setIsShowPushAddBookMark() {
		pushAddBookMarkPending = false;
	}

	final void hideOutBookMarkTip() {
		if (addBookMarkPopup != null && addBookMarkPopup.isShowing()) {
			addBookMarkPopup.dismiss();
		}
		// Cleared even when not showing, which ends the forwarding of touches in onTouchEvent.
		addBookMarkPopup = null;
	}

	public void onPause() {
		new BookViewRefreshTask(this).run();
	}

	public void onResume() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(bookActivity.getPageLayout().fillColor);
		// While the current page is missing or recycled only the fill color is drawn.
		if (touchHandler != null && currentPageBitmap != null && !currentPageBitmap.isRecycled()) {
			try {
				touchHandler.drawPages(canvas, nextPageBitmap, currentPageBitmap, prevPageBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts a turn to the next or previous page. Past the pages in the cache the neighbouring
	 * chapter is opened instead.
	 */
	private boolean startTurn(boolean forward) {
		ChapterLayout current = bookActivity.getReaderModel().getCurrentState();
		if (current == null) {
			return false;
		}
		ChapterLayout target = forward ? bookActivity.getReaderModel().getNextState()
				: bookActivity.getReaderModel().getPrevState();
		// With no neighbouring page in the cache the next or previous chapter opens instead, for
		// example 5 to 6 going forward, and no turn animates.
		if (target == null || (forward ? nextPageBitmap : prevPageBitmap) == null) {
			int chapter = current.getRevision().getVersion();
			bookActivity.openChapter(forward ? chapter + 1 : chapter - 1, "", true, !forward);
			return false;
		}
		turningForward = forward;
		pageDragging = true;
		touchHandler.setForward(forward);
		return true;
	}

	/**
	 * Turns a page as a tap at the given side would, for the volume keys.
	 */
	private void turnPage(boolean forward) {
		// Ignored while busy or mid-turn, so a held key cannot start a second turn over the first.
		if (busy || pageDragging || touchHandler == null) {
			return;
		}
		// On a 480 px wide view the tap lands at x 360 forward or 120 back, three quarters down.
		float x = forward ? getWidth() * 3 / 4 : getWidth() / 4;
		float y = getHeight() * 3 / 4;
		touchHandler.onTouchDown(x, y);
		// If startTurn opened another chapter, the animation gets no touch up.
		if (startTurn(forward)) {
			touchHandler.onTouchUp(x, y);
		}
	}

	/**
	 * The direction of a tap or drag: a drag goes against its motion, a tap turns back on the left
	 * half unless the left-hand mode turns every tap forward.
	 */
	private boolean isForward(float x) {
		float delta = x - downX;
		// Example with slop 16: down at 200 and now at 230 is a drag to the right, which turns
		// back.
		if (delta > touchSlop) {
			return false;
		} else if (delta < -touchSlop) {
			return true;
		}
		// On a 480 px view a tap at x 240 or more turns forward; isEnabled makes every tap
		// forward.
		return x * 2 >= getWidth() || getSettings().isEnabled();
	}

	/**
	 * Hands a tap on an image of the current page to that image.
	 */
	private boolean tapImage(MotionEvent event) {
		ChapterLayout page = bookActivity.getReaderModel().getCurrentState();
		// The first image under the touch gets the event and ends the search.
		for (int i = 0; page != null && i < page.getLineCount(); i++) {
			PageLine line = page.getLine(i);
			for (int j = 0; j < line.getElementCount(); j++) {
				PageElement e = line.getElement(j);
				if (e instanceof ImageElement && event.getX() >= e.getX() && event.getX() <= e.getX() + e.getWidth()
						&& event.getY() >= e.getY() && event.getY() <= e.getY() + e.getHeight()) {
					((ImageElement) e).onTouchEvent(event);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pull-down bookmark takes every touch while shown, even when busy.
		if (addBookMarkPopup != null && addBookMarkPopup.isShowing()) {
			return addBookMarkView.handleTouch(event);
		}
		if (busy || touchHandler == null) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchActive = true;
			// A touch while the menu shows is kept for its up, which hides the menu.
			if (bookActivity.getBookController().isMenuShowing()) {
				return true;
			}
			if (pageDragging) {
				return true;
			}
			downX = x;
			downY = y;
			turnDecided = false;
			// The middle of a 3 x 3 grid opens the menu; the top strip pulls the bookmark down.
			centerTouched = (int) (x * 3) / getWidth() == 1 && (int) (y * 3) / getHeight() == 1;
			// With a height of 900 the pull strip is y below 150.
			pullTouched = y < getHeight() / 6;
			touchHandler.onTouchDown(x, y);
			// The long press fires unless the finger moves past the slop or lifts first.
			handler.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (bookActivity.getBookController().isMenuShowing()) {
				return true;
			}
			// Small moves keep the touch a tap and leave the long press pending.
			if (Math.hypot(x - downX, y - downY) <= touchSlop) {
				break;
			}
			handler.removeCallbacks(longPressTask);
			centerTouched = false;
			// A pull needs a start in the top strip, no turn yet, and more downward than sideways
			// motion.
			if (pullTouched && !turnDecided && y - downY > Math.abs(x - downX)) {
				pullTouched = false;
				pushAddBookMarkPending = true;
				showPendingBookMark();
				return true;
			}
			pullTouched = false;
			// The direction is settled once, at the first move past the slop; if startTurn opened
			// a chapter instead, turnDecided still stops retries for this touch.
			if (!turnDecided && !pageDragging) {
				turnDecided = true;
				if (!startTurn(isForward(x))) {
					break;
				}
			}
			if (turnDecided && pageDragging) {
				touchHandler.onTouchMove(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			touchActive = false;
			handler.removeCallbacks(longPressTask);
			if (bookActivity.getBookController().isMenuShowing()) {
				bookActivity.getBookController().hideAllMenus();
			} else if (isSelectTextShowing()) {
				// The long press of this touch has just shown the selection.
			} else if (centerTouched) {
				bookActivity.getBookController().showMenuBar();
			} else if (turnDecided) {
				if (pageDragging) {
					touchHandler.onTouchUp(x, y);
				}
			} else if (!pageDragging && !tapImage(event) && startTurn(isForward(downX))) {
				touchHandler.onTouchUp(downX, downY);
			}
			centerTouched = false;
			pullTouched = false;
			break;
		}
		return true;
	}

	/**
	 * Back closes the menu or leaves the reader, the menu key shows the menu, and the volume keys
	 * turn pages when that setting is on.
	 */
	public final boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Back and menu act on the key up but consume the down as well.
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (up) {
				if (bookActivity.getBookController().isMenuShowing()) {
					bookActivity.getBookController().hideAllMenus();
				} else if (isSelectTextShowing()) {
					dismissSelectText();
				} else {
					bookActivity.exitReader();
				}
			}
			return true;
		case KeyEvent.KEYCODE_MENU:
			if (up) {
				if (bookActivity.getBookController().isMenuShowing()) {
					bookActivity.getBookController().hideAllMenus();
				} else {
					bookActivity.getBookController().showMenuBar();
				}
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// With the setting off the keys return false and keep their system meaning.
			if (!getSettings().isFocusable()) {
				return false;
			}
			// Pages turn on key down, so a held key turns again on each repeat; volume down goes
			// forward.
			if (!up) {
				turnPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
			}
			return true;
		default:
			return false;
		}
	}
}
