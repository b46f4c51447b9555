package com.allezo.business.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.model.MyOrderGoodsModel;
import com.allezo.business.model.ShopOrderListModel;
import com.allezo.business.net.ShopAggreeRefundAsyncTask;
import com.allezo.business.net.ShopReceiveAsyncTask;
import com.allezo.business.net.ShopUpdateRefundAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;

/**
 * 退款详情：一件商品的退款，goodskey、skukey 为 "-1" 时为整单退款
 */
public class ShopReurnDetailActivity extends BaseActivity implements View.OnClickListener {

	private String ordercode;
	private String goodskey;
	private String skukey;
	private ShopOrderListModel shopOrderListModel;
	private MyOrderGoodsModel myOrderGoodsModel;
	/** 退款状态：0 申请退款，1 申请退货，2 已同意退货，3 已拒绝，4 买家已退货，6 退款中，7 已退款 */
	private String refundstatus;

	private EditText refuseReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = this.getIntent().getExtras();
		ordercode = extras.getString("ordercode");
		goodskey = extras.getString("goodskey");
		skukey = extras.getString("skukey");
		shopOrderListModel = (ShopOrderListModel) extras.getSerializable("myOrderListGoodsModel");
		// 整单退款时没有单件商品
		myOrderGoodsModel = (MyOrderGoodsModel) extras.getSerializable("myOrderGoodsModel");
		setContentView(R.layout.activity_shop_return_detail);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private boolean isAllOrder() {
		return "-1".equals(goodskey) && "-1".equals(skukey);
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("退款详情");

		TextView orderCode = (TextView) findViewById(R.id.order_code);
		TextView userName = (TextView) findViewById(R.id.user_name);
		TextView goodsName = (TextView) findViewById(R.id.goods_name);
		TextView goodsSpec = (TextView) findViewById(R.id.goods_spec);
		TextView goodsNum = (TextView) findViewById(R.id.goods_num);
		TextView refundMoney = (TextView) findViewById(R.id.refund_money);
		TextView refundStatus = (TextView) findViewById(R.id.refund_status);
		LinearLayout dealLayout = (LinearLayout) findViewById(R.id.deal_layout);
		refuseReason = (EditText) findViewById(R.id.refuse_reason);
		Button agreeBtn = (Button) findViewById(R.id.agree_btn);
		Button refuseBtn = (Button) findViewById(R.id.refuse_btn);
		Button receiveBtn = (Button) findViewById(R.id.receive_btn);
		agreeBtn.setOnClickListener(this);
		refuseBtn.setOnClickListener(this);
		receiveBtn.setOnClickListener(this);

		orderCode.setText(ordercode);
		userName.setText(shopOrderListModel.getUsername());

		// 单件退款显示这件商品；整单退款每行一件商品
		ArrayList<MyOrderGoodsModel> goodsList = new ArrayList<MyOrderGoodsModel>();
		if (isAllOrder()) {
			if (shopOrderListModel.getShopGoodListModels() != null) {
				goodsList.addAll(shopOrderListModel.getShopGoodListModels());
			}
			refundstatus = getAllOrderStatus(goodsList);
			refundMoney.setText("¥" + shopOrderListModel.getTransactionamount());
		} else {
			goodsList.add(myOrderGoodsModel);
			refundstatus = myOrderGoodsModel.getRefundstatus();
			refundMoney.setText("¥" + myOrderGoodsModel.getRefundmoney());
		}
		StringBuilder names = new StringBuilder();
		StringBuilder specs = new StringBuilder();
		StringBuilder nums = new StringBuilder();
		for (int i = 0; i < goodsList.size(); i++) {
			if (i > 0) {
				names.append("\n");
				specs.append("\n");
				nums.append("\n");
			}
			MyOrderGoodsModel goods = goodsList.get(i);
			names.append(goods.getGoodsname() == null ? "" : goods.getGoodsname());
			specs.append(goods.getGoodsspec() == null ? "" : goods.getGoodsspec());
			nums.append("X" + goods.getPurchasenum());
		}
		goodsName.setText(names.toString());
		goodsSpec.setText(specs.toString());
		goodsNum.setText(nums.toString());
		refundStatus.setText(getStatusText(refundstatus));

		// 申请中（0、1）可同意或拒绝；已同意退货（2）或买家已退货（4）可确认收货；其余只显示
		if ("0".equals(refundstatus) || "1".equals(refundstatus)) {
			dealLayout.setVisibility(View.VISIBLE);
			receiveBtn.setVisibility(View.GONE);
		} else if ("2".equals(refundstatus) || "4".equals(refundstatus)) {
			dealLayout.setVisibility(View.GONE);
			receiveBtn.setVisibility(View.VISIBLE);
		} else {
			dealLayout.setVisibility(View.GONE);
			receiveBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 整单的退款状态：有申请退货的按退货，其次申请退款，再次待收货，否则取第一件商品的状态
	 */
	private String getAllOrderStatus(ArrayList<MyOrderGoodsModel> goodsList) {
		String[] order = {"1", "0", "4", "2"};
		for (String status : order) {
			for (MyOrderGoodsModel goods : goodsList) {
				if (status.equals(goods.getRefundstatus())) {
					return status;
				}
			}
		}
		return goodsList.size() > 0 ? goodsList.get(0).getRefundstatus() : null;
	}

	private String getStatusText(String status) {
		if ("0".equals(status)) {
			return "买家申请退款";
		} else if ("1".equals(status)) {
			return "买家申请退货";
		} else if ("2".equals(status)) {
			return "已同意退货，等待买家退货";
		} else if ("3".equals(status)) {
			return "已拒绝退款";
		} else if ("4".equals(status)) {
			return "买家已退货，等待确认收货";
		} else if ("6".equals(status)) {
			return "退款中";
		} else if ("7".equals(status)) {
			return "已退款";
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.agree_btn:
			agreeRefund();
			break;
		case R.id.refuse_btn:
			refuseRefund();
			break;
		case R.id.receive_btn:
			receiveGoods();
			break;
		default:
			break;
		}
	}

	/**
	 * 同意：申请退货（1）改为已同意退货（2），申请退款（0）改为退款中（6）
	 */
	private void agreeRefund() {
		if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
			Tools.showToast(this, "网络不给力，请检查网络");
			return;
		}
		String toStatus = "1".equals(refundstatus) ? "2" : "6";
		ShopAggreeRefundAsyncTask aggreeRefundAsyncTask = new ShopAggreeRefundAsyncTask(this,
				XFJYUtils.loginInfoModel.getToken(), ordercode, skukey, toStatus, "", refundstatus);
		aggreeRefundAsyncTask.setAgreeShopRefundListener(new ShopAggreeRefundAsyncTask.AgreeShopRefundListener() {

			@Override
			public void updateAggreeRefundResult(String codeValue) {
				showResult(codeValue, "已同意", "同意退款失败！");
			}
		});
		aggreeRefundAsyncTask.execute();
	}

	/**
	 * 拒绝：须填写拒绝原因，状态改为已拒绝（3）
	 */
	private void refuseRefund() {
		String reason = refuseReason.getText().toString().trim();
		if (reason.equals("")) {
			Tools.showToast(this, "请填写拒绝原因");
			return;
		}
		if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
			Tools.showToast(this, "网络不给力，请检查网络");
			return;
		}
		ShopUpdateRefundAsyncTask updateRefundAsyncTask = new ShopUpdateRefundAsyncTask(this,
				XFJYUtils.loginInfoModel.getToken(), ordercode, skukey, "", "3", reason, "", refundstatus, "");
		updateRefundAsyncTask.setUpdateShopRefundListener(new ShopUpdateRefundAsyncTask.UpdateShopRefundListener() {

			@Override
			public void updateShopRefundResult(String codeValue, String refundStatus) {
				showResult(codeValue, "已拒绝", "拒绝退款失败！");
			}
		});
		updateRefundAsyncTask.execute();
	}

	/**
	 * 确认收到买家退回的商品，状态改为退款中（6）
	 */
	private void receiveGoods() {
		if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
			Tools.showToast(this, "网络不给力，请检查网络");
			return;
		}
		ShopReceiveAsyncTask receiveAsyncTask = new ShopReceiveAsyncTask(this,
				XFJYUtils.loginInfoModel.getToken(), ordercode, skukey);
		receiveAsyncTask.setUpdateShopReceiveListener(new ShopReceiveAsyncTask.UpdateShopReceiveListener() {

			@Override
			public void updateShopReceiveResult(String codeValue) {
				showResult(codeValue, "已确认收货", "确认收货失败！");
			}
		});
		receiveAsyncTask.execute();
	}

	/**
	 * "0" 成功并关闭（订单详情在 onResume 里重新加载）；其他结果码提示失败；应答无法解析提示网络
	 */
	private void showResult(String codeValue, String success, String fail) {
		if (codeValue == null) {
			Tools.showToast(this, "网络不给力，请检查网络");
		} else if (codeValue.equals("0")) {
			Tools.showToast(this, success);
			finish();
		} else {
			Tools.showToast(this, fail);
		}
	}
}
