/*
 * Runs one load pass for a PageCache on its own thread: a backward fill, then a forward fill, each
 * only when its prepare step asks for it. The whole pass holds the cache lock, so the cache's
 * synchronized readers wait until it ends. The listener gets null on success, or a TextRange
 * tagged with the chapter and type that were loading.
 */
package com.galdarix.android.view.reader.chapter;

import com.galdarix.android.view.reader.text.TextRange;

final class PageCacheTask implements Runnable {
	private PageCache cache;
	
	PageCacheTask(PageCache cache) {
		this.cache = cache;
	}
	
	/**
	 * fill the cache backward and forward around the current position
	 */
	@Override
	public final void run() {
		synchronized (cache.lock) {
			cache.loading = true;

			try {
				if (cache.prepareBackward()) {
					try {
						cache.loadBackward();
					} catch (Exception e) {
						if (!(e instanceof TextRange))
							throw new TextRange("readBace exception", (byte) 0);
						else
							throw e;
					}
				}
				if (cache.prepareForward()) {
					try {
						cache.loadForward();
					} catch (Exception e) {
						if (!(e instanceof TextRange))
							throw new TextRange("readForward exception", (byte) 0);
						else
							throw e;
					}
				}

				if (cache.listener != null)
					cache.listener.transform(null);
			} catch (Exception e) {
				e.printStackTrace();
				if (!(e instanceof TextRange)) {
					e = new TextRange("buffer exception");
				}
				TextRange tp = ((TextRange) e);
				int chapter = cache.tempChapter;
				tp.setRange(chapter, cache.tempType);

				if (cache.listener != null)
					cache.listener.transform(tp);
			} finally {
				// The listener is set only by open, so runs started later through startLoading
				// report nothing.
				cache.listener = null;
				cache.loading = false;
			}
		}
	}
}
