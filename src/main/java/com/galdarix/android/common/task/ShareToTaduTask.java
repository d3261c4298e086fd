/*
 * Submits shared content through api.addDigest and reports the result with a toast.
 * fetchShareResult registers the user and repeats the call once on code 152, and turns any
 * exception into a null result. Unlike the comment tasks it never throws. onLoaded shows the
 * success toast and calls the callback with the Status only for a non-null result with code 100;
 * anything else, null included, gets the failure toast.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Status;
import com.galdarix.android.model.Transformer;

final class ShareToTaduTask extends DataLoadTask {
	
	private TaskLauncher manager;
	
	private String userId;
	private String bookId;
	private String platform;
	private String content;
	private Transformer callback;
	
	ShareToTaduTask(TaskLauncher manager,Activity activity,String userId,String bookId,String platform,String content,Transformer callback){
		
		super(activity);
		
		this.manager = manager;
		this.userId = userId;
		this.bookId = bookId;
		this.platform = platform;
		this.content = content;
		this.callback = callback;
	}
	private Status fetchShareResult(){
		
		Status shareResult = null;
		try{
			shareResult = manager.api.addDigest(userId,bookId,platform,content);
			if(shareResult.getCode()==152){
				
				manager.registerUser();
				shareResult = manager.api.addDigest(userId,bookId,platform,content);
			}
		}catch(Exception e){
			e.printStackTrace();
			shareResult = null;
		}
		return shareResult;
	}
	@Override
	final public Object loadData(){
		
		return fetchShareResult();
	}
	@Override
	final public void onLoaded(Object obj) {
		
		Status shareResult = (Status)obj;
		if(shareResult!=null && shareResult.getCode()==100){
			//提示分享成功
			AppUtils.showToast(R.string.dialog_share_to_tadu_success);
			if(callback!=null){
				callback.transform(shareResult);
			}
		}else{
			//提示分享失败
			AppUtils.showToast(R.string.dialog_share_to_tadu_faild);
		}
	}
}
