/*
 * Shows the String carried in a message's obj as a toast on the handler's looper; a null obj is
 * ignored, and any failure, such as a non-String obj, is only logged.
 */
package com.galdarix.android.common.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galdarix.android.common.util.AppUtils;

/**
 * 下载更新事件处理
 * 
 */
final class DownloadHandler extends Handler {

	public DownloadHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			if (msg.obj != null) {
				AppUtils.showToast((String) msg.obj, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
