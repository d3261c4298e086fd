/*
 * Holds references to the views of one grid cell; it has no behaviour of its own.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;
import android.widget.TextView;

final class GridCellHolder
{
	TextView coverView;
	TextView deleteView;
	View recentView;
	View updateView;
	View shadowView;
	View downloadView;
	TextView percentView;
	TextView titleView;
}
