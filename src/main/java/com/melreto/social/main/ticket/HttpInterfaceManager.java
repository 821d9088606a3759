/*
 * Builds parameter maps for the performance and ticket-order endpoints and hands each one to
 * OkHttpManager, which runs the GET or POST and reports the result through the caller's PostUI.
 * The class is a lazily created singleton and keeps no per-call state. Each method makes a fresh
 * HashMap, calls setNeedLogin when the endpoint is tied to the current user, then adds its own
 * keys. getQrCodeUrl is the one method that returns a built URL instead of sending a request; all
 * the others return nothing and answer only through the callback.
 */
package com.melreto.social.main.ticket;

import com.baidu.location.BDLocation;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AddressInfo;
import com.melreto.social.main.ticket.beans.AllTicketInfo;
import com.melreto.social.main.ticket.beans.CouponInfo;
import com.melreto.social.main.ticket.beans.NewOrderDetailInfo;
import com.melreto.social.main.ticket.beans.NewOrderInfo;
import com.melreto.social.main.ticket.beans.OrderConfigReturnInfo;
import com.melreto.social.main.ticket.beans.OrderConfigSuperInfo;
import com.melreto.social.main.ticket.beans.OrderToPayInfo;
import com.melreto.social.main.ticket.beans.PerformDetailInfo;
import com.melreto.social.main.ticket.beans.PerformQuestionInfo;
import com.melreto.social.main.ticket.beans.PerformanceBanner;
import com.melreto.social.main.ticket.beans.PerformanceBean;
import com.melreto.social.main.ticket.beans.TicketQrCodeInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.LocationUtils;
import com.melreto.social.utils.NetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HttpInterfaceManager {
	/**
	 * volatile is required for the double-checked locking below, so that a thread reading a
	 * non-null mInstance also sees a fully constructed object.
	 */
	private static volatile HttpInterfaceManager mInstance;
	private HttpInterfaceManager() {}
	
	/**
	 * The outer null check skips the lock once the instance exists. The inner check stops two
	 * threads that both passed the outer check from each creating an instance.
	 */
	public static HttpInterfaceManager getInstance() {
        if (mInstance == null) {
            synchronized (HttpInterfaceManager.class) {
                if (mInstance == null) {
                	mInstance = new HttpInterfaceManager();
                }
            }
        }
        return mInstance;
    }
	
	/**
	 * Reads uid and token from BaseMainApp at the moment of the call, so a request carries
	 * whatever values are stored then. put overwrites any existing uid or token entries in the
	 * map.
	 */
	private void setNeedLogin(Map<String, Object> paramsMap){
		paramsMap.put("uid", BaseMainApp.getInstance().uid);
		paramsMap.put("token", BaseMainApp.getInstance().token);
	}
	
	/**
	 * 活动详情
	 * @param showId 活动ID
	 * @param postUI
	 */
	public void getShowDetail(int showId, PostUI<PerformDetailInfo> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		paramsMap.put("id", showId);
		OkHttpManager.doGet("/app/perform/detail", paramsMap, postUI);
	}
	
	/**
	 * 请求首页留言
	 * @param performId
	 * @param postUI
	 */
	public void getShowQuestions(int performId, int start, int limit, PostUI<List<PerformQuestionInfo>> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Unlike getMyQuestions, this request adds no uid or token, so the same performId, start
		// and limit return the shared question list instead of the user's own.
		paramsMap.put("performId", performId);
		paramsMap.put("start", start);
		paramsMap.put("limit", limit);
		
		OkHttpManager.doGet("/app/perform/get_perform_questions", paramsMap, postUI);
	}
	
	/**
	 * 请求“我”发出的留言
	 * @param performId
	 * @param postUI
	 */
	public void getMyQuestions(int performId, int start, int limit, PostUI<List<PerformQuestionInfo>> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("performId", performId);
		paramsMap.put("start", start);
		paramsMap.put("limit", limit);
		setNeedLogin(paramsMap);
		
		OkHttpManager.doGet("/app/perform/get_my_perform_questions", paramsMap, postUI);
	}
	
	/**
	 * 获取留言 
	 * @param tabpageType 必须的 1：首页，  2：我
	 * @param performId
	 * @param start
	 * @param limit
	 * @param postUI
	 */
	public void getQuestion(int tabpageType, int performId, int start, int limit, PostUI<List<PerformQuestionInfo>> postUI){
		// Type 1 routes to getShowQuestions and type 2 routes to getMyQuestions. Any other value
		// sends nothing, and postUI is never called, so a caller waiting on it would wait forever.
		if(tabpageType == 1){
			getShowQuestions(performId, start, limit, postUI);
		}else if(tabpageType == 2){
			getMyQuestions(performId, start, limit, postUI);
		}
	}
	
	/**
	 * 发送文字留言
	 * @param showId
	 * @param text
	 * @param postUI
	 */
	public void sendQuestion(int showId, String text, PostUI<String> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Key names differ per endpoint for the same show id: it goes under id here and in
		// getShowDetail, but under performId in appointmentPerform and wantPerform. Keep each
		// method's keys as they are when editing.
		paramsMap.put("id", showId);
		paramsMap.put("content", text);
		setNeedLogin(paramsMap);
		
		OkHttpManager.doPost("/app/perform/add_perform_question", paramsMap, postUI);
	}
	
	/**
	 * 填写预约信息
	 * @param showId
	 * @param phoneNum
	 * @param postUI
	 */
	public void appointmentPerform(int showId, String phoneNum, PostUI<String> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("performId", showId);
		paramsMap.put("mobile", phoneNum);
		setNeedLogin(paramsMap);
		
		OkHttpManager.doPost("/app/buy_ticket/ticket_reservation_registration", paramsMap, postUI);
	}
	
	/**
	 * 想去商演
	 * @param performId
	 * @param postUI
	 */
	public void wantPerform(int performId, PostUI<String> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("performId", performId);
		setNeedLogin(paramsMap);
		
		OkHttpManager.doPost("/app/perform/add_want_see", paramsMap, postUI);
	}
	
	/**
	 * 票档列表
	 * @param performId
	 * @param postUI
	 */
	public void getTicketsInfo(int performId, PostUI<AllTicketInfo> postUI) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The performance id is sent under id here, although the parameter is named performId.
		paramsMap.put("id", performId);
		setNeedLogin(paramsMap);

		OkHttpManager.doGet("/app/perform/get_perform_ticket_info", paramsMap,postUI);
	}
	
	/**
	 * 没票时预约
	 * @param ticketId
	 * @param phoneNum
	 * @param postUI
	 */
	public void appointmentTicket(int ticketId, String phoneNum, PostUI<String> postUI) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("ticketId", ticketId);
		paramsMap.put("mobile", phoneNum);
		setNeedLogin(paramsMap);

		OkHttpManager.doPost("/app/buy_ticket/ticket_stockout_register", paramsMap, postUI);
	}
	
	/**
	 * 获取订单预处理信息
	 * @param performId
	 * @param ticketsJson
	 * @param postUI
	 */
	public void getOrderConfig(int performId, 
			JSONArray ticketsJson, 
			PostUI<OrderConfigSuperInfo> postUI) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("performId", performId);
		// The JSONArray is stored in the map as an object. Turning it into a request value is left
		// to OkHttpManager.doPost, as it is for orderTicketsJson in submitOrder.
		paramsMap.put("ticketIdsJson", ticketsJson);
		setNeedLogin(paramsMap);
		
		OkHttpManager.doPost("/app/buy_ticket/get_perform_orders_info", paramsMap, postUI);
	}
	
	/**
	 * 获取默认地址
	 * @param postUI
	 */
	public void getDefalutAddress(PostUI<AddressInfo> postUI) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		OkHttpManager.doGet("/app/address/get_default", paramsMap ,postUI);
	}
	
	/**
	 * 优惠券列表
	 * @param needOrderInfo 是否订单需要的优惠券列表
	 * @param start
	 * @param limit
	 * @param performId 下单时需要的参数
	 * @param totalPrice 下单时需要的参数
	 * @param cartIdString 下单时需要的参数
	 * @param postUI
	 */
	public void getAllCoupons(boolean needOrderInfo, int start, int limit,
			int performId, 
			double totalPrice,
			String cartIdString,
			PostUI<List<CouponInfo>> postUI) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		paramsMap.put("start", start);
		paramsMap.put("limit", limit);

		// When needOrderInfo is false, performId, totalPrice and cartIdString are ignored, so only
		// start and limit are sent. When it is true, the same three order keys as in
		// getOrderCanUseCoupons are added. For example, (true, 0, 20, 5, 99.0, "1,2") sends
		// start=0, limit=20, performId=5, money=99.0 and ticketIds="1,2".
		if (needOrderInfo) {
			paramsMap.put("performId", performId);
			paramsMap.put("money", totalPrice);
			paramsMap.put("ticketIds", cartIdString);
		}
		
		OkHttpManager.doGet("/app/coupons/get_my_coupons_list", paramsMap,postUI);
	}
	
	/**
	 * 订单可用优惠券
	 * @param performId
	 * @param totalPrice
	 * @param cartIdString
	 * @param postUI
	 */
	public void getOrderCanUseCoupons(int performId, double totalPrice, String cartIdString, PostUI<List<CouponInfo>> postUI) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		paramsMap.put("performId", performId);
		paramsMap.put("money", totalPrice);
		paramsMap.put("ticketIds", cartIdString);
		
		OkHttpManager.doGet("/app/coupons/perform_orders_can_use_coupons", paramsMap,postUI);
	}
	
	/**
	 * 获取邮寄费用
	 * @param postUI
	 */
	public void getShipping(int id, String province, PostUI<Object> postUI) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		paramsMap.put("id", id);
		paramsMap.put("province", province);
		// takeMethod is fixed to 1 here, while submitOrder sends whatever takeMethod the caller
		// passes. If postage is needed for another delivery method, this method does not cover it.
		paramsMap.put("takeMethod", 1);
		
		OkHttpManager.doGet("/app/buy_ticket/get_ticket_order_postage", paramsMap, postUI);
	}
	
	/**
	 * 激活优惠券
	 * @param couponCode
	 * @param postUI
	 */
	public void exchangeCoupons(String couponCode, PostUI<String> postUI) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		paramsMap.put("code", couponCode);
		
		OkHttpManager.doPost("/app/coupons/coupons_code_binding",paramsMap, postUI);
	}
	
	/****
	 * 提交订单
	 * @param performId 演出id
	 * @param addressId 地址id
	 * @param takeMethod 配送方式
	 * @param name 收货人
	 * @param mobile 手机号
	 * @param orderTickets 票数json
	 * @param couponsCodeId 优惠券id，-1 时不传
	 * @param cardNo 卡号
	 * @param postUI
	 */
	public void submitOrder(int performId,
			String addressId,
			int takeMethod,
			String name,
			String mobile,
			JSONArray orderTickets,
			int couponsCodeId,
			String cardNo,
			PostUI<OrderConfigReturnInfo> postUI) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		paramsMap.put("performId", performId);
		paramsMap.put("addressId", addressId);
		paramsMap.put("takeMethod", takeMethod);
		paramsMap.put("name", name);
		paramsMap.put("mobile", mobile);
		paramsMap.put("orderTicketsJson", orderTickets);
		// -1 is the only value that leaves couponsCodeId out. Every other value, including 0, is
		// sent as a coupon id.
		if (couponsCodeId != -1) {
			paramsMap.put("couponsCodeId", couponsCodeId);
		}
		// promotionChannel is the constant 6 on every order submitted through this method.
		paramsMap.put("promotionChannel", 6);
		paramsMap.put("cardNo", cardNo);
		
		OkHttpManager.doPost("/app/buy_ticket/submit_perform_order", paramsMap, postUI);
	}
	
	/**
	 *  支付0元订单
	 * @param orderId
	 * @param postUI
	 */
	public void payFreeOrder(int orderId, PostUI<String> postUI) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		// The single order id is sent under the key ordersIds.
		paramsMap.put("ordersIds", orderId);
		OkHttpManager.doPost("/app/order/free_order_pay", paramsMap, postUI);
	}
	
	/****************************************************************************************************************************
	 *待支付订单详情*
	 * @param orderId 订单id
	 * ***/
	public void getOrderToPayInfo(int orderId, PostUI<OrderToPayInfo> postUI) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		paramsMap.put("orderId", orderId);
		// Requests the orders_detail path, which getOrderDetail also uses, but parses the result
		// as OrderToPayInfo instead of NewOrderDetailInfo.
		OkHttpManager.doGet("/app/order/orders_detail",paramsMap, postUI);
	}

	/**
	 * 演出列表
	 */
	public void getTicketsList(boolean hotRecommend,int start,int limit, String keyword, PostUI<List<PerformanceBean>> postUI){
		// No uid or token is added on either branch. start and limit are shared by both endpoints.
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("start",start);
		paramsMap.put("limit",limit);
		// The hot-recommend branch ignores keyword, location and network type, so only start and
		// limit reach that endpoint.
		if (hotRecommend) {
			OkHttpManager.doGet("/app/perform/get_hot_recommend_perform", paramsMap, postUI);
		}else {
			paramsMap.put("keyword",keyword);
			// Coordinates are added only when getLocation returns a non-null value. Otherwise the
			// search is sent without longitude and latitude.
			BDLocation location = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
			if (location!=null) {
				paramsMap.put("longitude",location.getLongitude());
				paramsMap.put("latitude",location.getLatitude());
			}
			paramsMap.put("network",NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? 1 : 0); //1：wifi状态  0：非wifi状态
			OkHttpManager.doGet("/app/perform/search", paramsMap, postUI);
		}
	}



	/**
	 * 商演banner
	 */
	public void getPerformanceBanner(PostUI<List<PerformanceBanner>> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// appType is fixed to 0, and no login fields are sent.
		paramsMap.put("appType",0);
		OkHttpManager.doGet("/app/perform/get_perform_banner", paramsMap, postUI);
	}

	/**
	 * 获取热门搜索
	 */
	public void getHotKeywords(PostUI<List<String>> postUI){
		// Passes null instead of a map, so this request has no parameters and no login fields.
		OkHttpManager.doGet("/app/perform/get_hot_search", null, postUI);
	}

	/**
	 * 获取订单列表
	 * @param orderNode 订单状态
	 */
	public void getOrderList(int orderNode, int start, int limit, PostUI<List<NewOrderInfo>> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		paramsMap.put("start",start);
		paramsMap.put("limit",limit);
		// orderNode is sent next to the paging values start and limit, so each order status is
		// paged separately.
		paramsMap.put("orderNode",orderNode);

		OkHttpManager.doGet("app/order/get_order_list", paramsMap, postUI);
	}

	/**
	 * 删除订单
	 */
	public void deleteOrder(int orderId, PostUI<String> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		// A single order id is sent under orderIds. confirmReceve and cancelOrder use the same
		// key.
		paramsMap.put("orderIds",orderId);

		OkHttpManager.doPost("app/order/delete", paramsMap, postUI);
	}

	/**
	 * 确认收货
	 */
	public void confirmReceve(int orderId, PostUI<String> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		paramsMap.put("orderIds",orderId);

		OkHttpManager.doPost("app/order/confirm", paramsMap, postUI);
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(int orderId, PostUI<String> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		paramsMap.put("orderIds",orderId);

		OkHttpManager.doPost("app/order/cancel", paramsMap, postUI);
	}

	/**
	 * 获取订单详情
	 */
	public void getOrderDetail(int orderId, PostUI<NewOrderDetailInfo> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		paramsMap.put("orderId",orderId);

		OkHttpManager.doGet("app/order/orders_detail", paramsMap, postUI);
	}

	/**
	 * 获取二维码列表
	 */
	public void getQRCodeList(String orderSn, String ticketIds, PostUI<List<TicketQrCodeInfo>> postUI){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		// Both values are passed on as given; ticketIds is a caller-built string, not a JSONArray.
		paramsMap.put("ticketIds",ticketIds);
		paramsMap.put("orderSn",orderSn);//订单编号

		OkHttpManager.doGet("app/order/get_qR_code_ticket", paramsMap, postUI);
	}

	/**
	 * 获取二维码URL
	 */
	public String getQrCodeUrl(String ticketCodeId){
		// Nothing is sent here: buildUrl only assembles a URL from the path and the map, which
		// includes uid and token. The caller decides how and when to load the returned string.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		setNeedLogin(paramsMap);
		paramsMap.put("ticketCodeId",ticketCodeId);

		return OkHttpManager.buildUrl("app/order/get_ticket_q_r_code", paramsMap);
	}
}
