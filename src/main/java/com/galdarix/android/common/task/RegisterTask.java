/*
 * Registers the user through api.register with the anonymous flag. A header code other than 100 is
 * thrown as a ResultException. On success, TaskLauncher.applyAccountConfig is applied to the
 * response inside loadData, so it happens even when no listener is set. onLoaded writes a register
 * entry to ErrorLogger and forwards the PageDetail, both only when a listener exists; handleError
 * adds nothing to the base behaviour.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.model.PageDetail;

final class RegisterTask extends DataLoadTask {
	
	private boolean anonymous;
	
	private TaskLauncher manager;
	private ResultCallback listener;
	
	RegisterTask(TaskLauncher manager,Activity activity,ApiClient api,String action,boolean anonymous,ResultCallback listener){
		
		super(activity,api,action,true,true,false);
		
		this.manager = manager;
		this.anonymous = anonymous;
		this.listener = listener;
	}
	@Override
	final public Object loadData() throws ResultException{
	
		PageDetail pageDetail = manager.api.register("","",anonymous);
		if(pageDetail.getHeader().getCode()!=100){
			
			throw new ResultException(pageDetail.getHeader());
		}
		TaskLauncher.applyAccountConfig(pageDetail);
		
		return pageDetail;
	}
	@Override
	final public void handleError(Exception exception) {
		
		super.handleError(exception);
	}
	@Override
	final public void onLoaded(Object obj) {
		
		PageDetail pageDetail = (PageDetail)obj;
		if(listener!=null){
			ErrorLogger.INSTANCE.appendLog("[REGISTER]",false);
			listener.onLoaded(pageDetail);
		}
	}
}
