/*
 * Renders a text or image book page by page on a SurfaceView and drives page-turn animations from
 * touch. applySettings must run before openBook: it sizes the view, derives pixel metrics from
 * density, picks the animation for settings.getMinSize() (modes 0 and 1 work horizontally, mode 2
 * vertically) and builds the background bitmap. openBook creates the BookReader and the page view
 * that lays out and paints each page. On a turn, turnPage renders the old page into currentPage,
 * advances pageView and renders the new page into nextPage. While dragging is true, redraw hands
 * both bitmaps to the animation; otherwise it paints only currentPage.
 */
package com.galdarix.android.view.readbook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galdarix.android.R;
import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.ViewStyle;
import com.galdarix.android.view.readbook.MyBookActivity;
import com.galdarix.android.view.readbook.animation.CurlAnimation;
import com.galdarix.android.view.readbook.animation.PageAnimation;
import com.galdarix.android.view.readbook.animation.SlideAnimation;
import com.galdarix.android.view.readbook.animation.SlidePageAnimation;
import com.galdarix.android.view.readbook.reader.BookReader;
import com.galdarix.android.view.readbook.reader.TextDecoder;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class TxtUmdView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Set on a touch-down in the centre cell of the 3x3 grid and cleared if the finger moves
	 * beyond touchSlop; a release while it is still set opens the menu.
	 */
	private boolean centerTouched = false;
	private MyBookActivity activity;
	public BookPageView pageView;
	private Bitmap currentPage;
	private Bitmap nextPage;
	public Bitmap background;
	private PageAnimation pageAnimation = null;
	public boolean dragging = false;
	/**
	 * True between a non-menu ACTION_DOWN and its ACTION_UP; moves only drag while it is set.
	 */
	private boolean touchDown = false;
	/**
	 * Set when the touch-down lands on the bookmark icon; a release without moving past touchSlop
	 * calls updateBookmark(true).
	 */
	private boolean bookmarkTouched = false;
	/**
	 * Set when turnPage could not load a further page; handleTap and handleDrag then skip
	 * checkTurn until startTouch clears it on the next touch-down.
	 */
	private boolean atLimit = false;
	private float downX = 0.0F;
	private float downY = 0.0F;
	/**
	 * Set once a move passes touchSlop along the mode's axis; from then on every move goes to the
	 * animation, and the release point is used for the tap.
	 */
	private boolean flinging = false;
	private int touchSlop = 10;
	/**
	 * Set by a successful turnPage so that later checkTurn calls in the same gesture do not turn
	 * again; startTouch clears it.
	 */
	private boolean turning = false;
	private ViewStyle settings;
	private int textWidth = 90;
	private int padding = 5;
	private int textSize = 12;
	private int lineHeight = 15;
	private int viewWidth;
	private int viewHeight;
	private BookReader book;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Page start captured at the beginning of each turnPage, which restorePosition reloads; it is
	 * -1 until the first turn.
	 */
	private int savedPosition = -1;
	private SurfaceHolder holder;
	/**
	 * True only while simulateTurn runs, so checkTurn can tell a programmatic turn from a real
	 * tap.
	 */
	private boolean simulating = false;
	private int statusBarHeight = 0;
	private int fontSize = 0;
	private int lineSpace = 0;
	private int topMargin = 0;
	private int rightMargin = 0;
	/**
	 * 48 density-scaled pixels; simulateTurn places its synthetic touch this far from the bottom
	 * or top edge and twice this from the side.
	 */
	private int bottomOffset;

	public Bitmap bookmarkIcon = null;
	private Bitmap bookmarkOn = null;
	private Bitmap bookmarkOff = null;

	/**
	 * Static, so the last result of hasBookmark() is shared by every instance.
	 */
	private static boolean hasBookmark = false;
	private DecimalFormat percentFormat = new DecimalFormat("0.00");

	public TxtUmdView(Context context) {
		super(context);
		new Handler();
		setWillNotDraw(false);

		this.activity = (MyBookActivity) context;
		this.bookmarkOff = BitmapFactory.decodeResource(getResources(), R.drawable.book_mark);
		this.bookmarkOn = BitmapFactory.decodeResource(getResources(), R.drawable.book_mark_n);
		this.holder = getHolder();
		this.holder.addCallback(this);
	}

	/**
	 * Paints the bottom status line, with the book name and chapter title on the left and the read
	 * percentage and time on the right. The title is cut to (viewWidth - textWidth) / textSize
	 * characters: width 720, textWidth 240 and textSize 24 allow 20 characters, then "..." is
	 * appended.
	 */
	private void drawInfo(Canvas canvas) {
		String title = this.book.bookName + "　" + getChapterTitle();
		if (title.length() > (viewWidth - textWidth) / textSize) {
			title = title.substring(0, (viewWidth - textWidth) / textSize) + "...";
		}

		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(title, padding, viewHeight - padding, paint);
		paint.setTextAlign(Paint.Align.RIGHT);

		canvas.drawText(percentFormat.format(getReadPercent()) + "%  " + AppUtils.getCurrentTime(), viewWidth - rightMargin - padding,
				viewHeight - padding, paint);
	}

	/**
	 * Resets the per-gesture state, records the origin that checkTurn measures swipes from and
	 * tells the animation where the gesture began. It always returns true.
	 */
	private boolean startTouch(float x, float y) {
		dragging = false;
		downX = x;
		downY = y;

		boolean canFling = true;
		turning = false;
		atLimit = false;
		pageAnimation.onTouchDown(x, y);

		return canFling;
	}

	private void drawBackground(Canvas canvas) {
		if (background != null) {
			canvas.drawBitmap(background, 0.0F, 0.0F, null);
		}
	}

	/**
	 * On release, checkTurn may start a turn; only when it succeeds and the book is not at a limit
	 * does the animation get onTouchUp and dragging become true, so that redraw animates. The
	 * result is always true.
	 */
	private boolean handleTap(float x, float y) {
		boolean handled = true;
		if (!atLimit && checkTurn(x, y)) {
			dragging = true;
			pageAnimation.onTouchUp(x, y);
		} else {
			dragging = false;
		}
		return handled;
	}

	/**
	 * The order matters: the old page is rendered into currentPage before pageView moves and the
	 * new one into nextPage after, so the animation has both. Mode 0 bakes the background into
	 * both bitmaps; modes 1 and 2 leave it out because redraw passes background to the animation
	 * separately. If no page loads, atLimit is set, a first-page or last-page toast is shown and
	 * false is returned; an exception also gives false.
	 */
	private boolean turnPage(boolean next) {
		boolean turn = false;
		try {
			boolean loaded;
			savedPosition = getPosition();
			switch (settings.getMinSize()) {
			case 0:
				buildCurrentPage(true);
				break;
			case 1:
				buildCurrentPage(false);
				break;
			case 2:
				buildCurrentPage(false);
				break;
			}

			if (next) {
				loaded = pageView == null ? false : pageView.loadNextPage();
				if (!loaded) {
					this.atLimit = true;
					dragging = false;
					AppUtils.showToast("最后一页！", false);
					return turn;
				}
			} else {
				loaded = pageView == null ? false : pageView.loadPrevPage();
				if (!loaded) {
					this.atLimit = true;
					dragging = false;
					AppUtils.showToast("第一页！", false);
					return turn;
				}
			}
			switch (settings.getMinSize()) {
			case 0:
				buildNextPage(true);
				break;
			case 1:
				buildNextPage(false);
				break;
			case 2:
				buildNextPage(false);
				break;
			}

			this.turning = true;
			this.pageAnimation.setForward(next);
			turn = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return turn;
	}

	/**
	 * Reuses one screen-sized ARGB bitmap; clearing it to transparent first stops the previous
	 * page's pixels from showing through.
	 */
	private void buildNextPage(boolean drawBackground) {
		if (nextPage == null) {
			nextPage = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		}

		Canvas buffer = new Canvas(nextPage);
		buffer.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		if (drawBackground) {
			drawBackground(buffer);
		}
		drawInfo(buffer);
		if (pageView != null) {
			pageView.drawPage(buffer);
		}
	}

	// Decides the turn direction from the swipe distance, or from the tapped half of the screen.
	private boolean checkTurn(float x, float y) {
		// turned starts true, so a call while turning is already set, or a point that falls in no
		// case, reports success without turning. (int)(x * 2) / viewWidth picks the half: with
		// width 720, x 500 gives 1000 / 720 = 1, the right half, and x equal to viewWidth gives 2
		// and matches nothing.
		boolean turned = true;
		try {
			if (!turning) {
				float delta = 0.0F;
				switch (settings.getMinSize()) {
				case 0:
					// Mode 0: the right half always turns forward. In the left half a swipe beyond
					// touchSlop picks the direction, with a rightward swipe going back; a plain
					// tap goes forward when isEnabled() is on and the tap is real, and back
					// otherwise.
					switch ((int) (x * 2.0F) / viewWidth) {
					case 0:
						delta = x - this.downX;
						if (delta > touchSlop) {
							turned = turnPage(false);
						} else if (delta < -touchSlop) {
							turned = turnPage(true);
						} else if (activity.getSettings().isEnabled() && !simulating) {
							turned = turnPage(true);
						} else {
							turned = turnPage(false);
						}
						break;
					case 1:
						turned = turnPage(true);
						break;
					}
					break;
				case 1:
					// Mode 1: a horizontal swipe beyond touchSlop decides the direction; otherwise
					// the tapped half does, with left going back and right going forward.
					delta = x - this.downX;
					if (delta > touchSlop) {
						turned = turnPage(false);
					} else if (delta < -touchSlop) {
						turned = turnPage(true);
					} else {
						switch ((int) (x * 2.0F) / viewWidth) {
						case 0:
							turned = turnPage(false);
							break;
						case 1:
							turned = turnPage(true);
							break;
						}
					}
					break;
				case 2:
					// Mode 2 works vertically: a downward swipe or an upper-half tap goes back,
					// and an upward swipe or a lower-half tap goes forward.
					delta = y - this.downY;
					if (delta > touchSlop) {
						turned = turnPage(false);
					} else if (delta < -touchSlop) {
						turned = turnPage(true);
					} else {
						switch ((int) (y * 2.0F) / viewHeight) {
						case 0:
							turned = turnPage(false);
							break;
						case 1:
							turned = turnPage(true);
							break;
						}
					}
					break;
				default:
					// Any other mode repeats the mode 0 rules but measures the half against the
					// renderer's width, dividing before the cast.
					switch ((int) (x * 2.0F / this.activity.getRenderer().width)) {
					case 0:
						delta = x - this.downX;
						if (delta > touchSlop) {
							turned = turnPage(false);
						} else if (delta < -touchSlop) {
							turned = turnPage(true);
						} else if (activity.getSettings().isEnabled() && !this.simulating) {
							turned = turnPage(true);
						} else {
							turned = turnPage(false);
						}
						break;
					case 1:
						turned = turnPage(true);
						break;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return turned;
	}

	/**
	 * Renders like buildNextPage into currentPage and adds the bookmark icon at the top right,
	 * AppUtils.dpToPx(20) in from the renderer width, when hasBookmark() finds one in the page's
	 * range. Because redraw calls this whenever it is not dragging, every static frame queries the
	 * bookmark store.
	 */
	private void buildCurrentPage(boolean drawBackground) {
		if (this.currentPage == null) {
			this.currentPage = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
		}

		Canvas buffer = new Canvas(this.currentPage);
		buffer.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (drawBackground) {
			drawBackground(buffer);
		}
		drawInfo(buffer);
		if (pageView != null) {
			pageView.drawPage(buffer);
		}

		if (hasBookmark()) {
			buffer.drawBitmap(bookmarkIcon, this.activity.getRenderer().width - bookmarkIcon.getWidth()
					- AppUtils.dpToPx(20.0F), 0.0F, null);
		}
	}

	/**
	 * Uses the same gate as handleTap but forwards the point to onTouchMove. The first move that
	 * passes checkTurn performs turnPage; later moves only drive the animation because turning is
	 * then set.
	 */
	private boolean handleDrag(float x, float y) {
		boolean drag = true;
		if (!atLimit && checkTurn(x, y)) {
			dragging = true;
			pageAnimation.onTouchMove(x, y);
		} else {
			dragging = false;
		}
		return drag;
	}

	private String getChapterTitle() {
		// The title used is the last chapter whose offset is at or below the page start; an empty
		// offset list gives an empty title.
		Vector chapters = BookReader.parser.getChapters();
		Vector titles = BookReader.parser.getImageList();

		String title = "";
		if (chapters.size() > 0) {
			int offset = this.pageView.getPageStart();
			int size = titles.size();
			// The loop walks down from the last index, so with offsets 0, 500 and 1200 and a page
			// start of 800, the title at index 1 wins. The count comes from titles while the
			// offsets come from chapters, and both are read at the same index.
			for (int i = size - 1; i >= 0; i--) {
				int x = ((Integer) chapters.elementAt(i)).intValue();
				if (offset >= x) {
					title = (String) titles.elementAt(i);
					break;
				}
			}
		}
		return title;
	}

	/**
	 * Reloads the offset captured by the latest turnPage. Before any turn this passes -1, which
	 * ImagePageView treats as the cover. It does not redraw.
	 */
	public final void restorePosition() {
		if (pageView != null) {
			pageView.loadPosition(savedPosition);
		}
	}

	public final void applySettings(ViewStyle settings) {
		this.settings = settings;

		// The bookmark icon follows the activity-level isClickable() flag, while the background
		// below follows settings.isClickable().
		if (activity.getSettings().isClickable()) {
			bookmarkIcon = bookmarkOn;
		} else {
			bookmarkIcon = bookmarkOff;
		}

		// Every metric scales with display density: at density 2, padding is 16, textSize 24,
		// lineHeight 40, touchSlop 20 and bottomOffset 96 pixels.
		float s = activity.getResources().getDisplayMetrics().density;
		if (settings.isChecked()) {
			statusBarHeight = (int) (25.0F * s);
		} else {
			statusBarHeight = 0;
		}
		viewWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		// When settings.isChecked() is on, 25 density-scaled pixels are taken off the height for
		// the status bar.
		viewHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;

		padding = (int) (8.0F * s);
		textWidth = (int) (120.0F * s);
		textSize = (int) (12.0F * s);
		lineHeight = padding + textSize;

		fontSize = (int) (settings.getMode() * s);
		// Font size is settings.getMode() scaled by density, and line spacing is that size times
		// the factor picked by settings.getGravity(): 18 at density 2 gives 36, and a factor of
		// 0.5 then gives 18.
		lineSpace = (int) (fontSize * activity.lineSpacingFactors[settings.getGravity()]);
		topMargin = (int) (16.0F * s);
		rightMargin = (int) (8.0F * s);
		bottomOffset = (int) (48.0F * s);
		touchSlop = (int) (s * 10.0F);

		paint.setTextSize(textSize);
		paint.setColor(settings.getBorderColor());

		if (pageView != null) {
			pageView.setStyle(settings.getBorderColor(), fontSize, lineSpace, topMargin);
			// The page view gets the height minus lineHeight, which leaves the bottom strip for
			// drawInfo.
			pageView.setSize(viewWidth, viewHeight - lineHeight);
		}
		redraw();

		pageAnimation = null;
		// The animation is rebuilt on every call so it picks up the new size and colours; its
		// width leaves out rightMargin.
		switch (this.settings.getMinSize()) {
		case 0:
			pageAnimation = new CurlAnimation(activity, viewWidth - rightMargin, viewHeight, this.settings.getFillColor());
			break;
		case 1:
			pageAnimation = new SlideAnimation(activity, this.settings.getFillColor(), this.settings.getBorderColor(), viewWidth
					- rightMargin, viewHeight);
			break;
		case 2:
			pageAnimation = new SlidePageAnimation(activity, this.settings.getFillColor(), this.settings.getBorderColor(), viewWidth
					- rightMargin, viewHeight);
		}

		pageAnimation.setListener(new ReadBookCallbackAdapter(TxtUmdView.this));
		try {
			// The previous background is recycled before the new RGB_565 bitmap replaces it.
			if (background != null) {
				background.recycle();
				background = null;
			}

			background = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(background);
			if (this.settings.isClickable()) {
				// The night row's column 0 is a colour, not a drawable.
				canvas.drawColor(ReaderThemeResources.readBackgroundThemes[6][0]);
			} else {
				// Themes below 5 tile their drawable over the view: height 1200 with a 256-pixel
				// tile gives 1200 / 256 + 1 = 5 rows, 1280 pixels, and the overflow is clipped.
				// Higher themes fill with the settings' fill colour.
				int theme = this.settings.getPadding();
				if (theme < 5) {
					Bitmap bgCover = BitmapFactory.decodeResource(getResources(), MyBookActivity.themePresets[theme][0]);
					int bh = bgCover.getHeight();
					int bw = bgCover.getWidth();
					int rows = viewHeight / bh + 1;
					int cols = viewWidth / bw + 1;
					for (int i = 0; i < rows; i++) {
						for (int j = 0; j < cols; j++) {
							canvas.drawBitmap(bgCover, bw * j, bh * i, null);
						}
					}

					if (bgCover != null) {
						bgCover.recycle();
					}
				} else {
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setTextAlign(Paint.Align.LEFT);
					paint.setColor(this.settings.getFillColor());
					canvas.drawRect(0.0F, 0.0F, viewWidth, viewHeight, paint);
				}
			}

			// A right-edge strip drawable is tiled down the right side on top of every background
			// choice.
			Bitmap bgRight = BitmapFactory.decodeResource(getResources(), R.drawable.bg_read_right);
			int bh = bgRight.getHeight();
			int rows = viewHeight / bh + 1;
			for (int i = 0; i < rows; i++) {
				canvas.drawBitmap(bgRight, viewWidth - bgRight.getWidth(), i * bh, null);
			}
			if (bgRight != null) {
				bgRight.recycle();
			}

			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws a bare Exception when the parser reports no pages, and reads settings and the derived
	 * metrics, so applySettings must come first. For a .umd file it writes the parser's cover as a
	 * JPEG beside the book unless that file already exists, so books/a.umd gives books/a.jpg;
	 * failures there are only logged.
	 */
	public final void openBook(String path, int jumpTo) throws Exception {
		this.book = new BookReader(path);
		int count = BookReader.parser.getPageCount();
		if (count > 0) {
			try {
				if (this.book.path.toLowerCase().endsWith(".umd")) {
					String coverPath = this.book.path;
					coverPath = coverPath.substring(0, coverPath.lastIndexOf('.')) + ".jpg";
					if (AppUtils.findFile(coverPath) == null) {
						FileOutputStream out = new FileOutputStream(coverPath);
						BookReader.parser.getCover().compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Format 3 books are shown as page images; all other formats go through the text page
			// view.
			if (BookReader.format == 3) {
				this.pageView = new ImagePageView(this.book);
			} else {
				this.pageView = new BookPageView(this.book);
			}
			this.pageView.setStyle(this.settings.getBorderColor(), this.fontSize, this.lineSpace, this.topMargin);

			this.pageView.setSize(this.viewWidth, this.viewHeight - this.lineHeight);

			// A jumpTo of -1 or more is used as given, so -1 can reach ImagePageView's cover;
			// smaller values start at 0.
			if (jumpTo > -2) {
				setPosition(jumpTo);
			} else {
				setPosition(0);
			}
			redraw();

			this.activity.clearOverlay();
		} else
			throw new Exception();
	}

	/**
	 * Fakes a tap near a corner and runs it through startTouch and handleTap, so checkTurn sees
	 * zero swipe distance and decides by which half holds the point. Width 720 and bottomOffset 96
	 * put the forward point at x 528, in the right half. In mode 2 the point stays at the left and
	 * sits near the bottom for forward and near the top for back. simulating is reset in finally
	 * even if the turn throws.
	 */
	public final void simulateTurn(boolean next) {
		float startX, startY;
		startX = startY = 0.0F;
		try {
			this.simulating = true;
			switch (settings.getMinSize()) {
			case 0:
				if (next || activity.getSettings().isEnabled()) {
					startX = (viewWidth - (bottomOffset << 1));
					startY = (viewHeight - bottomOffset);
				} else {
					startX = (bottomOffset << 1);
					startY = (viewHeight - bottomOffset);
				}
				break;
			case 1:
				if (next) {
					startX = (viewWidth - (bottomOffset << 1));
					startY = (viewHeight - bottomOffset);
				} else {
					startX = (bottomOffset << 1);
					startY = (viewHeight - bottomOffset);
				}
				break;
			case 2:
				if (next) {
					startX = (bottomOffset << 1);
					startY = (viewHeight - bottomOffset);
				} else {
					startX = (bottomOffset << 1);
					startY = bottomOffset;
				}
				break;
			}
			startTouch(startX, startY);
			handleTap(startX, startY);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.simulating = false;
		}
	}

	/**
	 * Without a page view the position is 0.
	 */
	public final int getPosition() {
		return pageView != null ? pageView.getPageStart() : 0;
	}

	/**
	 * Releases the shared static parser, clears the page view's lines, recycles all three bitmaps
	 * and nulls the static TextDecoder.charTable. Any Throwable is only logged.
	 */
	public final void release() {
		try {
			if (this.book != null) {
				BookReader.releaseParser();
			}
			if (pageView != null) {
				this.pageView.clearLines();
				this.pageView = null;
			}
			if (nextPage != null) {
				nextPage.recycle();
				nextPage = null;
			}
			if (currentPage != null) {
				currentPage.recycle();
				currentPage = null;
			}
			if (background != null) {
				background.recycle();
				background = null;
			}
			TextDecoder.charTable = null;
			System.gc();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Saves one record through HistoryDao.saveBooks with the path, name, author, total length,
	 * type 1, the page's first line, its start offset, the current time and the chapter title,
	 * with progress -1. ".txt" is appended to a name that lacks it, so "a.umd" is stored as
	 * "a.umd.txt". Nothing happens when no book is open.
	 */
	public final void addBookmark() {
		if (this.book != null) {
			List<AccountInfo> histories = new ArrayList<AccountInfo>();
			AccountInfo userInfo = new AccountInfo();
			try {
				userInfo.setCategory(this.book.path);

				String bookName = this.book.bookName;
				if (!bookName.endsWith(".txt")) {
					bookName += ".txt";
				}
				userInfo.setRegion(bookName);
				userInfo.setTitle(this.book.author);
				userInfo.setPageSize(this.book.totalLength);
				userInfo.setType(1);
				userInfo.setAvatar(this.pageView.getFirstLine());
				userInfo.setTimestamp((long) this.pageView.getPageStart());
				userInfo.setNickname(AppUtils.getCurrentTime());
				userInfo.getProfile().setProgress(-1);
				userInfo.getProfile().setNote(getChapterTitle());
				histories.add(userInfo);

				HistoryDao.saveBooks(histories, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final String getPageTitle() {
		return pageView.getFirstLine();
	}

	/**
	 * Asks BookmarkDao for bookmarks on this path between the page's start and end offsets and
	 * stores the answer in the static flag; it needs an open book and a page view.
	 */
	public final boolean hasBookmark() {
		int s = pageView.getPageStart();
		int e = pageView.getPageEnd();

		if (BookmarkDao.getByPathAndOffsetRange(book.path, s, e).size() > 0) {
			hasBookmark = true;
		} else {
			hasBookmark = false;
		}
		return hasBookmark;
	}

	public final int getTotalLength() {
		return this.book.totalLength;
	}

	/**
	 * The result is clamped to 0–100: progress 2500 of 10000 gives 25, which drawInfo shows as
	 * 25.00. Negative progress counts as 0. With totalLength 0 the division is by zero, and 0 / 0
	 * gives NaN, which passes both checks unchanged.
	 */
	public final float getReadPercent() {
		float percent = 0.0F;
		float progress = book.getProgress();
		if (progress < 0.0F) {
			progress = 0.0F;
		}
		float total = this.book.totalLength > 0 ? this.book.totalLength : 0.0F;

		percent = progress / total * 100.0F;
		if (percent > 100.0F) {
			percent = 100.0F;
		} else if (percent < 0.0F) {
			percent = 0.0F;
		}

		return percent;
	}

	/**
	 * lockCanvas can return null when the surface is not ready; the static page is still rebuilt,
	 * but nothing is posted. While dragging, the animation composes currentPage, nextPage and
	 * background. If either page bitmap is missing or recycled, or drawing throws, dragging is
	 * cleared so the next frame shows the static page. A canvas that was obtained is always
	 * unlocked in finally.
	 */
	public final void redraw() {
		Canvas canvas = null;
		try {
			canvas = this.holder.lockCanvas();
			try {
				if (dragging) {
					if ((currentPage == null) || currentPage.isRecycled() || (nextPage == null) || nextPage.isRecycled()) {
						dragging = false;
					} else {
						pageAnimation.draw(canvas, currentPage, nextPage, background);
					}
				} else {
					buildCurrentPage(true);
					if ((canvas != null) && (currentPage != null) && !currentPage.isRecycled()) {
						canvas.drawBitmap(currentPage, 0.0F, 0.0F, null);
					}
				}
			} catch (Exception e) {
				if (dragging) {
					dragging = false;
				}
				e.printStackTrace();
			}

			if (canvas == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				this.holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	protected final void onSizeChanged(int width, int height, int oldw, int oldh) {
		try {
			this.viewWidth = width;
			this.viewHeight = height;
			if ((this.pageView != null) && (this.pageView.textSize != 0)) {
				this.pageView.setSize(this.viewWidth, this.viewHeight - this.lineHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		try {
			if (activity.getMenuView().isMenuShowing()) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					activity.getMenuView().hideMenus();
				}
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDown = true;

					// The view is split into a 3x3 grid; the center cell opens the menu.
					int x = (int) (event.getX() * 3.0F) / viewWidth;
					// Cells run from 0 to 2 on each axis: width 720 and x 400 give 1200 / 720 = 1,
					// the middle column.
					int y = (int) (event.getY() * 3.0F) / viewHeight;
					boolean isCenter = y == 1 && x == 1;

					if (isCenter) {
						centerTouched = true;
						startTouch(event.getX(), event.getY());
					} else if (hasBookmark() && event.getX() > this.activity.getRenderer().width - bookmarkIcon.getWidth()
							- AppUtils.dpToPx(20.0F) && event.getX() < this.activity.getRenderer().width - AppUtils.dpToPx(20.0F)
							&& event.getY() > 0.0F && event.getY() < bookmarkIcon.getHeight()) {
						bookmarkTouched = true;
						startTouch(event.getX(), event.getY());
					} else {
						// With isEnabled() on, the origin is shifted right by half the screen
						// width, so a plain tap is judged in the right half and turns forward.
						if (activity.getSettings().isEnabled()) {
							startTouch(event.getX() + AppUtils.getScreenWidth() / 2, event.getY());
						} else {
							startTouch(event.getX(), event.getY());
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (centerTouched) {
						// A centre or bookmark press is cancelled once the finger travels beyond
						// touchSlop, and later moves then reach the drag branch.
						float distance = (float) Math.hypot(event.getX() - downX, event.getY() - downY);
						if (distance > touchSlop) {
							centerTouched = false;
						}
					} else if (bookmarkTouched) {
						float distance = (float) Math.hypot(event.getX() - downX, event.getY() - downY);
						if (distance > touchSlop) {
							bookmarkTouched = false;
						}
					} else if (touchDown) {
						if (!flinging) {
							// A drag starts only after movement beyond touchSlop along the mode's
							// axis, horizontal for modes 0 and 1 and vertical for mode 2; other
							// modes never start one.
							switch (settings.getMinSize()) {
							case 0:
								if (Math.abs(event.getX() - downX) > touchSlop) {
									flinging = true;
									handleDrag(event.getX(), event.getY());
								}
								break;
							case 1:
								if (Math.abs(event.getX() - downX) > touchSlop) {
									flinging = true;
									handleDrag(event.getX(), event.getY());
								}
								break;
							case 2:
								if (Math.abs(event.getY() - downY) > touchSlop) {
									flinging = true;
									handleDrag(event.getX(), event.getY());
								}
								break;
							}
						} else {
							handleDrag(event.getX(), event.getY());
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (touchDown) {
						touchDown = false;
						if (centerTouched) {
							centerTouched = false;
							activity.getMenuView().showMenu();
						} else if (bookmarkTouched) {
							bookmarkTouched = false;

							// Logs the action, lets the menu view update the bookmark and repaints
							// so the icon shows the change.
							ErrorLogger.INSTANCE.appendLog("[READ-BOOKMARK-DEL]", false);

							activity.getMenuView().updateBookmark(true);

							redraw();
						} else if (flinging) {
							handleTap(event.getX(), event.getY());
						} else {
							handleTap(downX, downY);
						}

						flinging = false;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	public final void setJumpPercent(float percent) {
		// With totalLength 200000 at 37.5 percent the offset is 75000; the float product is
		// truncated.
		int jumpTo = (int) (this.book.totalLength * percent / 100.0F);
		setPosition(jumpTo);
	}

	public final void setPosition(int offset) {
		try {
			// redraw runs in finally, so the screen repaints even when loading fails or pageView
			// is null.
			pageView.loadPosition(offset);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			redraw();
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Both surface callbacks repaint, so the page appears once the surface exists or changes
		// size.
		redraw();
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		redraw();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}
}
