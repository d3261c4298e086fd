package com.galdarix.android.view.readbook.view;

final class RefreshRunnable implements Runnable {

    private FontContinueCallback host;

    RefreshRunnable(FontContinueCallback host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // Runs on the host's page view; used to reload the previous page.
        host.outer.pageView.loadPrevPage();
    }

}
