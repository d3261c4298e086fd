/*
 * Holds one queued font download: its downloader, its font record and its state code.
 */
package com.galdarix.android.common.log;

import com.galdarix.android.common.task2.FileDownloader;
import com.galdarix.android.model.FontInfo;

final class FontTask {

    FileDownloader downloader;
	FontInfo item;
	int state;
}
