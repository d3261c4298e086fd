/*
 * Receives page animation events for a BookView3D and does the swap directly inside the callback,
 * unlike the 2D path, which posts a task. A finished forward flip rotates the previous, current
 * and next page bitmaps, moves the reader model and renders the newly exposed neighbour. It hands
 * that single bitmap to the touch handler, or the background bitmap when rendering failed, then
 * reports a chapter change to the activity. A finished flip with the flag false does nothing, and
 * the drag state is cleared only in onAnimationStop.
 */
package com.galdarix.android.view.reader.view;

import android.graphics.Bitmap;

import com.galdarix.android.model.Revision;
import com.galdarix.android.view.reader.layout.ChapterLayout;
import com.galdarix.android.view.reader.view.animation.PageAnimationListener;

final class BookView3DPageListener implements PageAnimationListener {
	
	private BookView3D view;
	
	BookView3DPageListener(BookView3D agent) {
		this.view = agent;
	}

	@Override
	public final void requestRedraw() {
		// A failed refresh is logged and swallowed, so it does not propagate back to the animation
		// caller.
		try {
			view.refreshPageView(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The only place in this listener that clears pageDragging, so the view keeps its dragging
	 * state until the animation reports a stop.
	 */
	@Override
	public final void onAnimationStop() {
		//拖动翻页动画结束
		view.pageDragging = false;
	}

	@Override
	public final void onFlipFinished(boolean turningForward) {
		// Only flips reported with turningForward true are handled; the view's own turningForward
		// field then picks the direction.
		if(turningForward) {
			try {
				if(view.turningForward) {
					// Forward: previous takes current, current takes next, and the old previous
					// bitmap moves into the next slot to be recycled and replaced.
					Bitmap temp = view.prevPageBitmap; 
					view.prevPageBitmap = view.currentPageBitmap; 
					view.currentPageBitmap = view.nextPageBitmap; 
					view.nextPageBitmap = temp; 
					try {
						if (view.nextPageBitmap != null) {
							view.nextPageBitmap.recycle();
							view.nextPageBitmap = null;
						}
						
						// Advance before rendering, so getNextState names the page after the new
						// current one; any failure leaves the next slot null.
						view.bookActivity.getReaderModel().moveNext();
						view.nextPageBitmap = view.renderPage(view.bookActivity.getReaderModel().getNextState());
		            } catch (Exception e) {
		            	view.nextPageBitmap = null;
		            }
					// Only the next slot goes to the touch handler, with current and previous
					// passed as null; the background bitmap stands in when no next page was
					// rendered.
					if (view.nextPageBitmap != null) {
						view.touchHandler.setBitmaps(view.nextPageBitmap, null, null);
					} else {
						view.touchHandler.setBitmaps(view.backgroundBitmap, null, null);
					}
					
					try {				
						// Chapter check: compares the version of the new current layout with that
						// of the page just left, now the previous state; 0 counts as unknown on
						// either side, and only two known, different versions call
						// onChapterChanged.
						ChapterLayout currentCL = view.bookActivity.getReaderModel().getCurrentState();
						if(currentCL != null) {
							Revision cc = currentCL.getRevision();
							int currentid = 0;
							if(cc != null) {
								currentid = cc.getVersion();
							}
							if(currentid != 0) {
								ChapterLayout nextCL = view.bookActivity.getReaderModel().getPrevState();
								if(nextCL != null) {
									Revision nc = nextCL.getRevision();
									int nextid = 0;
									if(nc != null) {
										nextid = nc.getVersion();
									}
									if(nextid != 0) {
										if(currentid != nextid) {
											view.bookActivity.onChapterChanged();
										}
									}
								}
							}
						}
					} catch(Exception e) { 
						// Logged only; the bitmaps are already handed over at this point.
						e.printStackTrace();
					}
				} else {
					// Backward: next takes current, current takes previous, and the old next
					// bitmap moves into the previous slot to be recycled and replaced.
					Bitmap temp = view.nextPageBitmap; 
					view.nextPageBitmap = view.currentPageBitmap; 
					view.currentPageBitmap = view.prevPageBitmap; 
					view.prevPageBitmap = temp;
					try {
						if (view.prevPageBitmap != null) {
							view.prevPageBitmap.recycle();
							view.prevPageBitmap = null;
						}
						
						// Step back before rendering, so getPrevState names the page before the
						// new current one.
						view.bookActivity.getReaderModel().movePrev();
			            view.prevPageBitmap = view.renderPage(view.bookActivity.getReaderModel().getPrevState());
		            } catch (Exception e) {
		            	view.prevPageBitmap = null;
		            }
					// Mirror of the forward hand-off: only the previous slot is given, as the
					// third argument, with the background bitmap as the fallback.
					if(view.prevPageBitmap != null) {
						view.touchHandler.setBitmaps(null, null, view.prevPageBitmap);
					} else {
						view.touchHandler.setBitmaps(null, null, view.backgroundBitmap);
					}
					try {				
						// Same version comparison, with the page just left now being the next
						// state.
						ChapterLayout currentCL = view.bookActivity.getReaderModel().getCurrentState();
						if(currentCL != null) {
							Revision cc = currentCL.getRevision();
							int currentid = 0;
							if(cc != null) {
								currentid = cc.getVersion();
							}
							if(currentid != 0) {
								ChapterLayout nextCL = view.bookActivity.getReaderModel().getNextState();
								if(nextCL != null) {
									Revision nc = nextCL.getRevision();
									int nextid = 0;
									if(nc != null) {
										nextid = nc.getVersion();
									}
									if(nextid != 0) {
										if(currentid != nextid) {
											view.bookActivity.onChapterChanged();
										}
									}
								}
							}
						}
					} catch(Exception e) { 
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
