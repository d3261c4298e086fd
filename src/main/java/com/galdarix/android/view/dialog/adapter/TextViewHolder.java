package com.galdarix.android.view.dialog.adapter;

import android.widget.TextView;

/**
 * Caches a row's TextView in the row's tag, so a reused row skips the lookup.
 */
final class TextViewHolder {

	TextView textView = null;

}
