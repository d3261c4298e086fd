/*
 * Shows the stored view once an Observable reports a value equal to that view's tag, then
 * unregisters itself so it acts at most once.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.app.Activity;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * 画面上更新标记对应的observer类
 */
final class ShelfCoverObserver implements Observer {

	final View coverView;
	private BookshelfExpandableAdapter owner;

	/**
	 * 构造函数
	 * 
	 * @param view
	 */
	ShelfCoverObserver(BookshelfExpandableAdapter owner_, View view) {
		super();
		owner = owner_;
		coverView = view;
	}

	/**
	 * Observable对象的通知
	 */
	@Override
	public final void update(Observable observable, Object data) {
		// 与View的tag比较
		String status = data.toString();
		// data.toString() is compared with the tag. The change is posted with runOnUiThread so it
		// happens on the UI thread, whatever thread sends the notification.
		if (status.equals(coverView.getTag())) {
			// 显示更新标记
			((Activity) owner.context)
					.runOnUiThread(new ShowCoverRunnable(this));
			// 从observerable对象删除自己
			observable.deleteObserver(this);
		}
	}
}
