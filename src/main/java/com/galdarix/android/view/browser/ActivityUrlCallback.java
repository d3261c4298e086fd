/*
 * Load callback that dismisses the shared progress dialog at both stages; on prepare it passes the
 * stored URL to the optional Transformer, and on complete it has UrlActionHandler load the local
 * page for the stored activity.
 */
package com.galdarix.android.view.browser;

import android.app.Activity;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.LoadCallback;
import com.galdarix.android.model.Transformer;

final class ActivityUrlCallback implements LoadCallback {

	private String url;
	private Activity activity;
	private Transformer callback;

	ActivityUrlCallback(Transformer callback, String url, Activity activity) {
		this.callback = callback;
		this.url = url;
		this.activity = activity;
	}
	
	@Override
	public final void onPrepare() {
		AppUtils.dismissProgressDialog();
		// The callback may be null, in which case onPrepare only dismisses the dialog.
		if (callback != null) {
			callback.transform(url);
		}
	}

	@Override
	public final void onComplete() {
		AppUtils.dismissProgressDialog();
		UrlActionHandler.loadLocalPageFrom(activity);
	}

}
