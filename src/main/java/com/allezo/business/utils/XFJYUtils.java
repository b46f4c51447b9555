/*
 * Holds application-wide static values: a shared LoginInfoModel, cache directories under external
 * storage, full server endpoint addresses, and many name strings for server modules and
 * interfaces. The plain String fields are public and not final, so any code can reassign them at
 * runtime. The static methods build request addresses by concatenating their arguments into the
 * path of a fixed base address, ending in ".html".
 */
package com.allezo.business.utils;

import android.os.Environment;

import com.allezo.business.model.LoginInfoModel;

/**
 * @FileName: XFJYUtils
 * @Description:系统设置
 */
public class XFJYUtils {
	/**
	 * A single LoginInfoModel shared by the whole process, created empty when the class loads; any
	 * code can read or replace it.
	 */
	public static LoginInfoModel loginInfoModel=new LoginInfoModel();

	/************************缓存路径**********************/
	public final static String ROOT_DIR = Environment.getExternalStorageDirectory()+"";

	/** 图片的缓存 */
	public final static String IMAGE_CACHE_DIR = ROOT_DIR
			+ "/imageCache/";
	/**
	 * ROOT_DIR is computed once at class load from the external storage directory, turned into a
	 * String by the + ""; both cache paths end in a slash so a file name can be appended directly.
	 */
	public final static String FILE_CACHE_DIR = ROOT_DIR
			+ "/fileCache/";

	/**
	 * A complete address, unlike the name constants below, which each hold a single path word.
	 */
	public static String NOTICE_URL1 = "http://api2.host.example:6080/xtwl_orders_interface/callBackAppAipay";

	/**
	 * Full address for device registration; REGISTER_MODULAY and REGISTER_INFO below hold the same
	 * two path words, "device" and "register", separately.
	 */
	public static String WEBSERVICE_REGISTER_URL="http://api2.host.example:5080/xtwl_push_manage/device/register.xml";
	/**
	 * Full address for device binding; the same "device" module word pairs with BIND_INFO below.
	 */
	public static String WEBSERVICE_BIND_URL="http://api2.host.example:5080/xtwl_push_manage/device/bind.xml";

