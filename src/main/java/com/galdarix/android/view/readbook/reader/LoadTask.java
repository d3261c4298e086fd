/*
 * Runnable that runs ChunkedBookReader's window loading and pending-read delivery on another
 * thread.
 */
package com.galdarix.android.view.readbook.reader;

final class LoadTask implements Runnable {

    private ChunkedBookReader reader;

    LoadTask (ChunkedBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        reader.loadInBackground();
    }

}
