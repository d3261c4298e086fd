/*
 * A vertical layout that collapses and expands its first child, a header, by scrolling itself
 * between 0 and the header height. It does this in step with a list found at child 1 → its child 1
 * → its child 0. It measures itself taller by the header height so the list fills the space once
 * the header is scrolled away. onInterceptTouchEvent takes over vertical drags past touchSlop
 * while the list sits at its top, and onTouchEvent then scrolls with clamping. When an upward drag
 * hides the header exactly, the next event is re-sent as ACTION_DOWN so the children begin a fresh
 * gesture. The "bookshelfLayoutTop" preference restores the collapsed state on the first layout.
 */
package com.galdarix.android.view.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;

/**
 * 与AbsListView做交互，显示或隐藏上面的headerview
 * 
 */
public class BookshelfLinearLayout extends LinearLayout {


	private AbsListView listView;
	/**
	 * Only the two-argument constructor sets this. With the one-argument constructor it stays 0,
	 * so any movement passes the slop test.
	 */
	private int touchSlop;

	// y轴最后一次移动的位置
	private float lastTouchY;
	private View headerView;
	// 标记当展开后，用户重新点击时，是否为拦截状态（即没有发送ACTOIN_DOWN）
	// 1拦截
	// 0不拦截
	private int interceptState = 0;

	/**
	 * Set when an upward drag reaches exactly the header height, and consumed by the next
	 * dispatchTouchEvent.
	 */
	private boolean pendingDownEvent;

	public BookshelfLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = AppUtils.dpToPx(10.0F);
	}

	public BookshelfLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The next event is sent as a DOWN copy so the children receive a proper gesture start
		// after this layout has stopped scrolling.
		if(pendingDownEvent){
			MotionEvent obtain = MotionEvent.obtain(ev);
			obtain.setAction(MotionEvent.ACTION_DOWN);
			pendingDownEvent = false;
			return super.dispatchTouchEvent(obtain);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 
	 * 列表滚动到顶部时拦截滑动，交由onTouchEvent折叠或展开头部
	 * 
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveY = ev.getY();
			// lastTouchY advances only once the slop is exceeded, so several small moves add up
			// until they cross it.
			boolean moveEnough = ((int) Math.abs(moveY - lastTouchY)) > touchSlop;
			if(moveEnough){
				int currentScoollY = getScrollY();
				if (listView != null) {
					// The list counts as at its top when its first item is visible and flush with
					// the top edge.
					if (listView.getChildCount() > 0
							&& listView.getFirstVisiblePosition() == 0
							&& listView.getChildAt(0).getTop() == 0) {
						// A negative difference is the finger moving up. Dragging up while the
						// header is still partly visible is intercepted to collapse it; once the
						// header is fully hidden, super is given a DOWN copy instead.
						if (ev.getY() - lastTouchY < 0) {
							if (currentScoollY < headerView.getHeight()) {
								interceptState = 1;
								return true;
							}else{
								MotionEvent obtain = MotionEvent.obtain(ev);
								obtain.setAction(MotionEvent.ACTION_DOWN);
								return super.onInterceptTouchEvent(obtain);
							}
						} else if (ev.getY() - lastTouchY > 0) {
							// Scrolling is clamped at 0 by onTouchEvent, so a downward drag with
							// the list at its top is intercepted to expand the header.
							if (currentScoollY >= 0) {
								interceptState = 1;
								return true;
							}
						}
					}
				}
				lastTouchY = moveY;
			}
			break;
		}
		flag = super.onInterceptTouchEvent(ev);
		return flag;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		headerView = getChildAt(0);
		
		boolean bookshelfLayoutTop = PreferenceStore
				.getAppBoolean("bookshelfLayoutTop", false);
		// This restore happens only before listView is first found, that is, on the first layout
		// pass.
		if (bookshelfLayoutTop && listView == null) {
			scrollTo(0, headerView.getHeight());
		}

		// Assumes this exact child structure; a different layout would fail the casts or
		// getChildAt lookups.
		FrameLayout viewGroup = (FrameLayout) getChildAt(1);
		listView = (AbsListView) ((FrameLayout) viewGroup.getChildAt(1))
				.getChildAt(0);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int headerHeight = getChildAt(0).getMeasuredHeight();
		// Adding to the raw spec raises its size bits while keeping its mode. For example, an 800
		// px spec plus a 120 px header measures at 920 px in the same mode.
		int measureSpec = heightMeasureSpec + headerHeight;
		int height = MeasureSpec.getSize(measureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, mode);
		super.onMeasure(widthMeasureSpec, heightSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches this method marks the collapsed state as persisted.
		PreferenceStore.putAppBoolean("bookshelfLayoutTop", true);
		// When not already intercepting, the same top-of-list test decides whether to start; moves
		// within the slop are consumed without scrolling.
		if (interceptState != 1) {

			float x = event.getY();
			boolean moveEnough = ((int) Math.abs(x - lastTouchY)) > touchSlop;
			if (moveEnough) {

				int currentScoollY = getScrollY();

				if (listView != null) {
					if (listView.getChildCount() > 0
							&& listView.getFirstVisiblePosition() == 0
							&& listView.getChildAt(0).getTop() == 0) {
						if (event.getY() - lastTouchY < 0) {
							if (currentScoollY < headerView.getHeight()) {
								interceptState = 1;
							}else{
								MotionEvent obtain = MotionEvent.obtain(event);
								obtain.setAction(MotionEvent.ACTION_DOWN);
								return super.onTouchEvent(obtain);
							}
						}
					}
				}
			}else{
				return true;
			}
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int currentScoollY = getScrollY();
			// A positive deltaY means the finger moved up. Down case: with scrollY 30 and deltaY
			// -50, the layout scrolls by -30 to stop at 0. Up case: with a 120 header, scrollY 100
			// and deltaY 40, deltaY is clamped to 20, which equals the remainder, so
			// pendingDownEvent is set and the scroll stops at 120.
			int deltaY = (int) (lastTouchY - event.getY());
			int headerHeight = headerView.getHeight();
			if (deltaY < 0) { // 向下.
				if (currentScoollY > 0) {
					scrollBy(0, -deltaY > currentScoollY ? -currentScoollY
							: deltaY);
				}
			} else if (deltaY > 0) { // 向上.
				if (currentScoollY < headerHeight) {
					if(deltaY > headerHeight - currentScoollY){
						deltaY = headerHeight - currentScoollY;
					}
					if(deltaY == headerHeight - currentScoollY){
						pendingDownEvent = true;
					}
					scrollBy(0, deltaY);
				}

			}
			lastTouchY = event.getY();

			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger ends the intercepted drag, so the next gesture is judged from
			// scratch.
			if (interceptState == 1) {
				interceptState = 0;
			}
			break;
		}
		return true;
	}

}
