/*
 * Shows a book as one page image at a time, fetched by index from the static BookReader.parser and
 * centred by drawPage. Index -1 means the cover, and paginate turns it into index 0 when the
 * parser has no cover.
 */
package com.galdarix.android.view.readbook.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.galdarix.android.view.readbook.reader.BookReader;

public final class ImagePageView extends BookPageView {

	private int pageIndex = 1;
	private Bitmap pageImage = null;

	public ImagePageView(BookReader book) {
		super(book);

		this.pageImage = BookReader.parser.getPageImage(this.pageIndex);
	}

	private void paginate() {
		if (BookReader.parser.getCover() != null) {
			this.pageImage = BookReader.parser.getCover();
			this.pageIndex = -1;
		} else {
			this.pageIndex = 0;
			this.pageImage = BookReader.parser.getPageImage(this.pageIndex);
		}
	}

	@Override
	public final void loadPosition(int position) {
		this.pageIndex = position;
		if (this.pageIndex == -1)
			paginate();
		else
			this.pageImage = BookReader.parser.getPageImage(this.pageIndex);
	}

	@Override
	public final void drawPage(Canvas canvas) {
		if (this.pageImage != null) {
			// The image is centred by offset, so one larger than the view gets negative offsets
			// and is cropped on both sides.
			int j = (this.viewHeight - this.pageImage.getHeight()) / 2;
			int i = this.viewWidth / 2 - this.pageImage.getWidth() / 2;
			canvas.drawBitmap(this.pageImage, i, j, null);
		}
	}

	@Override
	public final boolean loadNextPage() {
		boolean success = true;
		try {
			// At the bound the index stays put and true is still returned; only an exception gives
			// false.
			if (this.pageIndex < BookReader.parser.getVersion() - 1) {
				this.pageIndex += 1;
				this.pageImage = BookReader.parser
						.getPageImage(this.pageIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;

	}

	@Override
	public final boolean loadPrevPage() {
		boolean success = true;
		try {
			// The index stops at -1, which goes through paginate, so without a cover it lands back
			// on 0.
			if (this.pageIndex >= 0) {
				this.pageIndex -= 1;
				if (this.pageIndex == -1) {
					paginate();
				} else {
					this.pageImage = BookReader.parser
							.getPageImage(this.pageIndex);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	@Override
	public final int getPageStart() {
		return this.pageIndex;
	}

	@Override
	public final String getFirstLine() {
		// The number is shown 1-based: index 4 gives "name[5]".
		return this.reader.bookName + "[" + (this.pageIndex + 1) + "]";
	}
}
