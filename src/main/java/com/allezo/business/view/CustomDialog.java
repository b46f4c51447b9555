package com.allezo.business.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.allezo.business.R;

/**
 * 确认框：一段文字加确定/取消。确定只回调 ToDoListener，由调用方关闭；取消直接关闭。
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	private TextView content_text;
	private ToDoListener toDoListener;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_custom);
		content_text = (TextView) findViewById(R.id.custom_content_text);
		findViewById(R.id.custom_ok_btn).setOnClickListener(this);
		findViewById(R.id.custom_cancel_btn).setOnClickListener(this);
	}

	public void setContentText(String text) {
		content_text.setText(text);
	}

	public void setToDoListener(ToDoListener toDoListener) {
		this.toDoListener = toDoListener;
	}

	@Override
	public void onClick(View v) {
		// If OK is pressed with no listener set, the dialog closes as for cancel. With a listener
		// set, it stays open until the caller dismisses it.
		if (v.getId() == R.id.custom_ok_btn && toDoListener != null) {
			toDoListener.doSomething();
		} else {
			dismiss();
		}
	}

	public interface ToDoListener {
		void doSomething();
	}
}
