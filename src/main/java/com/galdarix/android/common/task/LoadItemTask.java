/*
 * Task that fetches one page of child comments for a book item at the given index, 50 per page,
 * and passes the resulting ItemGroup to the callback. Status 152 triggers re-registration and one
 * retry; any other non-100 status throws ResultException.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.model.ItemGroup;
import com.galdarix.android.model.Transformer;

@SuppressWarnings("rawtypes")
final class LoadItemTask extends DataLoadTask {
	private int pageSize;
	private int					index;
	private String bookId;
	private String					itemId;
  private boolean rethrowErrors;
  private Transformer callback;
  LoadItemTask(TaskLauncher owner, Activity parent, ApiClient api, String tag, boolean redirectToLogin, String bookId, String itemId, int index, boolean rethrowErrors, Transformer callback) {
  	super(parent, api, tag, redirectToLogin, true, false);
  	this.owner = owner;
  	this.bookId = bookId;
  	this.itemId = itemId;
  	this.index = index;
		this.pageSize = 50;
		this.rethrowErrors = rethrowErrors;
		this.callback = callback;
  }
  private TaskLauncher owner;
  private ItemGroup loadItem() throws ResultException {
  	ItemGroup data = null;
    try {
      data = owner.api.getChildComments(bookId, itemId, index, pageSize);
      if (data.getStatus().getCode() == 152) {
          // status 152: register again and retry once
          owner.registerUser();
          data = owner.api.getChildComments(bookId, itemId, index, pageSize);
      }
      if (data.getStatus().getCode() != 100) {
          throw new ResultException(data.getStatus());
      }
    } catch (Exception e) {
      // With rethrowErrors false, any failure, including a non-100 status, is printed and loadData
      // returns null instead of throwing.
      if (this.rethrowErrors) {
          throw e;
      }
      e.printStackTrace();
      data = null;
    }
  	return data;
  }
  @Override
  public Object loadData() throws ResultException {
  	return loadItem();
  }
	@Override
	public void onLoaded(Object data) {
		ItemGroup resp = (ItemGroup) data;
		invokeCallback(resp);			
	}
  private void invokeCallback(ItemGroup resp) {
  	// There is no null check on callback here, so callers must always pass one.
  	this.callback.transform(resp);
  }
}
