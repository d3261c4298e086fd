package com.galdarix.android.view.reader.view.animation;

import android.graphics.Bitmap;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL textured page mesh that CurlAnimation moves. No GL renderer runs here (see
 * BookView3D), so it holds only the alpha (0..100), visibility and texture id that its callers
 * read, and draws nothing.
 */
public final class PageSprite {

	/**
	 * Starts fully opaque on the 0..100 scale.
	 */
	public int alpha = 100;

	public boolean visible = false;

	/**
	 * A single slot, returned as the array itself so callers can write an id into it.
	 */
	private final int[] textureIds = new int[1];

	public int[] getTextureIds() {
		return textureIds;
	}

	public void setRect(RectF rect) {
	}

	public void setBitmap(Bitmap bitmap) {
	}

	public void setClipRect(RectF rect) {
	}

	public void buildMesh() {
	}

	public void updateMesh() {
	}

	public void refresh() {
	}

	public void drawGl(GL10 gl) {
	}
}
