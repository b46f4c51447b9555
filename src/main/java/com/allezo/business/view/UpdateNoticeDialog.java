package com.allezo.business.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.allezo.business.R;

/**
 * 版本更新提示：点“立即更新”回调 ToDoListener.doSomething()；下载地址由 setUrl 保存。
 */
public class UpdateNoticeDialog extends Dialog {
	private String url;
	private ToDoListener toDoListener;

	public UpdateNoticeDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_update_notice);
		// 只能点“立即更新”继续，返回键不关闭
		setCancelable(false);
		findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toDoListener != null) {
					toDoListener.doSomething();
				}
			}
		});
	}

	public void setToDoListener(ToDoListener toDoListener) {
		this.toDoListener = toDoListener;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public interface ToDoListener {
		void doSomething();
	}
}
