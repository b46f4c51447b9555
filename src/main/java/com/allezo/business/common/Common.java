/*
 * Builds a loading dialog containing only a ProgressBar. setCancelable(false) stops the Back key
 * from dismissing it, so the caller must dismiss it.
 */
package com.allezo.business.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 公共方法
 */
public class Common {
	/** 加载中对话框 */
	public static Dialog LoadingDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCancelable(false);
		return dialog;
	}
}
