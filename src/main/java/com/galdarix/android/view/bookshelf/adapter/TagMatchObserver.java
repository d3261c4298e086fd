/*
 * Waits for a notification whose argument's text equals its view's tag. It then shows that view on
 * the UI thread of the owner's context, cast to Activity, and removes itself from that Observable.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.app.Activity;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

final class TagMatchObserver implements Observer
{
	private BookshelfExpandableAdapter2 owner;
	final View tagView;
	
	TagMatchObserver(BookshelfExpandableAdapter2 owner, View tagView)
	{
		this.owner = owner;
		this.tagView = tagView;
	}
	
	@Override
	public final void update(Observable o, Object arg)
	{
		if (arg.toString().equals(tagView.getTag())) 
		{
			Activity activity = (Activity) owner.context;
			activity.runOnUiThread(new ShowViewRunnable(this));
			o.deleteObserver(this);
		}
	}
}
