package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * 简单的TextView ViewHolder
 */
final class ShelfTextViewHolder {
	/**
	 * 显示文字的view
	 */
	TextView text;
	/**
	 * 整个view
	 */
	View view;
}
