/*
 * Shows the detail screen for one shop order, identified by the "ordercode" extra of the starting
 * intent. onCreate binds the views once, and every onResume calls getOrderDetail. That either
 * shows the no-network panel or runs the GetOrderDetailInfo task, which builds an XML request,
 * fetches and parses it off the UI thread, then fills the order fields through setOrderDetailInfo
 * and the delivery panel through setDispatchInfo. The whole-order refund button, the per-item
 * refund buttons and the delivery panel each open another activity, with extras built from the
 * order code and from the most recently loaded model.
 */
package com.allezo.business.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.allezo.business.R;
import com.allezo.business.analysis.GetOrderDetailInfoAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.MyOrderGoodsModel;
import com.allezo.business.model.ShopOrderListModel;
import com.allezo.business.model.ShoppingOrderDetailModel;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单管理  订单详情
 */
public class OrderManageDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Most recent successfully loaded model, read by the whole-order refund click; it stays null
	 * until the first load succeeds.
	 */
	private ShoppingOrderDetailModel baseOrderDetailInfoModel = null;
	
	/**
	 * Inflates one order_manage_detail_item row per ordered item in setOrderDetailInfo.
	 */
	private LayoutInflater mInflater ;
	
	private TextView orderCode;//订单编号
	private TextView orderStatus;//订单状态
	private TextView truelyPrice;//真实支付
	private TextView placeOrderDate;//下单时间
	private TextView paymentDate;//付款时间
	private TextView buyerRemark;//买家留言
	private TextView nickName;//联系我
	private TextView receiveUser;//收货人
	private TextView receiveMobile;//收货人电话
	private TextView receiveAddress;//收货地址
	private LinearLayout orderGoodsListLayout;//订单里面的商品list
	private TextView all_deal_refund;
	private TextView pay_price;
	private LinearLayout pickGoodsLayout;
	private LinearLayout noInfoLayout;
	private TextView dispachName;
	private TextView dispatchStatus;
	private ImageView finish_go;
	private TextView dispatcnTime;
	private TextView promise_time;
	private TextView logisis_id;
	private TextView discount_money;
	private LinearLayout dispatch_layout;
	/**
	 * Order code taken from the intent: sent in the request, displayed, and forwarded to the
	 * refund and delivery screens.
	 */
	private String ordercode;

	private LinearLayout discount_layout;

	private LinearLayout network_none;
	
	private LinearLayout container;

	/**
	 * Raw isallrefunds value from the last load, forwarded to the refund screen; a value of "0"
	 * also hides every per-item refund button.
	 */
	private String isallrefunds;
	
	/**
	 * Kept from the last load only to build the delivery-status query string in onClick.
	 */
	private String addtime;
	private String sendtime;
	private CommonApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the starting intent carries extras containing an "ordercode" string.
		Bundle extras= this.getIntent().getExtras();
		ordercode = extras.getString("ordercode");
		// The layout must be set before initView, because all of its findViewById lookups resolve
		// against it.
		setContentView(R.layout.order_manage_detail);
		mInflater = LayoutInflater.from(this);
		setClickListener(this);
		initBaseView();
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("订单详情");
		
		app = (CommonApplication) this.getApplication();
		orderGoodsListLayout = (LinearLayout) findViewById(R.id.order_goods_layout);
		orderCode = (TextView) findViewById(R.id.order_num);
		orderStatus = (TextView) findViewById(R.id.order_status);
		truelyPrice = (TextView) findViewById(R.id.truely_pay);
		placeOrderDate = (TextView) findViewById(R.id.place_order_date);
		paymentDate = (TextView) findViewById(R.id.payment_time);
		buyerRemark = (TextView) findViewById(R.id.buyer_remark);
		nickName = (TextView) findViewById(R.id.nickname);
		receiveUser = (TextView) findViewById(R.id.receive_user);
		receiveMobile = (TextView) findViewById(R.id.user_mobile);
		receiveAddress = (TextView) findViewById(R.id.receive_address);
		all_deal_refund = (TextView) findViewById(R.id.all_deal_refund);
		all_deal_refund.setOnClickListener(this);
		pay_price = (TextView) findViewById(R.id.pay_price);
		
		pickGoodsLayout = (LinearLayout)findViewById(R.id.pick_goods_layout);
		pickGoodsLayout.setOnClickListener(this);
		noInfoLayout = (LinearLayout)findViewById(R.id.no_info_layout);
		noInfoLayout.setOnClickListener(this);
		
		dispatchStatus = (TextView)findViewById(R.id.status_text);
		finish_go = (ImageView)findViewById(R.id.finish_go);
		dispachName = (TextView)findViewById(R.id.pick_user_name);
		dispatcnTime = (TextView)findViewById(R.id.date_time);
		promise_time = (TextView)findViewById(R.id.promise_time);
		logisis_id = (TextView)findViewById(R.id.logisis_id);
		discount_money = (TextView) findViewById(R.id.discount_money);
		dispatch_layout = (LinearLayout) findViewById(R.id.dispatch_layout);
		
		discount_layout = (LinearLayout) findViewById(R.id.discount_layout);
		
		network_none = (LinearLayout) findViewById(R.id.network_none_orderdetail);
		// Reload button inside the no-network panel; it reruns getOrderDetail, so a retry follows
		// the same check-then-fetch path as onResume.
		findViewById(R.id.reload).setOnClickListener(this);
		container =  (LinearLayout) findViewById(R.id.container_orderdetail);
	}
	
	/**
	 * Request body: a head built from the module and action constants, plus a single "ordercode"
	 * parameter.
	 */
	private String getOrderDetailRequestStr(){
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.ORDER_DETAIL_INFO);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ordercode", ordercode);
		return XmlUtils.createXML(headModel, params, true, true, null, null);
	}
	

	@SuppressLint("InflateParams")
	public void setOrderDetailInfo(final ShoppingOrderDetailModel orderDetailInfoModel){
		this.baseOrderDetailInfoModel = orderDetailInfoModel;
		isallrefunds = orderDetailInfoModel.getIsallrefunds();
		String discountMoney = orderDetailInfoModel.getDiscountmoney();
		addtime = orderDetailInfoModel.getAddtime();
		sendtime = orderDetailInfoModel.getSendtime();
		orderCode.setText(ordercode);
		// Maps the order status code to its label; a code that matches none of these branches
		// leaves whatever text the view already had.
		if(orderDetailInfoModel.getOrderstatus().equals("1")){
			orderStatus.setText("待接单");
		} else if(orderDetailInfoModel.getOrderstatus().equals("0")){
			orderStatus.setText("待付款");
		} else if (orderDetailInfoModel.getOrderstatus().equals("1")){
			orderStatus.setText("待接单");
		} else if(orderDetailInfoModel.getOrderstatus().equals("2")){
			orderStatus.setText("已发货");
		} else if (orderDetailInfoModel.getOrderstatus().equals("4")){
			orderStatus.setText("已完成");
		} else if (orderDetailInfoModel.getOrderstatus().equals("5")){
			orderStatus.setText("已关闭");
		}
		
		// The same shoptransactionamount value fills both truelyPrice and pay_price.
		truelyPrice.setText("¥" + orderDetailInfoModel.getShoptransactionamount());
		placeOrderDate.setText(orderDetailInfoModel.getAddtime() );
		
		// Pay time counts as missing when it is null, empty, or the literal text "null"; any of
		// these shows "无".
		if(orderDetailInfoModel.getPaytime() == null || orderDetailInfoModel.getPaytime().equals("") || orderDetailInfoModel.getPaytime().equals("null")){
			paymentDate.setText("无");
		} else {
			paymentDate.setText(orderDetailInfoModel.getPaytime());
		}
		// Only null falls back to "无"; an empty remark is shown as blank text.
		if(orderDetailInfoModel.getRemark() != null){
			buyerRemark.setText(orderDetailInfoModel.getRemark());
		} else {
			buyerRemark.setText("无");
		}
		nickName.setText(orderDetailInfoModel.getUsername());
		receiveUser.setText(orderDetailInfoModel.getConsigneename());
		receiveMobile.setText(orderDetailInfoModel.getConsigneetel());
		receiveAddress.setText(orderDetailInfoModel.getConsigneeaddress());
		// The discount row shows only for a positive numeric value, e.g. "5" shows "¥5" while
		// "0.00" hides the row; a non-numeric value makes Double.valueOf throw
		// NumberFormatException.
		if(discountMoney != null && Double.valueOf(discountMoney) > 0){
			discount_money.setText("¥"+discountMoney);
		} else {
			discount_layout.setVisibility(View.GONE);
		}
		
		// The whole-order refund button shows only when returnstatus is "0" or "1"; null or any
		// other value hides it.
		if(orderDetailInfoModel.getReturnstatus() != null){
			if(orderDetailInfoModel.getReturnstatus().equals("0") || orderDetailInfoModel.getReturnstatus().equals("1")){
				all_deal_refund.setVisibility(View.VISIBLE);
			}else {
				all_deal_refund.setVisibility(View.GONE);
			}
		}else{
			all_deal_refund.setVisibility(View.GONE);
		}
		
		pay_price.setText("¥"+ orderDetailInfoModel.getShoptransactionamount());
		
		final ArrayList<MyOrderGoodsModel> orderGoodsList = orderDetailInfoModel.getMyOrderGoodsModels();
		// Clears the rows from the previous load; without this, each onResume reload would append
		// a duplicate set of goods rows.
		orderGoodsListLayout.removeAllViews();
		
		
		for(int i = 0; i < orderGoodsList.size(); ++i){
			final MyOrderGoodsModel myOrderGoodsModel = orderGoodsList.get(i);
			View view = mInflater.inflate(R.layout.order_manage_detail_item, null);
			view.setId(0);
			// The row keeps its goods model as a tag.
			view.setTag(myOrderGoodsModel);
			ImageView itemImg = (ImageView) view.findViewById(R.id.goods_img);
			TextView itemName = (TextView) view.findViewById(R.id.goods_name);
			TextView itemPrice = (TextView) view.findViewById(R.id.goods_price);
			TextView oldPrice = (TextView) view.findViewById(R.id.old_price);
			TextView itemNum = (TextView) view.findViewById(R.id.goods_num);
			TextView goods_spec = (TextView)view.findViewById(R.id.goods_spec);
			final TextView dealRefund = (TextView) view.findViewById(R.id.deal_refund);
			
			LinearLayout returningLayout = (LinearLayout) view.findViewById(R.id.returning_layout);//退款中的布局
			TextView refundMoney = (TextView) view.findViewById(R.id.return_money_number);//退款      金额
			
			// Per-item refund button: hidden when refundstatus is null, "6" or "7", or when
			// isallrefunds is "0"; otherwise shown. For example, refundstatus "2" with
			// isallrefunds "1" shows it.
			if (myOrderGoodsModel.getRefundstatus() != null) {
				if (myOrderGoodsModel.getRefundstatus().equals("6") || myOrderGoodsModel.getRefundstatus().equals("7")) {
					dealRefund.setVisibility(View.GONE);
				} else {
					if(orderDetailInfoModel.getIsallrefunds() != null && orderDetailInfoModel.getIsallrefunds().equals("0")){
						dealRefund.setVisibility(View.GONE);
					}else{
						dealRefund.setVisibility(View.VISIBLE);
					}
				}

				// Status "6" additionally reveals the in-refund row showing refundmoney.
				if (myOrderGoodsModel.getRefundstatus().equals("6")) {
					returningLayout.setVisibility(View.VISIBLE);
					refundMoney.setText("¥" + myOrderGoodsModel.getRefundmoney());
				} else {
					returningLayout.setVisibility(View.GONE);
				}
			} else {
				dealRefund.setVisibility(View.GONE);
			}
			// Each row's handler captures that row's goods model and the whole goods list. It
			// checks connectivity first, then builds an order summary and opens the refund screen
			// with this item's goodskey and skukey.
			dealRefund.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Tools.getNetWrokState(OrderManageDetailActivity.this) == NET_WORK_NOCONNECT) {
						Tools.showToast(OrderManageDetailActivity.this, "网络不给力，请检查网络");
					} else {
						
						final ShopOrderListModel shopOrderListModel = new ShopOrderListModel();
						shopOrderListModel.setTradetype(orderDetailInfoModel.getTradetype());
						shopOrderListModel.setShopkey(orderDetailInfoModel.getShopkey());
						shopOrderListModel.setOrdercode(ordercode);
						shopOrderListModel.setAddtime(orderDetailInfoModel.getAddtime());
						shopOrderListModel.setUsername(orderDetailInfoModel.getUsername());
						shopOrderListModel.setTransactionamount(orderDetailInfoModel.getTransactionamount());
						shopOrderListModel.setShopGoodListModels(orderGoodsList);
						final Intent refundIntent = new Intent(OrderManageDetailActivity.this, ShopReurnDetailActivity.class);
						refundIntent.putExtra("ordercode", ordercode);
						refundIntent.putExtra("goodskey", myOrderGoodsModel.getGoodskey());
						refundIntent.putExtra("skukey", myOrderGoodsModel.getSkukey());
						refundIntent.putExtra("isallrefunds", isallrefunds);
						Bundle bundle = new Bundle();
						bundle.putSerializable("myOrderGoodsModel", myOrderGoodsModel);
						bundle.putSerializable("myOrderListGoodsModel", shopOrderListModel);
						refundIntent.putExtras(bundle);
						CommonApplication.startActvityWithAnim(OrderManageDetailActivity.this, refundIntent);
					}
				}
			});
			// A non-empty picture URL is rewritten by Tools.getSmallPicUrl with argument 1 and
			// loaded by Picasso, using the default image as both placeholder and error image; a
			// null or empty URL shows the default image directly.
			if(myOrderGoodsModel.getGoodspic() != null && !myOrderGoodsModel.getGoodspic().equals("")){
				String newUrl = Tools.getSmallPicUrl(myOrderGoodsModel.getGoodspic(),1);
				Picasso.with(this)
				.load(newUrl)
				.placeholder(R.drawable.goods_shop_list_default_img)
				.error(R.drawable.goods_shop_list_default_img)
				.into(itemImg);
				
			} else {
				itemImg.setImageResource(R.drawable.goods_shop_list_default_img);
			}
			goods_spec.setText(myOrderGoodsModel.getGoodsspec()); 
			itemNum.setText("X" +  myOrderGoodsModel.getPurchasenum());
			itemName.setText(myOrderGoodsModel.getGoodsname());
			itemPrice.setText("¥" +  myOrderGoodsModel.getTranamount());
			// Plain string comparison, so "10.00" and "10" count as different and show a
			// struck-through original price. INVISIBLE rather than GONE keeps the row layout the
			// same when prices match.
			if(myOrderGoodsModel.getTranamount().equals( myOrderGoodsModel.getOriginalprice())){
				oldPrice.setVisibility(View.INVISIBLE);
			} else {
				// setFlags replaces all paint flags with underline, setAntiAlias then adds
				// anti-aliasing, and the next line ORs in strike-through. The result is underline,
				// anti-alias and strike-through together.
				oldPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				oldPrice.getPaint().setAntiAlias(true);//去锯齿   
				oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   
				oldPrice.setText("¥" + myOrderGoodsModel.getOriginalprice());
			}
			orderGoodsListLayout.addView(view);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getOrderDetail();		
	}
	
	/**
	 * Nothing marks a load as in progress, so every call while online starts a new task. When
	 * offline, the content container is swapped for the no-network panel.
	 */
	private void getOrderDetail(){
		if(Tools.getNetWrokState(this) == NET_WORK_NOCONNECT){
			network_none.setVisibility(View.VISIBLE);
			container.setVisibility(View.GONE);
		} else {
			new GetOrderDetailInfo().execute(getOrderDetailRequestStr());
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.reload:
			getOrderDetail();
			break;	
		// Whole-order refund: goodskey and skukey are sent as "-1". The bundle carries only the
		// order summary, with no single goods model, and all data comes from
		// baseOrderDetailInfoModel.
		case R.id.all_deal_refund:
			final ShopOrderListModel shopOrderListModel = new ShopOrderListModel();
			shopOrderListModel.setTradetype(baseOrderDetailInfoModel.getTradetype());
			shopOrderListModel.setShopkey(baseOrderDetailInfoModel.getShopkey());
			shopOrderListModel.setOrdercode(ordercode);
			shopOrderListModel.setAddtime(baseOrderDetailInfoModel.getAddtime());
			shopOrderListModel.setUsername(baseOrderDetailInfoModel.getUsername());
			shopOrderListModel.setTransactionamount(baseOrderDetailInfoModel.getTransactionamount());
			shopOrderListModel.setShopGoodListModels(baseOrderDetailInfoModel.getMyOrderGoodsModels());
			final Intent refundIntent = new Intent(OrderManageDetailActivity.this, ShopReurnDetailActivity.class);
			refundIntent.putExtra("ordercode", ordercode);
			refundIntent.putExtra("isallrefunds", isallrefunds);
			refundIntent.putExtra("goodskey", "-1");
			refundIntent.putExtra("skukey", "-1");
			Bundle bundle = new Bundle();
			bundle.putSerializable("myOrderListGoodsModel", shopOrderListModel);
			refundIntent.putExtras(bundle);
			CommonApplication.startActvityWithAnim(OrderManageDetailActivity.this, refundIntent);
			break;
		// Opens the delivery-status web page in DispatchWebView. Order code, add time and send
		// time are concatenated into the query string as-is, with no encoding.
		case R.id.pick_goods_layout:
			String conveurl = "http://m.orders.example/account/payment/orderflows.do?codeValue="+ordercode+"&xd="+addtime+"&fh="+sendtime+"&infoType=6";
			final Intent dispatchIntent= new Intent(this, DispatchWebView.class);
			dispatchIntent.putExtra("url", conveurl);
			dispatchIntent.putExtra("title", "配送状态");
			CommonApplication.startActvityWithAnim(this, dispatchIntent);
			break;
		
		default:
			break;
		
		}
	}

	/**
	 * Fills the delivery panel. A null status or "0", "4" or "5" hides it and shows the no-info
	 * layout. "1" and "2" show the courier name, phone ("无" when accountnum is null or empty),
	 * update time, waybill code and promised minutes. "3" shows the finished icon and hides the
	 * courier row. Any other value shows the panel but leaves its texts unchanged.
	 */
	public void setDispatchInfo(ShoppingOrderDetailModel orderDetailInfoModel){
		if(orderDetailInfoModel.getStatus() != null){
			if(!orderDetailInfoModel.getStatus().equals("0")&&!orderDetailInfoModel.getStatus().equals("4")
					&&!orderDetailInfoModel.getStatus().equals("5")){
				pickGoodsLayout.setVisibility(View.VISIBLE);
				noInfoLayout.setVisibility(View.GONE);
				String status = orderDetailInfoModel.getStatus();
				if(status.equals("1")){
					dispatchStatus.setText("配送员开始取货");
					finish_go.setVisibility(View.GONE);
					if(orderDetailInfoModel.getAccountnum() == null || orderDetailInfoModel.getAccountnum().equals(""))
						dispachName.setText("配送员：" + orderDetailInfoModel.getName() + "      电话：" + "无");
					else
						dispachName.setText("配送员：" + orderDetailInfoModel.getName() + "      电话：" + orderDetailInfoModel.getAccountnum());
					dispatcnTime.setText(orderDetailInfoModel.getUpdatetime());
					logisis_id.setText("物流单号：" + orderDetailInfoModel.getWaybillcode());
					promise_time.setVisibility(View.VISIBLE);
					// The promise-time view is made visible just before, so a null promisetime
					// hides it again instead of showing "预计：null分钟送达".
					if(orderDetailInfoModel.getPromisetime() != null)
						promise_time.setText("预计："+orderDetailInfoModel.getPromisetime() + "分钟送达");
					else
						promise_time.setVisibility(View.GONE);
				}else if(status.equals("2")){
					dispatchStatus.setText("配送员正在配送");
					finish_go.setVisibility(View.GONE);
					if(orderDetailInfoModel.getAccountnum() == null || orderDetailInfoModel.getAccountnum().equals(""))
						dispachName.setText("配送员：" + orderDetailInfoModel.getName() + "      电话：" + "无");
					else
						dispachName.setText("配送员：" + orderDetailInfoModel.getName() + "      电话：" + orderDetailInfoModel.getAccountnum());
					dispatcnTime.setText(orderDetailInfoModel.getUpdatetime());
					logisis_id.setText("物流单号：" + orderDetailInfoModel.getWaybillcode());
					promise_time.setVisibility(View.VISIBLE);
					if(orderDetailInfoModel.getPromisetime() != null)
						promise_time.setText("预计："+orderDetailInfoModel.getPromisetime() + "分钟送达");
					else
						promise_time.setVisibility(View.GONE);
				}else if(status.equals("3")){
					dispatchStatus.setText("配送已完成");
					finish_go.setVisibility(View.VISIBLE);
					dispatch_layout.setVisibility(View.GONE);
					dispatcnTime.setText(orderDetailInfoModel.getUpdatetime());
					logisis_id.setText("物流单号：" + orderDetailInfoModel.getWaybillcode());
					promise_time.setVisibility(View.GONE);
				}
			}else{
				pickGoodsLayout.setVisibility(View.GONE);
				noInfoLayout.setVisibility(View.VISIBLE);
			}
			
		}else{
			pickGoodsLayout.setVisibility(View.GONE);
			noInfoLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 异步加载数据
	 */
	class GetOrderDetailInfo extends AsyncTask<String, Void, ShoppingOrderDetailModel>{

		/**
		 * Runs off the UI thread: it sends the request with getInfo (third argument 6) and parses
		 * the reply with GetOrderDetailInfoAnalysis. An IOException is logged, and null is
		 * returned.
		 */
		@Override
		protected ShoppingOrderDetailModel doInBackground(String... requestStrs) {
			GetOrderDetailInfoAnalysis getOrderDetailInfoAnalysis = null;
			ShoppingOrderDetailModel orderDetailInfoModel = null;
			try {
				// requestStrs[0] is the XML built by getOrderDetailRequestStr and passed to
				// execute.
				String result = CommonApplication.getInfo(OrderManageDetailActivity.this, requestStrs[0], 6);
				getOrderDetailInfoAnalysis = new GetOrderDetailInfoAnalysis(result);
				orderDetailInfoModel = getOrderDetailInfoAnalysis.GetOrderDetail();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return orderDetailInfoModel;
		}

		@Override
		protected void onPostExecute(ShoppingOrderDetailModel shoppingOrderDetailInfoModel) {
			super.onPostExecute(shoppingOrderDetailInfoModel);
			if(shoppingOrderDetailInfoModel != null){
				network_none.setVisibility(View.GONE);
				container.setVisibility(View.VISIBLE);
				// setOrderDetailInfo runs first, so baseOrderDetailInfoModel and the add and send
				// times are set before the user can tap refund or delivery.
				setOrderDetailInfo(shoppingOrderDetailInfoModel);
				setDispatchInfo(shoppingOrderDetailInfoModel);
			} else {
				Toast.makeText(OrderManageDetailActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		
	}
}
