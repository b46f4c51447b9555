/*
 * Popup listing twelve months, from the current one backwards. Tapping a row passes that month's
 * SettleModel, whose datetime is "yyyy-MM", and its list position to DateChooseListener, then
 * closes the popup.
 */
package com.allezo.business.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.allezo.business.R;
import com.allezo.business.model.SettleModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 月份选择弹窗：列出本月起往前的 12 个月（datetime 为 "yyyy-MM"），
 * 选中后回调 dateChooseResult(model, position) 并关闭。
 */
public class ChooseMonthWindow extends PopupWindow {
	/**
	 * Entry i is the month i steps back, appended in the same order as the labels, so a clicked
	 * position indexes it directly.
	 */
	private List<SettleModel> monthModels = new ArrayList<SettleModel>();
	private DateChooseListener dateChooseListener;

	public ChooseMonthWindow(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.popwin_choose_date, null), width, height);
		// 有背景才能点外面关闭
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);

		List<String> labels = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		// Starts from the first of the month so each step back lands on the first of the previous
		// month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < 12; i++) {
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			SettleModel model = new SettleModel();
			model.setDatetime(String.format(Locale.US, "%04d-%02d", year, month));
			monthModels.add(model);
			labels.add(String.format(Locale.US, "%04d年%02d月", year, month));
			// The year rolls over: from month 3 the rows run months 3, 2 and 1, then month 12 of
			// the year before and onward. Months are zero-padded, as in "03".
			calendar.add(Calendar.MONTH, -1);
		}

		ListView month_list = (ListView) getContentView().findViewById(R.id.month_list);
		month_list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
		month_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (dateChooseListener != null) {
					dateChooseListener.dateChooseResult(monthModels.get(position), position);
				}
				// Closes even when no listener is set.
				dismiss();
			}
		});
	}

	public void setDateChooseListener(DateChooseListener dateChooseListener) {
		this.dateChooseListener = dateChooseListener;
	}

	public interface DateChooseListener {
		void dateChooseResult(SettleModel settleModel, int position);
	}
}
