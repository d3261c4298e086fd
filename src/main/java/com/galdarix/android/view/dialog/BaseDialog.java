/*
 * Base for the app's dialogs: the window gets a blank drawable background and no title bar, and a
 * child Activity context is swapped for its top parent before the Dialog is built.
 */
package com.galdarix.android.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galdarix.android.R;

/**
 * 弹出框基类
 * 
 */
public class BaseDialog extends Dialog {

	private View customView = null;

	public BaseDialog(Context context) {

		super(unwrapContext(context));

		Window window = getWindow();
		window.setBackgroundDrawableResource(R.drawable.blank);

	}

	/**
	 * The byte's value is never read; it only selects this constructor, which applies the
	 * TANCStyle theme.
	 */
	public BaseDialog(Context context, byte abc) {

		super(unwrapContext(context), R.style.TANCStyle);

		Window window = getWindow();
		window.setBackgroundDrawableResource(R.drawable.blank);

	}

	public final void setCustomView(View view) {

		customView = view;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (null != customView) {
			setContentView(customView);
		}

	}

	/**
	 * 拆包装
	 * 
	 * @param context
	 *            Context
	 * @return Context
	 */
	private static Context unwrapContext(Context context) {

		// Walks up getParent until it reaches an Activity that is not a child; other contexts pass
		// through unchanged.
		if (context instanceof Activity) {
			if (((Activity) context).isChild())
				// 子Activity取其父Activity
				return (Activity) unwrapContext(((Activity) context).getParent());
			else
				return (Activity) context;
		}

		return context;

	}

}
