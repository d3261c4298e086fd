/*
 * Task that loads one page of comments for a key, 50 per page, retrying once after re-registration
 * on status 152 and throwing ResultException for any other non-100 status. Success and error both
 * end in BookListDialog.onCommentsLoaded with the requested page number, the section being null on
 * error.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.model.Section;
import com.galdarix.android.view.booklist.BookListDialog;

@SuppressWarnings("rawtypes")
final class LoadListTask extends DataLoadTask {
	private int						pageSize;
	private String				key;
	private int						page;
  private boolean				rethrowErrors;
  private BookListDialog callback;
  LoadListTask(TaskLauncher owner, Activity parent, ApiClient api, String tag,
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
  private Section loadList() throws ResultException {
		Section data = null;
	  try {
	    data = owner.api.getComments(key, page, pageSize);
	    if (data.getStatus().getCode() == 152) {
	      // status 152: register again and retry once
	      owner.registerUser();
	      data = owner.api.getComments(key, page, pageSize);
	    }
	    if (data.getStatus().getCode() != 100) {
	      throw new ResultException(data.getStatus());
	    }
	  } catch (Exception e) {
	    // Unlike LoadItemTask, a swallowed failure is not printed; with rethrowErrors false it
	    // just yields null.
	    if (this.rethrowErrors) {
	      throw e;
	    }
	    data = null;
	  }
    return data;
  }
  @Override
  public Object loadData() throws ResultException {
  	return loadList();
  }
  @Override
  public void handleError(Exception ex) {
  	// The dialog hears about the failure first, then the base handler runs.
  	invokeCallback(null);
  	super.handleError(ex);
  }
	@Override
	public void onLoaded(Object data) {
		Section resp = (Section) data;
		invokeCallback(resp);			
	}
	private void invokeCallback(Section resp) {
		callback.onCommentsLoaded(resp, page);			
	}
}
