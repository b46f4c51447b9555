/*
 * Chainable wrapper around a themed Dialog with a title, a message and up to two buttons.
 * builder() inflates the layout and creates the Dialog, so it must run before any setter or
 * show(); otherwise those reach null views. Each button runs its own listener and then closes the
 * dialog.
 */
package com.allezo.business.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allezo.business.R;

/**
 * 提示框：new AlertDialog(ctx).builder() 后设置标题、内容和按钮再 show()。
 * 按钮先执行自己的监听再关闭提示框；同一按钮设置两次时后一次生效。
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Calling this again builds a new dialog and new views, which drops anything set before.
	 */
	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
		txt_title = (TextView) view.findViewById(R.id.alert_title);
		txt_msg = (TextView) view.findViewById(R.id.alert_msg);
		btn_neg = (Button) view.findViewById(R.id.alert_neg_btn);
		btn_pos = (Button) view.findViewById(R.id.alert_pos_btn);
		dialog = new Dialog(context, R.style.myDialogTheme);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		// The title becomes visible only once set. A title never set keeps whatever visibility the
		// layout gives it, and so do unset buttons.
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setMsgGravity(int gravity) {
		txt_msg.setGravity(gravity);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the button only closes the dialog. Setting the same button
				// again replaces its click handler, so only the last listener runs.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
