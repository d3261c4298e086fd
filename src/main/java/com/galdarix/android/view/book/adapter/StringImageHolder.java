/*
 * Caches the text and image views of one string-image row.
 */
package com.galdarix.android.view.book.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class StringImageHolder
{
    TextView textView = null;
    ImageView imageView = null;
}
