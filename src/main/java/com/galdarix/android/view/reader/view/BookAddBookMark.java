/*
 * Draws the pull-down bookmark screen: a tiled background, a rotating arrow with a hint, the
 * current page shifted down by the drag, and the bookmark ribbon. The constructor copies the page
 * background and redraws the page's lines, title and footer onto that copy. handleTouch turns a
 * vertical drag, scaled down by three, into offsets, hint text and fade or rotation targets, and
 * on release picks one of four actions. onDraw steps the fade and arrow animations. After release
 * it instead slides everything back up, and once pageOffset reaches zero it posts a BookMarkTask
 * saying whether to add or delete. Until release, onTouchEvent forwards move and up events to the
 * activity's book view.
 */
package com.galdarix.android.view.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.android.view.reader.layout.ChapterLayout;
import com.galdarix.android.view.reader.layout.PageLine;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加书签view
 *
 */
public class BookAddBookMark extends View {
    BookActivity activity;
    private int viewWidth;
    private int viewHeight = 0; // 视图高
    
    private float textSize = 0;// 书签提示文字大小
    private String tipText = "";// 当前提示
    
    private Bitmap addBgBitmap = null;// 添加书签背景图片
    private Bitmap pageBitmap = null;// 书签图片
    private Bitmap delBitmap = null;// 删除书签图片
    private Bitmap arrowBitmap = null;// 添加书签箭头图片
    private Paint shadowPaint = null;// 书签透明变化画笔
    
    /**
     * Ribbon alpha, kept between 0 and 255; onDraw moves it by 50 per frame while fadeState is
     * non-zero.
     */
    private int shadowAlpha = 0; // 书签透明度 0-255
    private int fadeState = 0; // 书签渐变 0:无状态 -1:渐隐 1:渐显
    
    private Matrix rotateMatrix = null; // 矩阵
    private Matrix savedMatrix = null;
    
    /**
     * Moves by 36 degrees per frame between 0 and 180, so a full flip takes five frames.
     */
    private float arrowAngle = 0f; // 箭头旋转角度
    private int rotateState = 0; // 箭头旋转状态 0：无 -1:朝下 1:朝上

    private boolean hasBookmark = false; // 当前页是否带书签
    
    private Paint bgPaint = null; // 页面文字画笔
	private Paint textPaint = null; // 书签文字画笔
    
    private float pageOffset = 0; // 当前页滑动偏移长度
    /**
     * Set to a third of the view height, so the page can slide down at most that far.
     */
    private float maxPageOffset = 0; // 最大偏移长度
    
    private float bitmapY = 0f; // 图片上下移动长度
    private float bitmapX = 0f; // 图片左右移动长度
    /**
     * Only assigned when the page has no bookmark; otherwise it stays 0, which is where the
     * visible ribbon rests.
     */
    private float bitmapStartY = 0f; // 图片上下移动初始长度
	
    private float textY = 0f; // 文字y坐标
    private float textX = 0f; // 文字x坐标
    private float textStartY = 0f; // 文字上下移动初始长度
	private float textMaxY = 0f; // 文字上下移动最大长度
    
	/**
	 * -1 means no anchor yet. It is not set back to -1 here, so the first touch anchors every
	 * later move and release.
	 */
	private float touchStartY = -1; // 开始点击y坐标
    private float pageBitmapHeight = 0; // 书签图片高度
    private float releaseThreshold = 0f; // 松开屏幕参考高度
    
    /**
     * Set on ACTION_UP and not cleared here. Once true, onDraw runs the slide-back animation and
     * onTouchEvent stops forwarding events.
     */
    private boolean dragging = false;// 是否松开屏幕
	private int actionType = 0;// 松开后的动作 0:添加书签 1:取消添加 2:删除书签 3:取消删除
	
    /**
     * Distance the page slides back per frame after release; handleTouch raises it to a fifth of
     * the release drag when that is larger.
     */
    private float dragStep = AppUtils.dpToPx(20);

    /**
     * A mutable copy of the page background, so the constructor can draw the page content onto it.
     */
    private Bitmap pageSnapshot;
    private Bitmap shadowBitmap = null;// 阴影图片

    public BookAddBookMark(Context context) {
        super(context);
    }

    public BookAddBookMark(BookActivity activity, BookView view) {
        super(activity);
        this.activity = activity;
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);

