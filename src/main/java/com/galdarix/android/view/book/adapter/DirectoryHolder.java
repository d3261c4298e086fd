/*
 * Caches a directory row's text label, download label and two icons for recycling.
 */
package com.galdarix.android.view.book.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class DirectoryHolder
{
    TextView contentView = null;
    TextView downView = null;
    ImageView vipIcon = null;
    ImageView leftIcon = null;
}
