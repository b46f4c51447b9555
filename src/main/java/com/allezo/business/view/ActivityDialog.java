package com.allezo.business.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.allezo.business.R;
import com.allezo.business.model.NewUserModel;
import com.allezo.business.utils.Tools;

/**
 * 满额立减规则：起止时间加最多三档“满额,减额”，各档以“;”连接放进 money，
 * 确定时以 NewUserModel 回调 ToDoListener.doSomething，由调用方关闭。
 */
public class ActivityDialog extends Dialog implements View.OnClickListener {
	private EditText begin_edit;
	private EditText end_edit;
	/**
	 * Index i of both arrays is tier i+1. Parsing and building pair the two fields by that index.
	 */
	private EditText[] full_edits;
	private EditText[] cut_edits;
	private ToDoListener toDoListener;

	/**
	 * @param model 已有规则，用来预填各档；null 时各档为空
	 */
	public ActivityDialog(Context context, int theme, String begintime, String endtime, NewUserModel model) {
		super(context, theme);
		setContentView(R.layout.dialog_activity_rule);
		begin_edit = (EditText) findViewById(R.id.rule_begin_edit);
		end_edit = (EditText) findViewById(R.id.rule_end_edit);
		full_edits = new EditText[] { (EditText) findViewById(R.id.rule_full1_edit),
				(EditText) findViewById(R.id.rule_full2_edit), (EditText) findViewById(R.id.rule_full3_edit) };
		cut_edits = new EditText[] { (EditText) findViewById(R.id.rule_cut1_edit),
				(EditText) findViewById(R.id.rule_cut2_edit), (EditText) findViewById(R.id.rule_cut3_edit) };
		findViewById(R.id.rule_ok_btn).setOnClickListener(this);
		findViewById(R.id.rule_cancel_btn).setOnClickListener(this);

		begin_edit.setText(begintime);
		end_edit.setText(endtime);
		if (model != null && model.getMoney() != null && !model.getMoney().equals("")) {
			// For example, "20,2;50,8" fills tier 1 with 20 and 2 and tier 2 with 50 and 8. Tiers
			// past the third are ignored, and a tier without a comma fills only its threshold.
			String[] tiers = model.getMoney().split(";");
			for (int i = 0; i < tiers.length && i < 3; i++) {
				String[] tier = tiers[i].split(",");
				full_edits[i].setText(tier[0]);
				if (tier.length > 1) {
					cut_edits[i].setText(tier[1]);
				}
			}
		}
	}

	public void setToDoListener(ToDoListener toDoListener) {
		this.toDoListener = toDoListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.rule_ok_btn) {
			dismiss();
			return;
		}
		StringBuilder money = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			String full = full_edits[i].getText().toString().trim();
			String cut = cut_edits[i].getText().toString().trim();
			// 有一项没填的档位不算在内
			if (full.equals("") || cut.equals("")) {
				continue;
			}
			if (money.length() > 0) {
				money.append(";");
			}
			// Tiers are compacted: with tiers 1 and 3 filled, money becomes "100,10;300,50" with
			// no gap for tier 2. Neither the amounts nor the times are checked here.
			money.append(full).append(",").append(cut);
		}
		// 一档都没填完整时不回调，对话框保持打开
		if (money.length() == 0) {
			Tools.showToast(getContext(), "请至少填写一档满减规则");
			return;
		}
		NewUserModel model = new NewUserModel();
		model.setBegintime(begin_edit.getText().toString().trim());
		model.setEndtime(end_edit.getText().toString().trim());
		model.setMoney(money.toString());
		// The dialog stays open; the listener decides whether to dismiss it.
		if (toDoListener != null) {
			toDoListener.doSomething(model);
		}
	}

	public interface ToDoListener {
		void doSomething(NewUserModel model);
	}
}
