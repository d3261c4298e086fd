package com.galdarix.android.view.dialog.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's text and marker views in the row's tag, so a reused row skips the lookups.
 */
final class ChoiceViewHolder {

	TextView textView = null;

	ImageView imageView = null;

}
