/*
 * Holds the looked-up views of one reading-history row; BookHistoryAdapter stores it in the row's
 * tag and fills it once per inflated view.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;
import android.widget.TextView;

final class HistoryItemViewHolder {
    View coverView;
    View deleteChildView;
    View updateView;
    View recentlyReadView;
    View shadowView;
    View loadingShadowView;
    View downloadView;
    TextView bookNameView;
    TextView nameText;
    TextView allBookText;
    TextView chapterNameText;
    TextView firstLineText;
    TextView timeText;
    TextView percentText;
    View presetIconView;
}
