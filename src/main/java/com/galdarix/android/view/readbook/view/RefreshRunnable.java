package com.galdarix.android.view.readbook.view;

final class RefreshRunnable implements Runnable {

    private FontContinueCallback host;

    RefreshRunnable(FontContinueCallback host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // Redraws the font list once a download reports progress.
        host.outer.fontPicker.refresh();
    }

}
