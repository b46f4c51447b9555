/*
 * Shows a settlement dashboard. onCreate looks up the views and then, when a network is present,
 * fetches settlement records and turns them into a money total, a heading and a line chart;
 * onResume fetches the unsettled count for a badge every time the screen returns. The record
 * handler fills the parallel date, score and lables arrays, then getAxisXLables and getAxisPoints
 * build the lists that initLineChart hands to the chart, so those three calls must keep that
 * order. Panel clicks open other screens, the back image finishes, reload repeats the fetch, and
 * the calendar icon opens a month picker.
 */
package com.allezo.business.settle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allezo.business.R;
import com.allezo.business.model.SettleFaModel;
import com.allezo.business.model.SettleModel;
import com.allezo.business.model.UserModel;
import com.allezo.business.net.GetSettleListAsyncTask;
import com.allezo.business.net.QueryShopOutSettleNumAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;
import com.allezo.business.view.ChooseMonthWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class AccountManageActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout not_account_layout;
	private LinearLayout already_settle_layout;
	private LinearLayout settleing_layout;
	private LinearLayout current_settle_layout;
	private ImageView title_left_img;
	private AppCompatTextView settle_monet_text;

	/**
	 * Assigned in onCreate before initData starts the request, because the result handler draws
	 * into it through initLineChart.
	 */
	private LineChartView lineChart;

	/**
	 * These three arrays share an index, so slot i holds the month label, plotted value and point
	 * label of record i. Each load sizes them to its record count.
	 */
	String[] date = new String[5]; // X轴的标注
	float[] score = new float[5]; // 图表的数据点
	String[] lables = new String[5];
	private LinearLayout linechart_li, settle_monet_li;
	private AppCompatTextView date_settle;
	private ImageView calendar_img;
	private LinearLayout network_none;
	/**
	 * Datetime of the last loaded record; it is the text the heading shows after a load.
	 */
	private String dateText;
	private AppCompatTextView not_account_num;
	/**
	 * Built on the first calendar tap and reused for every later tap.
	 */
	private ChooseMonthWindow chooseMonthWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage);
		// initBaseView runs before initView's title helpers, and initView before initData, because
		// both fetch paths toggle the panels that initView looks up.
		initBaseView();
		setClickListener(this);
		initView();
		lineChart = (LineChartView) findViewById(R.id.line_chart);

		lineChart.setContainerScrollEnabled(false, ContainerScrollType.HORIZONTAL);
		lineChart.setZoomEnabled(true);

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so coming back from a
		// pushed screen refetches the badge count.
		QueryShopOutSettleNumAsyncTask queryShopOutSettleNumAsyncTask = new QueryShopOutSettleNumAsyncTask();
		queryShopOutSettleNumAsyncTask.setQueryShopOutSettleNumListener(new QueryShopOutSettleNumAsyncTask.QueryShopOutSettleNumListener() {

			@Override
			public void getShopOutSettleNumResult(UserModel idresult) {
				if (idresult != null) {
					// Only result code "0" counts as success; a success with a null count leaves
					// the badge visibility as it was.
					if (Tools.isNotNull(idresult.getResultCode()) && idresult.getResultCode().equals("0")) {
						if (Tools.isNotNull(idresult.getCount())) {
							not_account_num.setVisibility(View.VISIBLE);
							not_account_num.setText(idresult.getCount());
						}
					} else {
						// Any other code hides the badge and toasts the server's description when
						// one is present.
						not_account_num.setVisibility(View.GONE);
						if (Tools.isNotNull(idresult.getResultDesc())) {
							Tools.showToast(AccountManageActivity.this, idresult.getResultDesc());
						}
					}
				} else {
					// A null model is reported to the user as a network failure.
					not_account_num.setVisibility(View.GONE);
					Tools.showToast(AccountManageActivity.this, "获取未结算数量失败，请检查网络!");
				}
			}
		});
		queryShopOutSettleNumAsyncTask.execute((Void[]) null);
	}

	/**
	 * Replaced by each successful response's list, so it may become null when a response carries
	 * none.
	 */
	private ArrayList<SettleModel> settleModels = new ArrayList<SettleModel>();

	/**
	 * 获取结算金额折线图数据
	 */
	private void initData() {
		// With no connection no request is made; only the offline panel shows until reload calls
		// this again.
		if (Tools.getNetWrokState(AccountManageActivity.this) == NET_WORK_NOCONNECT) {
			network_none.setVisibility(View.VISIBLE);
			linechart_li.setVisibility(View.GONE);
			settle_monet_li.setVisibility(View.GONE);
		} else {
			// Requests 5 records with the login token, so XFJYUtils.loginInfoModel must already be
			// set when this screen loads.
			GetSettleListAsyncTask getSettleListAsyncTask = new GetSettleListAsyncTask(AccountManageActivity.this,
					XFJYUtils.loginInfoModel.getToken(), "5");
			getSettleListAsyncTask.setGetSettleListListener(new GetSettleListAsyncTask.GetSettleListListener() {

				@Override
				public void settleListResult(SettleFaModel settleFaModel) {
					if (settleFaModel != null) {
						// Only result code "0" reveals the chart and money panels; any other code
						// only toasts resultdesc and leaves the panels as they were.
						if (settleFaModel.getResultcode().equals("0")) {
							network_none.setVisibility(View.GONE);
							linechart_li.setVisibility(View.VISIBLE);
							settle_monet_li.setVisibility(View.VISIBLE);

							if (settleFaModel.getMoney() != null) {
								// The yen sign is prefixed to the money string exactly as
								// received.
								settle_monet_text.setText("¥" + settleFaModel.getMoney());
							}
							settleModels = settleFaModel.getSettleModels();

							// A missing or empty list skips all chart work, so the arrays and
							// chart keep their previous contents.
							if (settleModels != null && settleModels.size() != 0) {

								// One slot per record, so fewer records plot only their months;
								// the request passes "5".
								date = new String[settleModels.size()];
								score = new float[settleModels.size()];
								lables = new String[settleModels.size()];
								for (int i = 0; i < settleModels.size(); i++) {
									SettleModel settleModel = settleModels.get(i);
									String settleMoney = settleModel.getMoneysettle();
									// "--" marks a record without an amount: it is plotted at 0
									// while its label keeps "--". Any other string must parse as a
									// float.
									if (!settleMoney.equals("--")) {
										// The float is widened to its exact binary value and
										// rounded half up to two places, e.g. "3.456" parses to
										// about 3.4560001 and becomes 3.46.
										BigDecimal p = new BigDecimal(Float.parseFloat(settleMoney));
										score[i] = (float) p.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
									} else {
										score[i] = 0;
									}

									// The point label keeps the raw string rather than the rounded
									// score.
									lables[i] = settleMoney;
									// Characters 5 and 6 of the datetime plus 月 form the x label,
									// which is the month digits for a value shaped like yyyy-MM; a
									// datetime shorter than seven characters throws here.
									date[i] = settleModel.getDatetime().substring(5, 7) + "月";
								}

								// The heading uses the full datetime of the last record in the
								// list.
								dateText = settleModels.get(settleModels.size() - 1).getDatetime();
								date_settle.setText(dateText + " 结算金额");

								// The two builders must run before initLineChart, which reads the
								// point and x-axis lists they fill.
								getAxisXLables();// 获取x轴的标注
								getAxisPoints();// 获取坐标点
								initLineChart();// 初始化
							}
						} else {
							if (settleFaModel.getResultdesc() != null) {
								Tools.showToast(AccountManageActivity.this, settleFaModel.getResultdesc());
							}
						}
					} else {
						Tools.showToast(AccountManageActivity.this, "结算金额获取失败！");
					}
				}
			});
			getSettleListAsyncTask.execute();
		}
	}

	/**
	 * 初始界面
	 */
	private void initView() {
		setTitleText("结算管理");
		showLeftImg(R.drawable.bbs_return);

		calendar_img = (ImageView) findViewById(R.id.calendar_img);
		calendar_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showChooseDatePopwindow();
			}
		});
		not_account_layout = (LinearLayout) findViewById(R.id.not_account_layout);
		not_account_layout.setOnClickListener(this);
		already_settle_layout = (LinearLayout) findViewById(R.id.already_settle_layout);
		already_settle_layout.setOnClickListener(this);
		settleing_layout = (LinearLayout) findViewById(R.id.settleing_layout);
		settleing_layout.setOnClickListener(this);
		current_settle_layout = (LinearLayout) findViewById(R.id.current_settle_layout);
		current_settle_layout.setOnClickListener(this);
		title_left_img = (ImageView) findViewById(R.id.title_left_img);
		title_left_img.setOnClickListener(this);

		settle_monet_text = (AppCompatTextView) findViewById(R.id.settle_monet_text);
		date_settle = (AppCompatTextView) findViewById(R.id.date_settle);
		linechart_li = (LinearLayout) findViewById(R.id.linechart_li);
		settle_monet_li = (LinearLayout) findViewById(R.id.settle_monet_li);

		network_none = (LinearLayout) findViewById(R.id.network_none);
		findViewById(R.id.reload).setOnClickListener(this);
		not_account_num = (AppCompatTextView) findViewById(R.id.not_account_num);

	}

	/**
	 * Shared click handler for the four panels, the back image and the reload button; ids without
	 * a case are ignored.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.current_settle_layout:
			intent = new Intent(AccountManageActivity.this, CurrentSettleActivity.class);
			startActivity(intent);
			break;
		case R.id.settleing_layout:
			intent = new Intent(AccountManageActivity.this, SettleingActivity.class);
			startActivity(intent);
			break;
		case R.id.not_account_layout:
			intent = new Intent(AccountManageActivity.this, NotAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.already_settle_layout:
			Intent alreadyAccountIntent = new Intent(AccountManageActivity.this, AlreadySettleActivity.class);
			startActivity(alreadyAccountIntent);
			break;
		case R.id.title_left_img:
			AccountManageActivity.this.finish();
			break;
		case R.id.reload:
			// Reload repeats the whole fetch, including the connection check.
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * Chart lists: point i and x-axis value i both come from slot i of the parallel arrays, and
	 * initLineChart passes them to the Line and the x Axis.
	 */
	private List<PointValue> mPointValues = new ArrayList<PointValue>();
	private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
	private List<AxisValue> mAxisYValues = new ArrayList<AxisValue>();

	/**
	 * 初始化LineChart的一些设置
	 */
	private void initLineChart() {
		// The colour given here and the cubic flag set below are both overridden by later calls,
		// so the line is drawn straight in title_bar_bg.
		Line line = new Line(mPointValues).setColor(Color.parseColor("#FFCD41"));
		List<Line> lines = new ArrayList<Line>();
		line.setFormatter(new SimpleLineChartValueFormatter(1));
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(true);
		line.setPointColor(ContextCompat.getColor(AccountManageActivity.this, R.color.title_bar_bg));
		line.setColor(ContextCompat.getColor(AccountManageActivity.this, R.color.title_bar_bg));
		line.setStrokeWidth(2);
		line.setCubic(false);
		line.setFilled(false);
		line.setHasLabels(true);// 是否显示坐标线点的数值
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		line.setPointRadius(4);
		lines.add(line);
		LineChartData data = new LineChartData();
		data.setValueLabelBackgroundEnabled(false);
		data.setValueLabelTextSize(8);
		data.setValueLabelBackgroundColor(R.color.blue_color);// 设置数据背景颜色
		data.setValueLabelsTextColor(ContextCompat.getColor(AccountManageActivity.this, R.color.labelstextcolor));// 设置数据文字颜色
		data.setLines(lines);
		// 坐标轴
		Axis axisX = new Axis();
		axisX.setHasTiltedLabels(false);
		axisX.setTextColor(ContextCompat.getColor(AccountManageActivity.this, R.color.middle_gray));
		axisX.setTextSize(10);// 设置字体大小
		axisX.setMaxLabelChars(5);
		axisX.setLineColor(ContextCompat.getColor(AccountManageActivity.this, R.color.half_transparent));
		// Axis value i sits at x = i like point i, so each month label lines up under its point.
		axisX.setValues(mAxisXValues);
		data.setAxisXBottom(axisX);
		// 是否显示坐标轴
		axisX.setHasLines(false);
		axisX.setHasSeparationLine(false);
		Axis axisY = new Axis(); // y轴设置
		axisY.setAutoGenerated(true);// 是否自动生成到最大分割数值
		axisY.setTextSize(10);
		// 设置行为属性
		lineChart.setInteractive(false);
		lineChart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
		lineChart.setMaxZoom((float) 3);// 最大缩放倍数
		lineChart.setLineChartData(data);
		lineChart.setVisibility(View.VISIBLE);
		// The viewport runs on x from 0 to the last slot (4 for five records) and on y from just
		// below 0 to just above the largest score.
		Viewport v = new Viewport(lineChart.getMaximumViewport());
		v.left = 0;

		// With a single record, left and right are both 0.
		v.right = date.length - 1;
		v.bottom = -1;
		// The scores are copied before sorting so score keeps its per-slot order.
		float[] f = new float[score.length];
		for (int i = 0; i < score.length; i++) {
			f[i] = score[i];
		}
		Arrays.sort(f);
		// After an ascending sort the last element is the maximum; e.g. scores 0, 3.46 and 12 give
		// a top of 12.001, and all-zero scores give a band from -0.001 to 0.001.
		v.top = f[f.length - 1] + 0.001F;
		v.bottom = -0.001F;
		// Setting the maximum and current viewport to the same box fixes the visible range to
		// exactly these bounds.
		lineChart.setMaximumViewport(v);
		lineChart.setCurrentViewport(v);
	}

	public static int getMax(int[] arr) {
		int max = arr[0];
		for (int i = 1; i < arr.length; i++) {
			if (arr[i] > max)
				max = arr[i];
		}
		return max;
	}

	/**
	 * 给X轴设置数据集合。 每一个AxisValue的值依次就是date的值。
	 */
	private void getAxisXLables() {
		// Slot i becomes an axis value at x = i, labelled with date[i].
		for (int i = 0; i < date.length; i++) {
			mAxisXValues.add(new AxisValue(i).setLabel(date[i]));
		}
	}

	/**
	 * 给y轴设置数据集合。
	 */
	private void getAxisYLables() {
		for (int i = 0; i < date.length; i++) {
			mAxisYValues.add(new AxisValue(i).setValue(score[i] + i));
		}
	}

	/**
	 * 图表的每个点的显示
	 */
	private void getAxisPoints() {
		for (int i = 0; i < score.length; i++) {
			// Point i sits at x = i, y = score[i], labelled with the raw money text.
			PointValue pv = new PointValue(i, score[i]);
			pv.setLabel(lables[i]);
			mPointValues.add(pv);
		}
	}

	/**
	 * 显示筛选时间控件
	 */

	private void showChooseDatePopwindow() {
		// The window and its listeners are built once; later taps only measure, position and show
		// it again.
		if (chooseMonthWindow == null) {
			chooseMonthWindow = new ChooseMonthWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			chooseMonthWindow.setDateChooseListener(new ChooseMonthWindow.DateChooseListener() {

				@Override
				public void dateChooseResult(SettleModel settleModel, int position) {
					// A chosen month only changes the heading text; the chart and the total are
					// not refetched.
					if (settleModel != null) {

						date_settle.setText(settleModel.getDatetime() + " 结算金额");
					}
				}
			});

			chooseMonthWindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Losing focus dismisses the window, so moving focus away closes it.
					if (!hasFocus) {
						chooseMonthWindow.dismiss();
					}
				}
			});
		}
		// A separate copy of the popup layout is inflated only to read its natural width;
		// measure(0, 0) passes UNSPECIFIED specs, so views report their wrap-content sizes.
		View popupView = LayoutInflater.from(AccountManageActivity.this).inflate(R.layout.popwin_choose_date, null);
		popupView.measure(0, 0);
		int popupWidth = popupView.getMeasuredWidth();
		int[] location = new int[2];
		calendar_img.measure(0, 0);
		int calendarWdith = calendar_img.getMeasuredWidth();

		calendar_img.getLocationOnScreen(location);
		chooseMonthWindow.setFocusable(true);
		// An x offset of icon width minus popup width puts the popup's right edge under the icon's
		// right edge; e.g. a 300 px popup under a 48 px icon shifts left by 252 px.
		chooseMonthWindow.showAsDropDown(calendar_img, -popupWidth + calendarWdith, 0);
		chooseMonthWindow.update();
	}
}
