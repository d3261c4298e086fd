/*
 * Holds one queued book download: its downloader, title, progress percent, state code and book id.
 */
package com.galdarix.android.common.log;

import com.galdarix.android.common.task2.FileDownloader;

/**
 * 下载任务结构
 * 
 */
final class DownloadTask {
	FileDownloader downloader;
	String title;
	int progress;
	int state;
	String bookId;
}
