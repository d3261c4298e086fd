/*
 * Removes the activity's overlay view from its root layout and nulls the field, so a repeated run
 * does nothing.
 */
package com.galdarix.android.view.readbook;

final class RemoveTipViewTask implements Runnable {

    private MyBookActivity activity;

    RemoveTipViewTask(MyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.overlayView != null) {
            activity.rootLayout.removeView(activity.overlayView);
            activity.overlayView = null;
        }
    }

}
