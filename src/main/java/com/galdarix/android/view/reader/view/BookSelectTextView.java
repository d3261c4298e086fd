/*
 * Draws a reader page with a text selection over it and lets the user drag a start or end handle
 * to change that selection. The constructor takes the page bitmaps from a BookView and the current
 * ChapterLayout from the activity, then selects the whole middle line. onTouchEvent updates the
 * shared line, element-index and pixel fields of both selection ends, and onDraw repaints
 * everything from those fields: background, highlight bands, each element in plain or selection
 * paint, handles, header, footer and bookmark mark. When the finger lifts, the selected elements
 * are joined into selectedText and a two-button popup is shown near the selection start.
 */
package com.galdarix.android.view.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.android.view.reader.layout.TextElement;
import com.galdarix.android.view.reader.layout.ChapterLayout;
import com.galdarix.android.view.reader.layout.PageElement;
import com.galdarix.android.view.reader.layout.PageLine;
import com.galdarix.android.view.reader.layout.TextChar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BookSelectTextView extends View {

	BookActivity activity;

	SelectTextCallback callback;

	private Bitmap markBitmap = null;

	private Bitmap pageBitmap;

	private Paint bgPaint = null;

	private Paint selectPaint = null;

	private Paint handlePaint = null;

	private Bitmap handleIcon;

	private PopupWindow popupWindow;

	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	String selectedText = "";

	/**
	 * Pixel bounds of the selection: startX/startY are the left and top of the first selected
	 * element, and endX/endY are the right edge of the last selected element and the bottom of its
	 * line.
	 */
	private float startX;
	private float startY = 0, endX, endY = 0;

	private int iconWidth;
	private int iconHeight = 0;

	/**
	 * Chosen at ACTION_DOWN and read by every later ACTION_MOVE: true moves the start handle,
	 * false the end handle.
	 */
	private boolean handleDragging = false;

	private ChapterLayout pageLayout = null;

	private int handleGap;

	/**
	 * Heights of the first and last selected lines; onDraw uses them to size the highlight bands
	 * and the start handle bar. They are assigned in the constructor.
	 */
	private float lineHeight = 0;
	private float lastLineHeight = 0;

	/**
	 * Line and element indices of both selection ends, inclusive at both ends in onDraw and in the
	 * ACTION_UP text extraction.
	 */
	private int startLine = 0;
	private int startChar = 0;
	private int endLine = 0;
	private int endChar = 0;

	/**
	 * Extra pixels added below the highlight bands and around the handle bars.
	 */
	private float handleSize = AppUtils.dpToPx(5.0F);

	public BookSelectTextView(Context context) {
		super(context);
	}

	/**
	 * All setup runs inside one try, so a failure part-way leaves the fields set up to that point
	 * and the view still constructed.
	 */
	public BookSelectTextView(BookActivity readerActivity, BookView bookOriginMenuView, SelectTextCallback selectTextCallback) {
		super(readerActivity);

		this.activity = readerActivity;
		setWillNotDraw(false);
		callback = selectTextCallback;

		ErrorLogger.INSTANCE.appendLog("[READ-F-BRUSH]", false);

		try {
			markBitmap = bookOriginMenuView.bookMarkBitmap;
			pageBitmap = bookOriginMenuView.backgroundBitmap;

			// The selection shows in reverse: font-coloured highlight, text in the page colour.
			bgPaint = new Paint();
			bgPaint.setColor(activity.getSettings().getBorderColor());

			selectPaint = new Paint(activity.getPageLayout().textPaint);
			selectPaint.setColor(activity.getSettings().getFillColor());
			handlePaint = new Paint();
			handlePaint.setColor(0xff9a9a9a);

			pageLayout = activity.getReaderModel().getCurrentState();

			handleGap = AppUtils.dpToPx(2.0F);

			// The night handle icon is used when isClickable is set or padding is 5; the popup
			// theme in ACTION_UP checks only isClickable.
			if (activity.getSettings().isClickable() || activity.getSettings().getPadding() == 5) {
				handleIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_select_bitmap_night);
			} else {
				handleIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_select_bitmap_daytime);
			}

			iconWidth = handleIcon.getWidth();
			iconHeight = handleIcon.getHeight();

			selectedText = "";// 选择的文字
			startLine = pageLayout.getLineCount() / 2;// 开始的行
			startChar = 0;// 开始的字

			PageLine line = pageLayout.getLine(startLine);
			PageElement el = line.getElement(0);
			startX = el.getX();
			startY = el.getY();
			lineHeight = line.getLineHeight();

			endLine = startLine;// 结束的行
			endChar = line.getElementCount() - 1;// 结束的字
			endX = line.getElement(line.getElementCount() - 1).getX() + line.getElement(line.getElementCount() - 1).getWidth();
			endY = line.getY() + line.getLineHeight();
			lastLineHeight = line.getLineHeight();

			postInvalidate();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * popupWindow is cleared only when it is showing, so a popup that exists but is hidden stays
	 * referenced.
	 */
	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 释放内存
	 */
	public final void recycle() {
		// recycle the icon bitmap and drop the reference, then close any open popup.
		if (handleIcon != null) {
			handleIcon.recycle();
			handleIcon = null;
		}

		dismissPopup();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 绘制原始文本结果
		try {
			// A failed background draw is ignored, so the selection and text still draw.
			canvas.drawBitmap(pageBitmap, 0, 0, null);
		} catch (Exception e) {
		}

		try {
			// Highlight shape depends on how many lines are selected. One line gives one
			// rectangle, two lines give a first band from startX to the right content edge and a
			// second from the left padding to endX, and three or more lines add a full-width block
			// between, ending where the last line's band starts at endY minus lastLineHeight.
			if (endLine == startLine) {
				canvas.drawRect(startX, startY, endX, endY + handleSize, bgPaint);
			} else if (startLine + 1 == endLine) {
				canvas.drawRect(startX, startY, activity.getPageLayout().leftPadding + activity.getPageLayout().contentWidth, startY + lineHeight + handleSize, bgPaint);
				canvas.drawRect(activity.getPageLayout().leftPadding, startY + lineHeight + handleSize, endX, endY + handleSize, bgPaint);
			} else {
				canvas.drawRect(startX, startY, activity.getPageLayout().leftPadding + activity.getPageLayout().contentWidth, startY + lineHeight + handleSize, bgPaint);
				canvas.drawRect(activity.getPageLayout().leftPadding, startY + lineHeight + handleSize, activity.getPageLayout().leftPadding + activity.getPageLayout().contentWidth,
						endY - lastLineHeight, bgPaint);
				canvas.drawRect(activity.getPageLayout().leftPadding, endY - lastLineHeight, endX, endY + handleSize, bgPaint);
			}

			ChapterLayout chapterLayout = pageLayout;
			int lineCount = chapterLayout.getLineCount();

			for (int i = 0; i < lineCount; i++) {
				PageLine line = chapterLayout.getLine(i);
				int elCount = line.getElementCount();

				for (int j = 0; j < elCount; j++) {
					// Each element is drawn once, with selectPaint inside the inclusive range and
					// textPaint outside it. For example, on one selected line with startChar 2 and
					// endChar 5, elements 2 to 5 get selectPaint.
					if (i < startLine || i > endLine) {
						// 外面
						line.getElement(j).draw(canvas, activity.getPageLayout().textPaint);
					} else {
						// 选中范围内的行
						if (startLine == endLine) {
							if (j < startChar || j > endChar) {
								line.getElement(j).draw(canvas, activity.getPageLayout().textPaint);
							} else {
								line.getElement(j).draw(canvas, selectPaint);
							}
						} else {
							if (i == startLine) {
								if ((j >= startChar)) {
									line.getElement(j).draw(canvas, selectPaint);
								} else {
									line.getElement(j).draw(canvas, activity.getPageLayout().textPaint);
								}
							} else if (i == endLine) {
								if (j <= endChar) {
									line.getElement(j).draw(canvas, selectPaint);
								} else {
									line.getElement(j).draw(canvas, activity.getPageLayout().textPaint);
								}
							} else {
								line.getElement(j).draw(canvas, selectPaint);
							}
						}
					}
				}
			}

			// 在text的上面绘制 start handle
			canvas.drawRect(startX - handleGap, startY - handleSize, startX, startY + lineHeight + handleSize, handlePaint);
			// The start bar is handleGap wide, just left of startX. Its icon is centred on the bar
			// and sits above the line, lowered 7dp into the bar's top.
			canvas.drawBitmap(handleIcon, startX - handleGap / 2 - iconWidth / 2, startY - handleSize - iconHeight + AppUtils.dpToPx(7.0F), handlePaint);

			// 在text的下面绘制end handle
			canvas.drawRect(endX, endY - lastLineHeight, endX + handleGap, endY + handleSize * 2, handlePaint);
			// The end bar starts at endX, and its icon is centred on it below the line, raised
			// 3dp.
			canvas.drawBitmap(handleIcon, endX + handleGap / 2 - iconWidth / 2, endY + handleSize * 2 - AppUtils.dpToPx(3.0F), handlePaint);

			// 绘制页眉页脚
			{
				// Text longer than pageWidth / smallTextSize characters is cut and "..." is
				// appended. For example, pageWidth 1080 and smallTextSize 36 keep 30 characters.
				String bookName = pageLayout.getChapterId();
				if (bookName.length() > activity.getPageLayout().pageWidth / activity.getPageLayout().smallTextSize) {
					bookName = bookName.substring(0, (int) (activity.getPageLayout().pageWidth / activity.getPageLayout().smallTextSize)) + "...";
				}
				activity.getPageLayout().headerPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(bookName, activity.getPageLayout().leftPadding, activity.getPageLayout().marginTop + activity.getPageLayout().smallTextSize, activity.getPageLayout().headerPaint);

				String chapterName = pageLayout.getRevision().getNote();
				// Footer text is allowed only the width left after footerMaxWidth, divided by
				// footerTextSize, before it is cut the same way.
				if (chapterName.length() > (activity.getPageLayout().pageWidth - activity.getPageLayout().footerMaxWidth) / activity.getPageLayout().footerTextSize) {
					chapterName = chapterName.substring(0, (int) ((activity.getPageLayout().pageWidth - activity.getPageLayout().footerMaxWidth) / activity.getPageLayout().footerTextSize)) + "...";
				}
				activity.getPageLayout().footerPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(chapterName, activity.getPageLayout().leftPadding, activity.getPageLayout().pageHeight - activity.getPageLayout().marginTop, activity.getPageLayout().footerPaint);

				// 进度、时间
				String pos = pageLayout.getPercentText() + "  " + timeFormat.format(new Date());
				// footerPaint is shared by the left and right footer text, so its alignment is
				// reset before each draw.
				activity.getPageLayout().footerPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(pos, activity.getPageLayout().pageWidth - activity.getPageLayout().rightPadding, activity.getPageLayout().pageHeight - activity.getPageLayout().marginTop ,
						activity.getPageLayout().footerPaint);

				// 如果当前页是书签页
				try {
					// The bookmark bitmap is placed at the top, 20dp in from the right edge; it
					// has its own try, so a failure here is printed on its own.
					if (pageLayout.isBookmarked()) {
						canvas.drawBitmap(markBitmap, activity.getPageLayout().pageWidth - markBitmap.getWidth() - AppUtils.dpToPx(20.0F), 0, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns true, so this view keeps receiving the rest of the gesture; any exception is
	 * printed and swallowed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Touches are ignored while the current layout is missing or has no lines.
			if (activity.getReaderModel().getCurrentState() == null || activity.getReaderModel().getCurrentState().getLineCount() == 0) {
				return true;
			}

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// 确保移动前关闭弹出菜单
					dismissPopup();
					// 是否在start上 或者 end下 按下
					if ((int) event.getY() < endY) {
						// A press above the current bottom of the selection moves the start
						// handle; a press at or below it moves the end handle.
						handleDragging = true;
					} else {
						handleDragging = false;
					}
				}
					break;

				case MotionEvent.ACTION_MOVE: {
					float x = event.getX();

					float y = event.getY();

					if (handleDragging) {
						// 调整start
						if (y > this.endY) {
							// The start handle cannot go below the end line's bottom.
							y = this.endY;
						}

						// lastLinePos holds the previous line's bottom, so a y in the gap between
						// two lines goes to the lower line.
						float lastLinePos = -1;

						// 逐行查找
						for (int i = 0; i < pageLayout.getLineCount(); i++) {
							PageLine line = pageLayout.getLine(i);

							if (y > lastLinePos && y <= line.getY() + line.getLineHeight()) {
								// 在这里
								startY = line.getY();
								startLine = i;

								if (endLine == i) {
									// 在同一行
									if (endChar == 0) {
										// When the end is at element 0 there is nothing before it,
										// so the start collapses onto it.
										startX = line.getElement(endChar).getX();
										startChar = endChar;
										break;
									}

									// A touch right of the element just before endChar also
									// collapses the start onto endChar.
									if (x > line.getElement(endChar - 1).getX() + line.getElement(endChar - 1).getWidth()) {
										startX = line.getElement(endChar).getX();
										startChar = endChar;
										break;
									}
									// 找x
									float lastPos = -1f;

									// Only elements before endChar are searched, and a gap counts
									// toward the element after it. For elements spanning 0–20 and
									// 20–40, x = 25 gives startChar 1.
									for (int j = 0; j < endChar; j++) {
										PageElement c = line.getElement(j);

										if (x > lastPos && x <= c.getX() + c.getWidth()) {
											startX = c.getX();
											startChar = j;
											break;
										}

										lastPos = c.getX() + c.getWidth();
									}
								} else {
									// 不在同一行
									PageElement c = line.getElement(line.getElementCount() - 1);

									// On a line above the end line, x at or past the last
									// element's left edge picks the last element.
									if (x >= c.getX()) {
										startX = c.getX();
										startChar = line.getElementCount() - 1;
										break;
									}

									// 找x
									float lastPos = -1f;

									for (int j = 0; j < line.getElementCount(); j++) {
										c = line.getElement(j);

										if (x > lastPos && x <= c.getX() + c.getWidth()) {
											startX = c.getX();
											startChar = j;
											break;
										}

										lastPos = c.getX() + c.getWidth();
									}
								}

								break;
							}

							lastLinePos = line.getY() + line.getLineHeight();
						}

					} else {
						// 调整end
						if (y < this.startY) {
							// The end handle cannot go above the start line's top.
							y = this.startY;
						}

						// 逐行查找
						for (int i = pageLayout.getLineCount() - 1; i >= 0; i--) {
							// Lines are scanned bottom-up, so the lowest line whose top is at or
							// above y takes the end.
							PageLine line = pageLayout.getLine(i);

							if (y >= line.getY()) {
								// 在这里
								endLine = i;
								endY = line.getY() + line.getLineHeight();

								if (startLine == i) {
									// 在同一行
									if (startChar == line.getElementCount() - 1) {
										// When the start is the last element of the line, the end
										// collapses onto it.
										endX = line.getElement(startChar).getX() + line.getElement(startChar).getWidth();
										endChar = startChar;
										break;
									}

									// A touch left of the element after startChar keeps a
									// one-element selection.
									if (x < line.getElement(startChar + 1).getX()) {
										endX = line.getElement(startChar).getX() + line.getElement(startChar).getWidth();
										endChar = startChar;
										break;
									}

									// 找x
									for (int j = line.getElementCount() - 1; j > startChar; j--) {
										// Scanning runs right to left down to startChar + 1, and
										// the first element whose left edge is at or left of x
										// becomes the end. With startChar 0 and elements starting
										// at 0, 20 and 40, x = 30 gives endChar 1.
										PageElement c = line.getElement(j);

										if (x >= c.getX()) {
											endX = c.getX() + c.getWidth();
											endChar = j;
											break;
										}
									}
								} else {
									// 不在同一行
									PageElement c = line.getElement(0);

									// On a line below the start line, x at or left of the first
									// element's left edge ends the selection on element 0.
									if (x <= c.getX()) {
										endX = c.getX() + c.getWidth();
										endChar = 0;
										break;
									}

									for (int j = line.getElementCount() - 1; j >= 0; j--) {
										c = line.getElement(j);

										if (x >= c.getX()) {
											endX = c.getX() + c.getWidth();
											endChar = j;
											break;
										}
									}
								}

								break;
							}
						}
					}

					// Redraw after each move so the bands and handles follow the finger.
					postInvalidate();
				}
					break;

				case MotionEvent.ACTION_UP: {

					// Only TextChar and TextElement elements add text. Other element
					// types inside the range are skipped.
					StringBuffer sb = new StringBuffer();

					// Elements are read in the same inclusive ranges onDraw highlights: from
					// startChar to endChar on one line, otherwise from startChar to the line end,
					// whole middle lines, and then 0 to endChar.
					if (startLine == endLine) {
						// 几个字
						PageLine line = pageLayout.getLine(startLine);

						for (int i = startChar; i <= endChar; i++) {
							PageElement e = line.getElement(i);

							if (e instanceof TextChar) {
								sb.append(((TextChar) e).getChar());
							} else if (e instanceof TextElement) {
								sb.append(((TextElement) e).getText());
							}
						}
					} else {
						for (int i = startLine; i <= endLine; i++) {
							PageLine line = pageLayout.getLine(i);

							if (i == startLine) {
								// start
								for (int j = startChar; j < line.getElementCount(); j++) {
									PageElement e = line.getElement(j);

									if (e instanceof TextChar) {
										sb.append(((TextChar) e).getChar());
									} else if (e instanceof TextElement) {
										sb.append(((TextElement) e).getText());
									}
								}
							} else if (i == endLine) {
								// end
								for (int j = 0; j <= endChar; j++) {
									PageElement e = line.getElement(j);

									if (e instanceof TextChar) {
										sb.append(((TextChar) e).getChar());
									} else if (e instanceof TextElement) {
										sb.append(((TextElement) e).getText());
									}
								}
							} else {
								// mid
								for (int j = 0; j < line.getElementCount(); j++) {
									PageElement e = line.getElement(j);

									if (e instanceof TextChar) {
										sb.append(((TextChar) e).getChar());
									} else if (e instanceof TextElement) {
										sb.append(((TextElement) e).getText());
									}
								}
							}
						}
					}

					// Stored in a package-visible field; both button listeners receive this view.
					selectedText = sb.toString();

					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}

					// 展现弹出框
					View parent = View.inflate(activity, R.layout.dialog_selecttext_layout, null);
					// A new popup is inflated for each finger lift, after any previous one is
					// dismissed.
					popupWindow = new PopupWindow(parent, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

					Button btn1 = (Button) parent.findViewById(R.id.dialog_selecttext_layout_btn_1);
					btn1.setOnClickListener(new ShareSelectClickListener(BookSelectTextView.this));
					Button btn2 = (Button) parent.findViewById(R.id.dialog_selecttext_layout_btn_2);
					btn2.setOnClickListener(new MessageSelectClickListener(BookSelectTextView.this));
					final ImageView seperate = (ImageView) parent.findViewById(R.id.dialog_selecttext_layout_seperate);
					final ImageView angle = (ImageView) parent.findViewById(R.id.dialog_selecttext_layout_angle);
					final View upon = parent.findViewById(R.id.dialog_selecttext_layout_upon);

					// Row 6 of menuDialogThemes is the isClickable theme. Column 0 is the panel
					// background, 1 the pointer image and 2 the button text colour.
					if (activity.getSettings().isClickable()) {
						seperate.setImageResource(R.drawable.bg_dialog_selecttext_line_night);
						btn1.setTextColor(ReaderThemeResources.menuDialogThemes[6][2]);
						btn2.setTextColor(ReaderThemeResources.menuDialogThemes[6][2]);
						angle.setImageResource(ReaderThemeResources.menuDialogThemes[6][1]);
						upon.setBackgroundResource(ReaderThemeResources.menuDialogThemes[6][0]);
					} else {
						seperate.setImageResource(R.drawable.bg_dialog_selecttext_line_daytime);
						int index = activity.getSettings().getPadding();
						// A padding of 6 or more falls back to row 0, so the day theme never
						// reaches row 6.
						if (index >= 6) {
							index = 0;
						}
						btn1.setTextColor(ReaderThemeResources.menuDialogThemes[index][2]);
						btn2.setTextColor(ReaderThemeResources.menuDialogThemes[index][2]);
						angle.setImageResource(ReaderThemeResources.menuDialogThemes[index][1]);
						upon.setBackgroundResource(ReaderThemeResources.menuDialogThemes[index][0]);
					}

					// The popup is placed at startX and four marginTops above startY. For example,
					// startY 300 and marginTop 40 give y 140; a result at or below 0 uses
					// headerBlockHeight instead.
					int dpPos = (int) startX;
					int spPos = (int) (startY - (activity.getPageLayout().marginTop << 2));
					popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, dpPos, spPos <= 0 ? activity.getPageLayout().headerBlockHeight : spPos);
					popupWindow.update();
				}
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
}
