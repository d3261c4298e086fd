/*
 * Downloads one image from a list of maps, each holding a fileName and a url, and reports
 * completion to a shared counter.
 */
package com.galdarix.android.common.task;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.browser.BaseCounter;

import java.io.File;
import java.util.List;
import java.util.Map;

final class ImageDownloadTask implements Runnable {
	private List items;
	private int index;
	private BaseCounter counter;

	ImageDownloadTask(List items, int index, BaseCounter counter) {
		this.items = items;
		this.index = index;
		this.counter = counter;
	}

	@Override
	public void run() {
		// fileName serves as the local file name and is appended to the image directory to form
		// the path checked below.
		String imageUrl = (String)((Map)this.items.get(this.index)).get("fileName");
		String basePath = AppUtils.getExternalStoragePath();
		boolean sdcardState = AppUtils.isSdCardMounted();
		String filePath;
		if (sdcardState) {
			filePath = basePath + AppPaths.imageDir + imageUrl;
			File file = new File(filePath);
			// An image already on disk is not downloaded again.
			if (!(file.exists())) {
				try {
					ApiClient.downloadFile((String)((Map)this.items.get(this.index)).get("url"), AppPaths.imageDir, imageUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// reset is called on every path, so the counter gets one call per run whether the
			// image was fetched, skipped or failed.
			this.counter.reset();
		} else {
			filePath = basePath + "/haier/page/image/" + imageUrl;
			File file = new File(filePath);
			if (!(file.exists())) {
				try {
					ApiClient.downloadFile((String)((Map)this.items.get(this.index)).get("url"), "/haier/page/image/", imageUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.counter.reset();
		}
	}
}
