/*
 * Keeps the views of one grid cell, looked up once at inflation and stored in the cell's tag by
 * ShelfGridAdapter for reuse.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 子View的ViewHolder
 */
final class ShelfGridViewHolder {
	/**
	 * 封面
	 */
	View cover;
	/**
	 * 删除按钮
	 */
	View deleteButton;
	/**
	 * 背景
	 */
	View coverBackground;
	/**
	 * 更新按钮
	 */
	View updateIcon;
	/**
	 * 书名
	 */
	TextView nameText;
    TextView incNameText;
    ImageView presetIcon;

}
