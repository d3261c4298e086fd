/*
 * Task that loads one page of a chapter directory for a key, 50 per page, and hands the Bundle2 to
 * BookListDialog.onDirectoryLoaded. Its status comes from getPayload(); 152 causes re-registration
 * and a single retry, and any other non-100 code throws ResultException. On error the dialog
 * receives null before the base handler runs.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.model.Bundle2;
import com.galdarix.android.view.booklist.BookListDialog;

@SuppressWarnings("rawtypes")
final class LoadPageTask extends DataLoadTask {
  private int					pageSize;
	private String				key;
	private int					page;
  private boolean			rethrowErrors;
  private BookListDialog callback;
  LoadPageTask(TaskLauncher owner, Activity parent, ApiClient api, String tag,
			boolean showLoading, String key, int page, boolean rethrowErrors, BookListDialog callback) {
		super(parent, api, tag, showLoading, true, false);
		this.owner = owner;
		this.key = key;
		this.page = page;
		this.pageSize = 50;
		this.rethrowErrors = rethrowErrors;
		this.callback = callback;
	}
  private TaskLauncher owner;
  private Bundle2 loadPage() throws ResultException {
  	Bundle2 data = null;
  	try {
  		data = owner.api.getChapters(key, page, pageSize);
  		if (data.getPayload().getCode() == 152) {
    	// status 152: register again and retry once
    	owner.registerUser();
    	data = owner.api.getChapters(key, page, pageSize);
  		}
  		if (data.getPayload().getCode() != 100) {
  			throw new ResultException(data.getPayload());
  		}
  	} catch (Exception e) {
  		// With rethrowErrors false, failures are dropped silently and loadData returns null.
  		if (this.rethrowErrors) {
    		throw e;
    	}
    	data = null;
  	}
  	return data;
  }
  @Override
  public Object loadData() throws ResultException {
  	return loadPage();
  }
  @Override
  public void handleError(Exception ex) {
  	invokeCallback(null);
  	super.handleError(ex);
  }
	@Override
	public void onLoaded(Object data) {
		Bundle2 resp = (Bundle2) data;
		invokeCallback(resp);
	}
	private void invokeCallback(Bundle2 resp) {
			// Unlike LoadListTask, the page number is not passed on.
			callback.onDirectoryLoaded(resp);
	}
}
