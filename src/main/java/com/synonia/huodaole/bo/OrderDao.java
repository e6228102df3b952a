/*
 * Fetches paged order lists for a phone number. queryUserOrder and queryExpressOrder build the
 * same form string of phone, type, state, page and size, but post it to different endpoints. Both
 * pass the reply to getOrderListFromString, which fills an OrderResult with one Order per element
 * of the reply's result array, plus the reply's code, message and count.
 */
package com.synonia.huodaole.bo;

import com.synonia.huodaole.data.Constants;
import com.synonia.huodaole.entity.Order;
import com.synonia.huodaole.entity.OrderResult;
import com.synonia.huodaole.util.HttpPost;
import com.synonia.huodaole.util.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDao {

	/**
	 * 查询用户订单列表
	 */
	public static OrderResult queryUserOrder(String mobile, int type,
			int state, int page, int size) throws IOException, JSONException {
		String request = "phone=" + mobile + "&type=" + type + "&state="
				+ state + "&page=" + page + "&size=" + size;
		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_USER_ORDER, request);
		System.out.println(result);
		return getOrderListFromString(result);
	}

	/**
	 * 查询快递订单列表
	 */
	public static OrderResult queryExpressOrder(String mobile, int type,
			int state, int page, int size) throws IOException, JSONException {
		String request = "phone=" + mobile + "&type=" + type + "&state="
				+ state + "&page=" + page + "&size=" + size;
		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_EXPRESS_ORDER,
				request);
		System.out.println(result);
		return getOrderListFromString(result);
	}

	/**
	 * json解析
	 * 
	 * @param orderJson
	 */
	private static OrderResult getOrderListFromString(String orderJson)
			throws JSONException {
		OrderResult orderResult = new OrderResult();
		List<Order> orderList = new ArrayList<Order>();
		JSONObject object = new JSONObject(orderJson);
		JSONArray orderListArray = object.optJSONArray("result");
		// A missing result array gives an empty list, while code, message and count are still read
		// below.
		int size = orderListArray == null ? 0 : orderListArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject jo = orderListArray.getJSONObject(i);
			Order order = new Order();
			order.setBarCode(jo.optString("barCode"));
			order.setOrderNo(jo.optString("orderNo"));
			// Removing every T turns a value shaped like yyyy-MM-ddTHH:mm:ss into the
			// yyyy-MM-ddHH:mm:ss form the pattern expects.
			order.setCreateTime(TimeUtils.stringToDate(
					jo.optString("createTime").replace("T", ""),
					"yyyy-MM-ddHH:mm:ss"));
			// For a JSON null endTime, optString returns the text null, so that order is left with
			// no end time instead of being parsed.
			if (!"null".equals(jo.optString("endTime"))) {
				order.setEndTime(TimeUtils.stringToDate(
						jo.optString("endTime").replace("T", ""),
						"yyyy-MM-ddHH:mm:ss"));
			}
			order.setState(jo.optInt("state"));
			order.setAddress(jo.optString("address"));
			order.setExpressCorpName(jo.optString("expressCorpName"));
			order.setOrderCategory(jo.optInt("orderCategory"));
			order.setWitDeviceSn(jo.optString("witDeviceSn"));
			order.setCourierMobile(jo.optString("courierMobile"));
			order.setUserMobile(jo.optString("userMobile"));
			order.setBoxNo(jo.optString("boxNo"));
			order.setVerifyCode(jo.optString("verifyCode"));
			order.setExpressCorpId(jo.optInt("expressCorpId"));
			order.setReceiveName(jo.optString("receiveName"));
			orderList.add(order);
		}
		orderResult.setExpressList(orderList);
		// Code and count default to -1 and message to an empty string when the reply lacks them,
		// so a missing field can be told apart from a zero.
		orderResult.setCode(object.optInt("code", -1));
		orderResult.setMessage(object.optString("message", ""));
		orderResult.setCount(object.optInt("count", -1));
		return orderResult;
	}
}
