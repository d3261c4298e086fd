/*
 * Loads one page of comments for a book and hands it to a BookListDialog. fetchRecords asks for
 * page number page with a fixed size of 50, registers and retries once on code 152, and throws a
 * ResultException for any code other than 100. rethrow decides what a failure does: true passes
 * the exception on from loadData, false turns it into a null result.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.model.Section;
import com.galdarix.android.view.booklist.BookListDialog;

final class PagedRecordTask extends DataLoadTask {
	
	private TaskLauncher manager;
	
	private String bookId;
	private int page;
	private int pageSize;
	private boolean rethrow;
	private BookListDialog view;
	
	PagedRecordTask(TaskLauncher manager,Activity activity,ApiClient api,String action,boolean showProgress,String bookId,int page,boolean rethrow,BookListDialog view){
		
		super(activity,api,action,showProgress,true,false);
		
		this.manager = manager;
		this.bookId = bookId;
		this.page = page;
		this.pageSize = 50;
		this.rethrow = rethrow;
		this.view = view;
	}
	private Section fetchRecords() throws ResultException {
		
		Section comments = null;
		try{
			comments = manager.api.getDigestComments(bookId,page,pageSize);
			if(comments.getStatus().getCode()==152){
				
				manager.registerUser();
				comments = manager.api.getDigestComments(bookId,page,pageSize);
			}
			if(comments.getStatus().getCode()!=100){
				
				throw new ResultException(comments.getStatus());
			}
		}catch(Exception e){
			if(rethrow){
				
				throw e;
			}
			comments = null;
		}
		return comments;
	}
	@Override
	final public Object loadData()throws ResultException {
		
		return fetchRecords();
	}
	@Override
	final public void onLoaded(Object obj) {
		
		Section content = (Section)obj;
		// The page number is passed along with the data so the dialog can place the result.
		view.onCommentsLoaded(content, page);
	}
}