	/**
	 * The name constants from here on are bare path words with no host or slash, for example
	 * module "base" with interface "getParameterValue".
	 */
	public static String GETPARAMETERVALUE_MODULAY = "base";
	public static String GETPARAMETERVALUE_INFO="getParameterValue";
	//获得买家评论信息
	public static String COMMENT_MODULAY = "order";
	//获得消费者谘询接口调用模块
	public static String CONSULT_MODULAY = "information";
	//获得消费者消息接口
	public static String CONSULT_LIST_INFO = "queryAppConsultList";
	//查询打印订单数据接口
	public static String printerdata = "printerdata";
	//结算模块
	public static String SETTLE = "settle";
	//参加优惠券活动模块
	public static String ACTIVITY_MODULAR = "activity";
	//关闭优惠券活动
	public static String CLOSE_ACTIVITY = "closureActivity";
	//参加优惠券活动
	public static String JOIN_ACTIVITY = "attendActivity";
	//修改优惠券活动规则
	public static String UPDATE_ACTIVITY_RULE = "updateActivityRule";
	//取消优惠券活动规则
	public static String CANCEL_ACTIVITY = "deleteActivity";
	//查询优惠券活动详情
	public static String ACTIVITY_DETAIL_INFO = "queryActivityInfo";
	//查询优惠券活动规则
	public static String ACTIVITY_RULE_INFO = "queryActivityRule";
	//所有待处理订单模块
	public static String WAIT_DEAL_MODULAY = "logistics";
	//查询各状态未处理订单数
	public static String GET_NODEAL_ORDER_NUM = "queryNodealNumInfo";
	//确认结算接口
	public static String SURE_SETTLE = "updateAgreeSettle";
	//查询结算列表接口
	public static String QUERY_SETTLE_LIST = "querySettlement";
	//优惠券活动
	public static String ACTIVITY_LIST = "queryAppActivityList";
	//查询历史数据接口--历史记录
	public static String QUERY_HISTORY_DATA = "queryBillHistory";
	//查询历史数据接口--提现账户记录
	public static String QUERY_ACCOUNT_DATA = "queryBillOutList";
	//查询历史数据接口--提现成功
	public static String QUERY_ALREADY_SETTLE_DATA = "queryBillAlreadyList";
	//查询历史数据接口--提现中
	public static String QUERY_SETTLEING_DATA = "queryBillReadyList";
	//查询历史数据接口--待结算
	public static String QUERY_WAIT_SETTLE_DATA = "queryBillNowList";
	//店铺信息接口模块
	public static String U_SHOP_MODULAY = "u_shop";
	//店铺信息接口模块
	public static String SHOP_MODULAY = "shop";
	//商品模块
	public static String U_GOODS_MODULAY = "u_goods";
	//获得店铺信息
	public static String SHOP_KEY_INFO = "u_QueryShopKeyInfo";
	//获取商品信息
	public static String GET_SHOP_GOODS_INFO = "queryGoodsInfoList";
	//更新店铺信息
	public static String UPDATE_SHOP_INFO = "u_UpdateShopInfo";
	//查询店铺信息接口
	public static String INTERFACE_QUERY_SHOP_INFO = "u_QueryShopInfo";
	//查询消息类型列表
	public static String QUERY_MESSAGE_TYPE_MODULAR = "message";
	//查询物流列表接口
	public static String ORDER_FLOW_MODULAY = "orderflow";
	//更新商品库存模块
	public static String UPDATE_STOCK_MODULAY = "updateStock";
	//=====删除消费者咨询消息接口模块
	public static String DELETE_CONSULT_MESSAGE = "delConsultInfo";
	//商品上下架分层接口
	public static String GOOD_ON_SALE = "u_GoodsOnSale";
	//商品上下架分层接口
	public static String GOODS_ON_SALE = "u_UpdateGoodsOnSale";
	//添加商品到推荐商品
	public static String ADD_GOOD_RECOMM = "u_AddShopRecomm";
	//添加客户消息
	public static String INTERFACE_ADD_MESSAGE = "u_AddCusMsg";
	//获得退款订单列表
	public static String INTERFACE_SHOP_RETURN_ORDERLIST = "queryPcRefundOrderList";
	//获得订单详情接口调用模块
	public static String ORDER_DETAIL_INFO = "queryOrderDetail";
	//获得订单进度列表接口调用模块
	public static String ORDER_FLOW_INFO = "l_OrderFlowList";
	//======删除系统消息接口模块
	public static String DELETE_SYSTEM_MESSAGE = "delMessage";
	//======查询系统消息列表接口模块
	public static String QUERY_SYSTEM_MESSAGE_LIST = "queryFunctionTypeList";
	//从推荐商品列表中删除商品
	public static String DELETE_GOOD_RECOMM = "u_DeleteShopRecomm";
	//查询打印机数据
	public static String queryPrinterDate = "queryPrinterDate";
	//获取打印设备信息
	public static String queryPrintDevinceInfo = "queryPrintDevinceInfo";
	//批量发货
	public static String UPDATE_BATCH_INFO = "newUpdateDeliveryInfo";
	//查询消息列表接口
	public static String QUERY_MESSAGE_TYPE_LIST = "queryFunctionList";
	//更新打印状态
	public static String updatePrintStu = "updatePrintStu";
	//查询当前订单退款退货状态模块
	public static String IS_HAVE_RETURN_GOODS = "queryOrderRefundSta";
	//pc用户登录获取订单信息接口调用模块
	public static String INTERFACE_PC_ORDERLIST = "newQueryPcOrderList";
	//获得验证码
	public static String INTERFACE_SEND_SMS = "sendSmsVerifyCode";
	//手机APP获得验证码
	public static String INTERFACE_SEND_SMS_MODULAR = "sms";
	//========获得系统消息详情接口调用模块
	public static String QUERY_SYSTEM_MESSAGE_DETAIL = "queryMessageInfo";
	//用户手机号登录接口
	public static String PHONE_LOGIN = "phoneLogin";
	//登录模块
	public static String LOGIN_MODULAR = "login";
	//用户登录接口调用模块
	public static String INTERFACE_USER_LOGIN = "userLogin";
	//查询商品规格列表接口
	public static String GOOD_SKU_LIST = "queryGoodsSkuListInfo";
	//商品规格修改接口模块
	public static String GOOD_SKU_MODULAR = "u_shopsku";
	//退款模块
	public static String REFUND_MODULAY = "refund";
	//获得退货退款详情接口调用模块
	public static String INTERFACE_REFUND_DETAIL = "getRefundDetail";
	//=====更新退款退货信息接口模块
	public static String UPDATE_REFUND_INFO = "newUpdateRefundInfo";
	//卖家收货信息
	public static String SHOP_RECEIVE_INFO = "updateReceiverRefundInfo";
	//用户中心模块
	public static String INTERFACE_USER_CENTER_MODULAY = "usercenter";
	//修改用户密码接口
	public static String INTERFACE_USER_UPDATE_PASS = "updatePW";
	//用户重置密码接口调用模块
	public static String INTERFACE_RESET_PASS_MODULAY = "pc_interface";
	//用户重置密码接口
	public static String PC_RESET_PASS = "pCResetPassword";
	//修改消息状态接口
	public static String CHANGE_MESSAGE_STATUS = "checkMessage";
	//修改商品规格信息接口
	public static String UPDATE_GOOD_SKU="u_UpdateSkuBatch";
	//注册模块
	public static String REGISTER_MODULAY="device";
	//注册接口
	public static String REGISTER_INFO="register";
	//绑定接口
	public static String BIND_INFO="bind";
	//版本更新接口调用模块
	public static String INTERFACE_VERSION_MODULAY = "version";
	//查询版本详情接口
	public static String INTERFACE_QUERY_VERSION_DETAIL = "queryVersionBean";
	
	

