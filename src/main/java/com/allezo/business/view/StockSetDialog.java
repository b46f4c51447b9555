/*
 * Dialog that reads one whole number for stock. OK passes the number to StockTodoListener and
 * leaves the dialog open; cancel closes it.
 */
package com.allezo.business.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.allezo.business.R;
import com.allezo.business.utils.Tools;

/**
 * 库存设置框：输入一个整数，确定时回调 StockTodoListener.doSomething(num)，由调用方关闭。
 */
public class StockSetDialog extends Dialog implements View.OnClickListener {
	private EditText stock_num_edit;
	private StockTodoListener stockTodoListener;

	public StockSetDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_stock_set);
		stock_num_edit = (EditText) findViewById(R.id.stock_num_edit);
		findViewById(R.id.stock_ok_btn).setOnClickListener(this);
		findViewById(R.id.stock_cancel_btn).setOnClickListener(this);
	}

	public void setStockTodoListener(StockTodoListener stockTodoListener) {
		this.stockTodoListener = stockTodoListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.stock_ok_btn) {
			dismiss();
			return;
		}
		int num;
		try {
			// parseInt accepts a leading sign, so "-3" yields -3. Input such as "12.5", an empty
			// field or a number past the int range throws and ends in the toast.
			num = Integer.parseInt(stock_num_edit.getText().toString().trim());
		} catch (NumberFormatException e) {
			// 空或不是整数时不回调
			Tools.showToast(getContext(), "请输入库存数量");
			return;
		}
		if (stockTodoListener != null) {
			stockTodoListener.doSomething(num);
		}
	}

	public interface StockTodoListener {
		void doSomething(int num);
	}
}
