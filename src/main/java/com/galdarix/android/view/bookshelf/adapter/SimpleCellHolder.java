/*
 * Holds the name and cover views of one simple cell.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;
import android.widget.TextView;

final class SimpleCellHolder
{
	TextView nameView;
	View coverView;
}
