package com.galdarix.android.view.reader.view;

import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.android.view.reader.view.animation.PageSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL page view that BookActivity picks when the short screen side is 480 pixels
 * or more. No GL renderer runs here: the pages are drawn and turned by the Canvas view it extends,
 * gl stays null and the page textures hold nothing to delete.
 */
public final class BookView3D extends BookView2D {

	GL10 gl = null;

	PageSprite firstPageTexture = new PageSprite();
	PageSprite secondPageTexture = new PageSprite();
	PageSprite thirdPageTexture = new PageSprite();

	public BookView3D(BookActivity activity) {
		super(activity);
	}

	@Override
	public void onPause() {
		// Both tasks run directly on the calling thread, the refresh first and then the texture
		// release; neither is posted or started separately.
		new BookView3DRefreshTask(this).run();
		new BookView3DTextureReleaseTask(this).run();
	}
}
