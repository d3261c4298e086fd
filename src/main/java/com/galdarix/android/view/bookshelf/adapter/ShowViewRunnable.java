/*
 * Makes the observer's tag view visible when run; TagMatchObserver posts it to the UI thread.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.view.View;

final class ShowViewRunnable implements Runnable
{
	private TagMatchObserver observer;
	
	ShowViewRunnable(TagMatchObserver observer)
	{
		this.observer = observer;
	}
	
	@Override
	public final void run()
	{
		if (observer.tagView != null)
			observer.tagView.setVisibility(View.VISIBLE);
	}
}
