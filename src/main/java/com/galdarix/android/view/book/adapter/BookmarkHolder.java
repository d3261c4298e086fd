/*
 * Caches the four child views of a bookmark row so a recycled row skips repeated lookups.
 */
package com.galdarix.android.view.book.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BookmarkHolder
{
    TextView chapterView = null;
    TextView contentView = null;
    TextView timeView = null;
    ImageView deleteView = null;
}
