/*
 * Posts a comment on a book chapter and reacts to the server's status code. loadData calls
 * addChildComment. A code of 152 makes it register the user and call once more, and any final code
 * other than 100 is thrown as a ResultException that carries the returned Bookmark. handleError
 * turns code 142 into a toast plus a comment dialog refilled from that Bookmark, with send and
 * close wired to BookCommentSubmitListener and BookCommentCancelListener; every other error goes
 * to the base class. onLoaded shows a success toast and, when a callback is set, calls it with
 * null.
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
import com.galdarix.android.model.Bookmark;
import com.galdarix.android.model.Transformer;

/**
 * 书籍评论任务
 */
final class BookCommentTask extends DataLoadTask{
	
	//c层
	private TaskLauncher manager;
	//图书id
	final String bookId;
	//章节id
	final String chapterId;
	//评论
	private String comment;
	//显示
	final Activity activity2;
	//转换器
	final Transformer callback;
	//构造书籍评论任务方法
	BookCommentTask(TaskLauncher manager, Activity activity, ApiClient api, String action,String bookId,String chapterId,String comment,Activity activity2,Transformer callback) {
	
		// The base task receives activity, while every toast, dialog and listener here uses
		// activity2. bookId, chapterId, activity2 and callback are package-visible so the dialog
		// listeners can start a new request with them.
		super(activity, api, action, true, true, false);
		//c层对象赋值
		this.manager = manager;
		//图书id赋值
		this.bookId = bookId;
		//章节id赋值
		this.chapterId = chapterId;
		//评论
		this.comment = comment;
		//显示赋值
		this.activity2 = activity2;
		//转换器赋值
		this.callback = callback;
	}
	/**
	 * 加载书籍评论数据
	 */
	@Override
	final public Object loadData() throws ResultException {
		//获得评论结果
		Bookmark bookmark = manager.api.addChildComment(bookId, chapterId, comment);
		//判断是否 需要注册用户
		if(bookmark.getDetail().getCode()==152){
			
			//调用注册用户方法
			manager.registerUser();
			//重新取得书籍评论结果
			bookmark = manager.api.addChildComment(bookId, chapterId, comment);
		}
		//判断书籍评论是否成功
		if(bookmark.getDetail().getCode()!=100){
			
			// The Bookmark travels inside the exception so handleError can put its title back into
			// the reopened dialog. After the 152 path, this test applies to the second response
			// only.
			throw new ResultException(bookmark.getDetail(),bookmark);
		}
		// Only a response with code 100 reaches this return, whether from the first call or the
		// one after registering.
		return bookmark;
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
				//取得书签对象
				Bookmark bookmark = (Bookmark)((ResultException) exception).getData();
				//加载书籍评论页面
				View view2 = LayoutInflater.from(activity2).inflate(R.layout.dialog_child_comment_layout,null);
				//定义dialog
				final Dialog dialog;
				//根据是否全屏选择dialog样式
				if(ApplicationData.fullScreen){
					//无标题样式
					dialog = new Dialog(activity2, R.style.dialog_full_notitle);
				}else{
					//带标题样式
					dialog = new Dialog(activity2, R.style.dialog_full_title);
				}
				//取得标题文本域对象
				TextView title = (TextView)view2.findViewById(R.id.dialog_comment_layout_title);
				//为标题文本域赋值
				title.setText(R.string.menu_book_comment);
				//取得书籍评论内容文本域对象
				EditText et_mycomment = (EditText)view2.findViewById(R.id.dialog_comment_layout_et_mycomment);
				//为内容文本域赋值
				et_mycomment.setText(bookmark.getTitle());
				//取得发送按钮对象
				Button bt_comment = (Button)view2.findViewById(R.id.dialog_comment_layout_btn_down);
				//为发送按钮上的文字赋值
				bt_comment.setText(R.string.menu_book_comment_send);
				//为发送按钮添加监听事件
				bt_comment.setOnClickListener(new BookCommentSubmitListener(this,et_mycomment,dialog));
				//取得关闭按钮对象
				Button bt_close = (Button)view2.findViewById(R.id.dialog_comment_layout_btn_close);
				//为关闭按钮添加监听事件
				bt_close.setOnClickListener(new BookCommentCancelListener(this,dialog));
				//将dialog的contentView设置为创建的书籍评论page
				dialog.setContentView(view2);
				//显示书籍评论page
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
		//提示书籍评论成功
		AppUtils.showToast(activity2.getString(R.string.menu_book_comment_success),false);
		//判断转换器是否为空
		if(callback != null){
			//通知回调
			callback.transform(null);
		}
	}
}
