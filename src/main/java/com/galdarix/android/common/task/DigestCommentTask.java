/*
 * Sends a comment through addDigestComment and handles its outcome the same way as the chapter
 * comment task, but with a Card result. A status code of 152 triggers registerUser and a single
 * repeat call, and any final code other than 100 is thrown with the Card attached. In handleError,
 * a code of 142 shows the server label as a toast and reopens the comment dialog filled with the
 * Card's caption, wiring DigestCommentSubmitListener and DigestCommentCancelListener to this task;
 * other errors fall through to the base class. onLoaded shows a success toast and, when a callback
 * is set, calls it with null.
 */
package com.galdarix.android.common.task;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Card;
import com.galdarix.android.model.Transformer;

/**
 * 文章评论
 *
 */
final class DigestCommentTask extends DataLoadTask {
	
	//控制类
	private TaskLauncher manager;
	//图书id
	final String bookId;
	//评论id
	private String commentId;
	//显示
	final Activity activity3;
	//转换器
	final Transformer callback;
	
	/**
	 * commentId is used only for the request. bookId, activity3 and callback stay package-visible
	 * because the dialog listeners read them to start a new request.
	 */
	DigestCommentTask(TaskLauncher manager,Activity activity,ApiClient api,String action,String bookId,String commentId,Activity activity3,Transformer callback){
		
		// The base task gets activity; the dialog, toasts and listeners all use activity3.
		super(activity,api,action,true,true,false);
		//c层对象赋值
		this.manager = manager;
		//图书id赋值
		this.bookId = bookId;
		//评论id赋值
		this.commentId = commentId;
		//显示赋值
		this.activity3 = activity3;
		//转换器赋值
		this.callback = callback;
	}
	/**
	 * 加载评论数据
	 */
	@Override
	final public Object loadData() throws ResultException {
		
		//获得评论结果
		Card notePage = manager.api.addDigestComment(bookId, commentId);
		//判断评论是否 需要注册用户
		if(notePage.getStatus().getCode()==152){
			
			//调用注册用户方法
			manager.registerUser();
			//重新取得评论结果
			notePage = manager.api.addDigestComment(bookId, commentId);
		}
		//判断评论是否成功
		if(notePage.getStatus().getCode()!=100){
			
			// Attaching the Card lets handleError read its caption back into the dialog for code
			// 142.
			throw new ResultException(notePage.getStatus(),notePage);
		}
		// Only a code of 100, from the first call or the repeat, gets here.
		return notePage;
	}
	/**
	 * 处理错误页面
	 */
	@Override
	final public void handleError(Exception exception) {
		//判断异常实例
		if(exception instanceof ResultException){
			//判断状态是否为 142
			if(142==((ResultException) exception).getResponse().getCode()){
				//提示错误内容
				AppUtils.showToast(((ResultException) exception).getResponse().getLabel(),true);
				//取得卡片对象
				Card card = (Card)((ResultException) exception).getData();
				//加载评论页面
				View view2 = LayoutInflater.from(activity3).inflate(R.layout.dialog_comment_layout, null);
				//定义dialog
				final Dialog dialog;
				//根据是否全屏选择dialog样式
				if(ApplicationData.fullScreen){
					//无标题样式
					dialog = new Dialog(activity3, R.style.dialog_full_notitle);
				}else{
					//带标题样式
					dialog = new Dialog(activity3, R.style.dialog_full_title);
				}
				//取得标题文本域对象
				TextView title = (TextView)view2.findViewById(R.id.dialog_comment_layout_title);
				//为标题文本域赋值
				title.setText(R.string.menu_book_digestcomment);
				//取得评论内容文本域对象
				EditText et_mycomment = (EditText)view2.findViewById(R.id.dialog_comment_layout_et_mycomt);
				//为内容文本域赋值
				et_mycomment.setText(card.getCaption());
				//取得发送按钮对象
				Button bt_comment = (Button)view2.findViewById(R.id.dialog_comment_layout_btn_down);
				//为发送按钮上的文字赋值
				bt_comment.setText(R.string.menu_book_comment_send);
				//为发送按钮添加监听事件
				bt_comment.setOnClickListener(new DigestCommentSubmitListener(this,et_mycomment,dialog));
				//取得关闭按钮对象
				Button bt_close = (Button)view2.findViewById(R.id.dialog_comment_layout_btn_close);
				//为关闭按钮添加监听事件
				bt_close.setOnClickListener(new DigestCommentCancelListener(this,dialog));
				//将dialog的contentView设置为创建的评论page
				dialog.setContentView(view2);
				//显示评论page
				dialog.show();
			}else{
				//交由父类处理异常
				super.handleError(exception);
			}
		}else{
			//交由父类处理异常
			super.handleError(exception);
		}
	}
	/**
	 * 回调函数 提示"成功"并通知回调
	 */
	@Override
	final public void onLoaded(Object obj) {
		//提示评论成功
		AppUtils.showToast(activity3.getString(R.string.menu_book_comment_success),false);
		//判断转换器是否为空
		if(callback != null){
			//通知回调
			callback.transform(null);
		}
	}
}