        // Any failure during setup is printed and swallowed, so fields not yet assigned keep their
        // defaults.
        try {
        	pageBitmap = view.bookMarkBitmap;
        	// Canvas can only draw onto a mutable bitmap, hence the mutable ARGB_8888 copy.
        	pageSnapshot = view.backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
        	// drawPages uses this copy of the page text paint to redraw every line element.
        	bgPaint = new Paint(activity.getPageLayout().textPaint);
        	
        	Paint pageNumberPaint = new Paint(activity.getPageLayout().footerPaint);
        	
            // 书签提示文字画笔
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(0xff8a8a8a);
            textSize = AppUtils.dpToPx(15);
            textPaint.setTextSize(textSize);
        	
            viewWidth = (int)activity.getPageLayout().pageWidth;
            viewHeight = (int)activity.getPageLayout().pageHeight;
            hasBookmark = activity.getReaderModel().getCurrentState().isBookmarked();
            // The reader's clickable setting chooses between two background drawables.
            if (activity.getSettings().isClickable()) {
                addBgBitmap = BitmapFactory
                        .decodeResource(this.getResources(), R.drawable.book_mark_add_bg_n);
            } else {
                addBgBitmap = BitmapFactory
                        .decodeResource(this.getResources(), R.drawable.book_mark_add_bg);
            }
            delBitmap = BitmapFactory
                    .decodeResource(this.getResources(), R.drawable.book_mark_del_down);
            arrowBitmap = BitmapFactory
            		.decodeResource(this.getResources(), R.drawable.book_mark_arraw_down);
            shadowBitmap = BitmapFactory
    				.decodeResource(this.getResources(), R.drawable.push_add_mark_shadow);
            shadowPaint = new Paint();
            // A bookmarked page starts with the ribbon fully opaque and the delete hint; otherwise
            // the ribbon is transparent and the add hint is shown.
            if (hasBookmark) {
                shadowAlpha = 255;
                shadowPaint.setAlpha(shadowAlpha);
                tipText = "下拉删除书签";
            } else {
                shadowAlpha = 0;
                shadowPaint.setAlpha(shadowAlpha);
                tipText = "下拉添加书签";
            }

            rotateMatrix = new Matrix();
            arrowAngle = 0f;

            pageBitmapHeight = pageBitmap.getHeight();
            releaseThreshold = pageBitmapHeight;

            pageOffset = 0;

            // Integer division happens before the float assignment; for example, a height of 1280
            // gives 426.
            maxPageOffset = viewHeight / 3;

            // Places the ribbon 20dp in from the right edge.
            bitmapX = viewWidth - pageBitmap.getWidth() - AppUtils.dpToPx(20);
            // textMaxY centres the hint text in the ribbon height, and the text starts one ribbon
            // height above that. For example, a 120px ribbon with 45px text gives textMaxY 37.5
            // and a start of -82.5.
            textMaxY = (pageBitmapHeight - textSize) / 2;
            textY = textMaxY - pageBitmapHeight;
            textStartY = textY;
            // Right-aligns the hint 20dp left of the ribbon. The width is measured only for the
            // first hint, so later hints keep the same x.
            textX = bitmapX
					- textPaint.measureText(tipText, 0, tipText.length())
					- AppUtils.dpToPx(20);

            // Without a bookmark the ribbon is hidden above the top by its own height, and it
            // slides down as the user drags.
            if (hasBookmark) {
                bitmapY = 0;
            } else {
                bitmapY = -pageBitmapHeight;
                bitmapStartY = -pageBitmapHeight;
            }
            
            // The title and footer are drawn onto the snapshot so it matches the live page.
            Canvas canvasNew = new Canvas(pageSnapshot);
        	drawPages(canvasNew, activity.getReaderModel().getCurrentState());
        	
			// 画文章标题
			String title = activity.getReaderModel().getCurrentState().getChapterId();
			// Truncates by character count, treating each character as smallTextSize wide. For
			// example, 720/36 = 20, so a 25-character title becomes its first 20 characters plus
			// "...".
			if (title.length() > activity.getPageLayout().pageWidth
					/ activity.getPageLayout().smallTextSize) {
				title = title.substring(0, (int) (activity.getPageLayout().pageWidth
						/ activity.getPageLayout().smallTextSize))
						+ "...";
			}
			// This changes the alignment on the shared layout paint, and it stays set after this
			// view finishes.
			activity.getPageLayout().headerPaint.setTextAlign(Paint.Align.LEFT);
			canvasNew.drawText(title, activity.getPageLayout().leftPadding,
					activity.getPageLayout().marginTop
							+ activity.getPageLayout().smallTextSize,
					activity.getPageLayout().headerPaint);

			ChapterLayout page = activity.getReaderModel().getCurrentState();

			// 画页脚左侧文字
			String pageNumber = page.getRevision().getNote();
			// The left footer text may only use the width left after footerMaxWidth, counted the
			// same way in characters per footerTextSize.
			if (pageNumber.length() > (activity.getPageLayout().pageWidth 
					- activity.getPageLayout().footerMaxWidth)
					/ activity.getPageLayout().footerTextSize) {
				pageNumber = pageNumber.substring(0,
						(int) ((activity.getPageLayout().pageWidth 
					- activity.getPageLayout().footerMaxWidth)
							/ activity.getPageLayout().footerTextSize))
						+ "...";
			}
			activity.getPageLayout().footerPaint.setTextAlign(Paint.Align.LEFT);
			canvasNew.drawText(pageNumber, activity.getPageLayout().leftPadding,
					activity.getPageLayout().pageHeight - activity.getPageLayout().marginTop,
					activity.getPageLayout().footerPaint);

			// 画页脚右侧信息和时间
			String tp = page.getPercentText() + "  "
					+ new SimpleDateFormat("HH:mm").format(new Date());
			activity.getPageLayout().footerPaint.setTextAlign(Paint.Align.RIGHT);
			canvasNew.drawText(tp,
					activity.getPageLayout().pageWidth - activity.getPageLayout().rightPadding,
					activity.getPageLayout().pageHeight - activity.getPageLayout().marginTop,
					activity.getPageLayout().footerPaint);
			
            postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Draws every element of every line with bgPaint. An exception stops the loop and is printed,
     * keeping whatever was already drawn.
     */
    private void drawPages(Canvas canvas, ChapterLayout page) {
    	try {
			// 画页面所有行
			int lineCount = page.getLineCount();

			for (int i = 0; i < lineCount; i++) {
				PageLine textline = page.getLine(i);

				int pageCount = textline.getElementCount();

				for (int k = 0; k < pageCount; k++) {
					textline.getElement(k).draw(canvas, bgPaint);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Releases the three bitmaps decoded here; pageBitmap belongs to the BookView and is left
     * alone. onDraw reads these bitmaps, so call this only after drawing stops.
     */
    public final void recycleBitmaps() {
        if (addBgBitmap != null) {
            addBgBitmap.recycle();
            addBgBitmap = null;
        }
        if (delBitmap != null) {
            delBitmap.recycle();
            delBitmap = null;
        }
        if (arrowBitmap != null) {
        	arrowBitmap.recycle();
        	arrowBitmap = null;
        }
    }

    /**
     * Always returns true, including when an exception was caught.
     */
    public final boolean handleTouch(final MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A DOWN only anchors the gesture if no anchor exists yet.
                    if (-1 == touchStartY) {
                        touchStartY = event.getY();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // If a MOVE arrives before any DOWN, it becomes the anchor and causes no
                    // movement.
                    if (-1 == touchStartY) {
                        touchStartY = event.getY();
                        break;
                    }
                    // Dividing by three adds resistance: a 300px finger move gives y = 100.
                    float y = (event.getY() - touchStartY) / 3;
                    if (y > 0) {
                        // On a bookmarked page, passing the ribbon height fades the ribbon out,
                        // flips the arrow up and shows the release-to-delete hint. Dragging back
                        // under that height reverses all three.
                        if (hasBookmark) { // 带书签位置移动
                            if (y > pageBitmapHeight) {
                                fadeState = -1;
                                rotateState = 1;
                                tipText = "松开删除书签";
                            } else {
                                fadeState = 1;
                                rotateState = -1;
                                tipText = "下拉删除书签";
                            }
                            // The text follows the drag until it reaches textMaxY; in this branch
                            // the ribbon itself does not move.
                            textY = textStartY + y;
                            if (textY > textMaxY) {
                                textY = textMaxY;
                            }
                            pageOffset = 0 + y;
                            if (pageOffset > maxPageOffset) {
                                pageOffset = maxPageOffset;
                            }
                        } else { // 没带书签位置移动
                            // On a page without a bookmark, passing the ribbon height fades the
                            // ribbon in and shows the release-to-add hint.
                            if (y > pageBitmapHeight) {
                                fadeState = 1;
                                rotateState = 1;
                                tipText = "松开添加书签";
                            } else {
                                fadeState = -1;
                                rotateState = -1;
                                tipText = "下拉添加书签";
                            }
                            // The ribbon slides down from -pageBitmapHeight and stops at 0, flush
                            // with the top.
                            bitmapY = bitmapStartY + y;
                            if (bitmapY > 0) {
                                bitmapY = 0;
                            }
                            textY = textStartY + y;
                            if (textY > textMaxY) {
                                textY = textMaxY;
                            }
                            pageOffset = 0 + y;
                            if (pageOffset > maxPageOffset) {
                                pageOffset = maxPageOffset;
                            }
                        }
                    } else { // 未向下移动
                        // Dragging up or not at all resets the positions; fade and rotation states
                        // are left as they were.
                        bitmapY = bitmapStartY;
                        textY = textStartY;
                        pageOffset = 0;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float dy = (event.getY() - touchStartY) / 3;
                    dragging = true;
                    // Example: a 900px release drag gives dy = 300 and dy/5 = 60, which replaces
                    // dragStep if 60 is more than 20dp.
                    if (dy / 5 > dragStep) {
                        dragStep = dy / 5;
                    }
                    // Four outcomes: 2 is delete, 3 cancels delete, 0 is add and 1 cancels add. A
                    // drag past the ribbon height confirms. Each outcome sets the final alpha and
                    // arrow angle at once and stops the running animations.
                    if (hasBookmark) {
                        if (dy > pageBitmapHeight) {
                            actionType = 2;
                            rotateState = 0;
                            arrowAngle = 180f;
                            fadeState = 0;
                            shadowAlpha = 0;
                            shadowPaint.setAlpha(shadowAlpha);
                        } else {
                            actionType = 3;
                            rotateState = 0;
                            arrowAngle = 0f;
                            fadeState = 0;
                            shadowAlpha = 255;
                            shadowPaint.setAlpha(shadowAlpha);
                        }
                    } else {
                        if (dy > pageBitmapHeight) {
                            actionType = 0;
                            rotateState = 0;
                            arrowAngle = 180f;
                            fadeState = 0;
                            shadowAlpha = 255;
                            shadowPaint.setAlpha(shadowAlpha);
                        } else {
                            actionType = 1;
                            rotateState = 0;
                            arrowAngle = 0f;
                            fadeState = 0;
                            shadowAlpha = 0;
                            shadowPaint.setAlpha(shadowAlpha);
                        }
                    }
                    break;
                }
            }
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
            // Redraws even after a failure so the screen reflects whatever state was reached.
            postInvalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        try {
            // 画添加书签背景界面
            float bufferheight = 0;
            // Tiles the background row by row from the top-left; the last tiles in each direction
            // may run past the view and are clipped.
            while (bufferheight < viewHeight) {
                float bufferwidth = 0;
                while (bufferwidth < viewWidth) {
                    canvas.drawBitmap(addBgBitmap, bufferwidth, bufferheight, null);
                    bufferwidth += addBgBitmap.getWidth();
                }
                bufferheight += addBgBitmap.getHeight();
            }

            // The canvas matrix is captured on the first draw and restored after the arrow so that
            // later drawing is not rotated.
            if (savedMatrix == null) {
                savedMatrix = canvas.getMatrix();
            }
            // The pivot is the arrow's centre: x is half an arrow width right of its left edge,
            // and y matches the vertical offset used when the arrow is drawn. The arrow therefore
            // spins in place.
            rotateMatrix.setRotate(arrowAngle, textX - arrowBitmap.getWidth() / 2
					- AppUtils.dpToPx(4),
                    textY + textSize / 2f + AppUtils.dpToPx(1.5f));
            canvas.setMatrix(rotateMatrix); // 图标旋转

            canvas.drawBitmap(arrowBitmap, textX
					- arrowBitmap.getWidth()
					- AppUtils.dpToPx(4),
                    textY + (textSize - arrowBitmap.getHeight()) / 2f
							+ AppUtils.dpToPx(1.5f), null); // 画添加书签显示箭头
			canvas.setMatrix(savedMatrix);
            // The text baseline sits textSize below textY.
            canvas.drawText(tipText, textX, textY
                    + textSize, textPaint); // 画添加书签文字提示
            // Shadow tiles sit directly above the snapshot's top edge, so they move down with
            // pageOffset.
            if (shadowBitmap != null) { // 阴影
                float bufferwidth = 0;
                while (bufferwidth < viewWidth) {
                    canvas.drawBitmap(shadowBitmap, bufferwidth,
                            pageOffset - shadowBitmap.getHeight(), null);
                    bufferwidth += shadowBitmap.getWidth();
                }
            }
            // Drawn after the hint, so the page covers the hint until it slides down and reveals
            // it.
            canvas.drawBitmap(pageSnapshot, 0f, pageOffset, null);
            // The delete image lies under the ribbon at the same spot, so it shows through as
            // shadowPaint's alpha drops.
            canvas.drawBitmap(delBitmap, bitmapX, bitmapY, null); // 画书签删除界面
            canvas.drawBitmap(pageBitmap, bitmapX, bitmapY, shadowPaint); // 画书签

            // After release, each frame moves up by dragStep until pageOffset reaches 0. The draw
            // then posts a BookMarkTask with true for add (0) or delete (2) and false for either
            // cancel, and requests no further frame.
            if (dragging) {
                if (pageOffset <= 0) {
                    Handler handler = new Handler(activity.getMainLooper());
                    handler.post(new BookMarkTask(this, (actionType == 0 || 2 == actionType)));
                    return;
                }
                // Actions 0 and 3 leave the ribbon where it is; 1 and 2 lift it away with the
                // page. Example: pageOffset 150 with dragStep 60 goes 90, 30, 0, then the next
                // draw posts the task.
                switch (actionType) {
                    case 0:
                    case 3:
                        textY -= dragStep;
                        pageOffset -= dragStep;
                        if (pageOffset < 0) {
                            pageOffset = 0;
                        }
                        break;
                    case 1:
                    case 2:
                        bitmapY -= dragStep;
                        textY -= dragStep;
                        pageOffset -= dragStep;
                        if (pageOffset < 0) {
                            pageOffset = 0;
                        }
                        break;
                }
                postInvalidate();
                return;
            }
            boolean invalidateFlag = false;
            // Fading out steps 255, 205, … 5, then -45, which is clamped to 0. That is six frames,
            // and fading in likewise takes six.
            if (-1 == fadeState) {
            	if (shadowAlpha != 0) {
            		shadowAlpha -= 50;
            		if (shadowAlpha <= 0) {
            			fadeState = 0;
            			shadowAlpha = 0;
            		}
            		shadowPaint.setAlpha(shadowAlpha);
            		invalidateFlag = true;
            	}else{
            		fadeState = 0;
            	}
            } else if (1 == fadeState) {
                if (255 != shadowAlpha) {
                    shadowAlpha += 50;
                    if (shadowAlpha >= 255) {
                        fadeState = 0;
                        shadowAlpha = 255;
                    }
                    shadowPaint.setAlpha(shadowAlpha); // 图片透明度渐显
                    invalidateFlag = true;
                }else{
                	fadeState = 0;
                }
            }
            // Steps of 36 degrees, clamped at 0 and 180, turn the arrow in five frames.
            if (-1 == rotateState) {
            	if(0 != arrowAngle){
                	arrowAngle -= 36;
                	if (arrowAngle <= 0) {
                		rotateState = 0;
                		arrowAngle = 0;
                	}               
                	invalidateFlag = true;
            	}else{
            		rotateState = 0;
            	}
            } else if (1 == rotateState) {
            	if(180 != arrowAngle){
                	arrowAngle += 36;
                	if (arrowAngle >= 180) {
                		rotateState = 0;
                		arrowAngle = 180;
                	}
                	invalidateFlag = true;
            	}else{
            		rotateState = 0;
            	}
            }
            // A new frame is requested only while a fade or rotation actually changed this frame.
            if (invalidateFlag) { // 继续渐变和箭头动画
                postInvalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) { 
    	// Until release, every event is consumed and only MOVE and UP are passed on to the book
    	// view. After release, default View handling applies.
    	if (!dragging) {
        	try {
        		switch(event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                	activity.getBookView().onTouchEvent(event);
                	break;
                default:
                	break;
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	return true;
		}
    	return super.onTouchEvent(event); 
    }

}
