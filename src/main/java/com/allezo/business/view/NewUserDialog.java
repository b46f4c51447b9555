/*
 * Dialog for a new-user cut rule: begin and end times plus one amount, filled in from the
 * arguments. On OK it builds a NewUserModel from the trimmed texts and passes it to
 * NewUserToDoListener. Any other click closes the dialog.
 */
package com.allezo.business.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.allezo.business.R;
import com.allezo.business.model.NewUserModel;

/**
 * 新用户立减规则：起止时间加立减金额，确定时以 NewUserModel 回调
 * NewUserToDoListener.newUserDoSomething，由调用方关闭。
 */
public class NewUserDialog extends Dialog implements View.OnClickListener {
	private EditText begin_edit;
	private EditText end_edit;
	private EditText money_edit;
	private NewUserToDoListener newUserToDoListener;

	/**
	 * @param model 已有规则，用来预填金额；null 时金额为空
	 */
	public NewUserDialog(Context context, int theme, String begintime, String endtime, NewUserModel model) {
		super(context, theme);
		setContentView(R.layout.dialog_new_user);
		begin_edit = (EditText) findViewById(R.id.new_user_begin_edit);
		end_edit = (EditText) findViewById(R.id.new_user_end_edit);
		money_edit = (EditText) findViewById(R.id.new_user_money_edit);
		findViewById(R.id.new_user_ok_btn).setOnClickListener(this);
		findViewById(R.id.new_user_cancel_btn).setOnClickListener(this);

		begin_edit.setText(begintime);
		end_edit.setText(endtime);
		// The stored money text is shown exactly as given, with no parsing.
		if (model != null && model.getMoney() != null) {
			money_edit.setText(model.getMoney());
		}
	}

	public void setNewUserToDoListener(NewUserToDoListener newUserToDoListener) {
		this.newUserToDoListener = newUserToDoListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.new_user_ok_btn) {
			dismiss();
			return;
		}
		NewUserModel model = new NewUserModel();
		model.setBegintime(begin_edit.getText().toString().trim());
		model.setEndtime(end_edit.getText().toString().trim());
		// The amount is not checked. Empty or non-numeric text is passed on as it stands.
		model.setMoney(money_edit.getText().toString().trim());
		// The dialog stays open; the listener decides whether to dismiss it.
		if (newUserToDoListener != null) {
			newUserToDoListener.newUserDoSomething(model);
		}
	}

	public interface NewUserToDoListener {
		void newUserDoSomething(NewUserModel newUserModel);
	}
}