	/**
	 * 查询APP平台相关参数信息接口
	 * 
	 */
	public static String queryParameterUrl(){
		// Takes no arguments, so every call returns the same address.
		return "http://api1.host.example:5080/xtwl_cache_interface/parameter/queryParameter.html";
	}
	
	/**
	 * 店铺首页信息
	 * @param Token
	 * @return
	 */
	public static String queryMainPageInfo(String Token){
		// The token becomes the last path segment and is inserted as is; for example, token abc
		// gives a path ending /u_shop/queryShopHomeInfo/abc.html, and a null token becomes the
		// text null.
		return "http://api1.host.example:3080/xtwl_interface_json/u_shop/queryShopHomeInfo/"+Token+".html";
	}
	
	/**
	 * 验证已登录用户Token是否存在
	 * @param token
	 * @return
	 */
	public static String queryTokenExist(String token){
		// Same pattern without the u_shop segment: token t1 yields a path ending
		// /queryTokenExist/t1.html.
		return "http://api1.host.example:3080/xtwl_interface_json/queryTokenExist/"+token+".html";
	}
	
	/**
	 * 可提现金额
	 * @param token
	 * @return
	 */
	public static String queryShopOutSettleNum(String token){
		// The token fills the last segment under u_shop, as in queryMainPageInfo.
		return "http://api1.host.example:3080/xtwl_interface_json/u_shop/queryShopOutSettleNum/"+token+".html";
	}
	
	/**
	 * 服务器时间
	 * @param type
	 * @return
	 */
	public static String queryServerTime(String type){
		// The type argument, not a token, fills the last segment under u_server.
		return "http://api1.host.example:3080/xtwl_interface_json/u_server/queryServerTime/"+type+".html";
	}

	/**
	 * 退出接口
	 * @param userKey
	 * @param secretKey
	 * @return
	 */
	public static String userLogoutUrl(String userKey,String secretKey){
		// Two segments in a fixed order, userKey then secretKey; for example, k and s give a path
		// ending /logoff/k/s.html, so swapping the arguments changes the request.
		return "http://api1.host.example:3080/xtwl_interface_json/logoff/"+ userKey +"/"+secretKey+".html";
	}

}
