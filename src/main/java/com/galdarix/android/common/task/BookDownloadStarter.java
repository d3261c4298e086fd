package com.galdarix.android.common.task;

import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.model.AccountInfo;

/**
 * Queues the download of a bought book; BookPurchaseTask.onLoaded runs it on a new thread so the
 * enqueue stays off the calling thread.
 */
final class BookDownloadStarter implements Runnable {
	private BookPurchaseTask purchaseTask;
	private AccountInfo book;

	BookDownloadStarter(BookPurchaseTask purchaseTask, AccountInfo book) {
		this.purchaseTask = purchaseTask;
		this.book = book;
	}

	@Override
	public final void run() {
		// The book id comes from the purchase task, not from the stored record.
		com.galdarix.android.common.log.DownloadManager.getInstance().enqueue(book.getQuery(), book.getEmail(), purchaseTask.bookId, book.getLevel(), null);
	}
}
