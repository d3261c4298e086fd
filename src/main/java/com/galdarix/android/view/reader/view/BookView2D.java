package com.galdarix.android.view.reader.view;

import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.android.view.reader.view.animation.PageAnimation;
import com.galdarix.android.view.reader.view.animation.PageCurlAnimation;
import com.galdarix.android.view.reader.view.animation.ScrollAnimation;

/**
 * Page view drawn on a Canvas: flip mode 0 curls the page, flip mode 1 slides or cross-fades it.
 */
public class BookView2D extends BookView {

	public BookView2D(BookActivity activity) {
		super(activity);
	}

	@Override
	PageAnimation createTouchHandler(int width, int height) {
		PageAnimation animation;
		// A getMinSize value of 0 selects the page curl, painted with the layout's fill colour;
		// any other value selects the slide animation.
		if (bookActivity.getSettings().getMinSize() == 0) {
			animation = new PageCurlAnimation(width, height, bookActivity.getPageLayout().fillColor);
		} else {
			animation = new ScrollAnimation(width, height);
		}
		// The listener is set before the animation is returned, so page events reach this view
		// from the first touch.
		animation.setListener(new BookView2DPageListener(this));
		return animation;
	}
}
