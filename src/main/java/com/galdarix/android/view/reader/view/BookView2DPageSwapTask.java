/*
 * Runs on the main thread after a 2D flip finishes. It rotates the three page bitmaps (previous,
 * current, next) to follow the turn, moves the reader model one page and renders the newly exposed
 * neighbour page. It also tells the activity when the chapter changed. The direction used comes
 * from the view's turningForward field; the flag passed in only decides whether any swap happens.
 * After the swap the touch handler gets the new bitmaps, and pageDragging is cleared on both the
 * normal and the exception path.
 */
package com.galdarix.android.view.reader.view;

import android.graphics.Bitmap;

import com.galdarix.android.model.Revision;
import com.galdarix.android.view.reader.layout.ChapterLayout;

final class BookView2DPageSwapTask implements Runnable {
	
	private BookView2DPageListener listener;
	/**
	 * Flag from onFlipFinished; when false, the bitmaps and the model are left alone and only the
	 * drag reset and redraw run.
	 */
	private boolean forward;
	
	BookView2DPageSwapTask(BookView2DPageListener bpl, boolean f) {
		this.listener = bpl;
		this.forward = f;
	}

	@Override
	public final void run() {
		try {
			if(forward) {
				if(listener.view.turningForward) {
					// Forward turn: previous takes current, current takes next, and the old
					// previous bitmap lands in the next slot to be recycled below; e.g. pages
					// 4/5/6 become 5/6/(old 4).
					Bitmap temp = listener.view.prevPageBitmap; 
					listener.view.prevPageBitmap = listener.view.currentPageBitmap; 
					listener.view.currentPageBitmap = listener.view.nextPageBitmap; 
					listener.view.nextPageBitmap = temp; 
					try {
						// The slot now holds the discarded old previous page; recycling frees its
						// pixels before a fresh next page is rendered into the slot.
						if (listener.view.nextPageBitmap != null) {
							listener.view.nextPageBitmap.recycle();
							listener.view.nextPageBitmap = null;
						}
						
						// The model must advance before getNextState, so the rendered page is the
						// one after the new current page.
						listener.view.bookActivity.getReaderModel().moveNext();
						listener.view.nextPageBitmap = listener.view.renderPage(listener.view.bookActivity.getReaderModel().getNextState());
		            } catch (Exception e) {
		            	// If moving or rendering fails, the next slot is left null instead of
		            	// pointing at a recycled bitmap.
		            	listener.view.nextPageBitmap = null;
		            }
					try {				
						// Chapter check: compares the version of the new current layout with that
						// of the page just left, now the previous state; 0 on either side counts
						// as unknown and suppresses the callback, so onChapterChanged fires only
						// when both versions are known and differ.
						ChapterLayout currentCL = listener.view.bookActivity.getReaderModel().getCurrentState();
						if(currentCL != null) {
							Revision cc = currentCL.getRevision();
							int currentid = 0;
							if(cc != null) {
								currentid = cc.getVersion();
							}
							if(currentid != 0) {
								ChapterLayout nextCL = listener.view.bookActivity.getReaderModel().getPrevState();
								if(nextCL != null) {
									Revision nc = nextCL.getRevision();
									int nextid = 0;
									if(nc != null) {
										nextid = nc.getVersion();
									}
									if(nextid != 0) {
										if(currentid != nextid) {
											listener.view.bookActivity.onChapterChanged();
										}
									}
								}
							}
						}
					} catch(Exception e) { 
						// Failures here are only logged, so the bitmap hand-off below still runs.
						e.printStackTrace();
					}
				} else {
					// Backward turn mirrors the forward one: next takes current, current takes
					// previous, and the old next bitmap lands in the previous slot for recycling.
					Bitmap temp = listener.view.nextPageBitmap; 
					listener.view.nextPageBitmap = listener.view.currentPageBitmap; 
					listener.view.currentPageBitmap = listener.view.prevPageBitmap; 
					listener.view.prevPageBitmap = temp;
					try {
						if (listener.view.prevPageBitmap != null) {
							listener.view.prevPageBitmap.recycle();
							listener.view.prevPageBitmap = null;
						}
						
						// Step the model back before rendering, so getPrevState names the page
						// before the new current one.
						listener.view.bookActivity.getReaderModel().movePrev();
			            listener.view.prevPageBitmap = listener.view.renderPage(listener.view.bookActivity.getReaderModel().getPrevState());
		            } catch (Exception e) {
		            	listener.view.prevPageBitmap = null;
		            }
					try {				
						// Same version comparison as the forward branch, but the page just left is
						// now the next state.
						ChapterLayout currentCL = listener.view.bookActivity.getReaderModel().getCurrentState();
						if(currentCL != null) {
							Revision cc = currentCL.getRevision();
							int currentid = 0;
							if(cc != null) {
								currentid = cc.getVersion();
							}
							if(currentid != 0) {
								ChapterLayout nextCL = listener.view.bookActivity.getReaderModel().getNextState();
								if(nextCL != null) {
									Revision nc = nextCL.getRevision();
									int nextid = 0;
									if(nc != null) {
										nextid = nc.getVersion();
									}
									if(nextid != 0) {
										if(currentid != nextid) {
											listener.view.bookActivity.onChapterChanged();
										}
									}
								}
							}
						}
					} catch(Exception e) { 
						e.printStackTrace();
					}
				}
				// Arguments go in the order next, current, previous, matching the slots after the
				// swap; a slot whose rendering failed is passed as null.
				listener.view.touchHandler.setBitmaps(listener.view.nextPageBitmap,
						listener.view.currentPageBitmap, listener.view.prevPageBitmap);
			}
			// Cleared even when forward is false, ending the drag before the current bitmap is
			// redrawn.
			listener.view.pageDragging = false;
			listener.view.refreshPageView(false);
		} catch (Exception e) {
			// Any other failure is logged and the drag flag is still reset, so the view does not
			// stay in the dragging state.
			e.printStackTrace();
			listener.view.pageDragging = false;
		}
	}

}
