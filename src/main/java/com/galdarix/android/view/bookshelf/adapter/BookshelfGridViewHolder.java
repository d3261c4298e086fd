/*
 * Caches the views of one bookshelf grid cell, kept in the cell's tag, so a recycled cell need not
 * look them up again.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;
import android.widget.TextView;

final class BookshelfGridViewHolder {
    View coverView;
    View deleteChildView;
    View updateView;
    View recentlyReadView;
    View shadowView;
    View loadingShadowView;
    View downloadView;
    View presetIconView;
    TextView nameText;
    TextView allBookText;
    TextView chapterNameText;
    View bookNameView;
    View favoriteView;
}
