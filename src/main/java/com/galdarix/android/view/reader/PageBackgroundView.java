/*
 * Overlay drawn above the page view with the layout fill colour and the page view's background
 * bitmap; BookActivity creates it only for the 3D view and removes it through hideOverlay.
 */
package com.galdarix.android.view.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * 自定义背景图片
 */
final class PageBackgroundView extends View {

	private BookActivity activity;

	/**
	 * 定义背景视图
	 * 
	 * @param activity
	 *            BookActivity
	 * @param context
	 *            Context
	 */
	PageBackgroundView(BookActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/**
	 * 重绘
	 */
	@Override
	public final void draw(Canvas canvas) {

		super.draw(canvas);

		// Fills with the layout colour first so areas the bitmap does not cover, or every area
		// when it is null, still show that colour.
		canvas.drawColor(activity.pageLayout.fillColor);

		if (activity.bookView.backgroundBitmap != null) {
			canvas.drawBitmap(activity.bookView.backgroundBitmap, 0, 0, null);
		}
	}
}
