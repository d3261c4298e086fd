/*
 * Forwards a click to BookFavoritesView's delete confirmation with the page and item indexes fixed
 * at construction.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

import com.galdarix.android.view.bookshelf.BookFavoritesView;

final class PositionClickListener implements View.OnClickListener
{
	private int pageIndex;
	private int itemIndex;
	
	PositionClickListener(int pageIndex, int itemIndex)
	{
		this.pageIndex = pageIndex;
		this.itemIndex = itemIndex;
	}
	
	@Override
	public final void onClick(View v)
	{
		BookFavoritesView.getInstance().confirmDeleteItem(pageIndex, itemIndex);
	}

}
