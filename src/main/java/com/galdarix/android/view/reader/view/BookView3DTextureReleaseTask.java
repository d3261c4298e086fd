/*
 * Deletes the GL textures of the three page textures held by a BookView3D. It skips any texture
 * that is null and does nothing when the view has no GL handle.
 */
package com.galdarix.android.view.reader.view;

final class BookView3DTextureReleaseTask implements Runnable {
	
	private BookView3D view;
	
	BookView3DTextureReleaseTask(BookView3D brv) {
		this.view = brv;
	}

	@Override
	public final synchronized void run() {
		try {
			if (view.gl != null) {
				if (view.firstPageTexture != null) {
					// Deletes one name, taken from offset 0 of the id array.
					view.gl.glDeleteTextures(1, view.firstPageTexture.getTextureIds(), 0);
				}
				if (view.secondPageTexture != null) {
					view.gl.glDeleteTextures(1, view.secondPageTexture.getTextureIds(), 0);
				}
				if (view.thirdPageTexture != null) {
					view.gl.glDeleteTextures(1, view.thirdPageTexture.getTextureIds(), 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
