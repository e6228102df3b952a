/*
 * Handles the send-express endpoints: creating a send order, deleting one, and paging a user's
 * send orders. insertSendExpress and deleteSendExpress both post a form string and read the reply
 * with getSendExpressResult into a BoResult holding code, message and result text.
 * getUserSendExpress reads its reply with getUserResult, which also fills an ExpressResult. When
 * the count is positive, that result gets a SendExpress list built by getSendExpressFromJSONArray.
 */
package com.synonia.huodaole.bo;

import com.synonia.huodaole.data.Constants;
import com.synonia.huodaole.entity.BoResult;
import com.synonia.huodaole.entity.ExpressResult;
import com.synonia.huodaole.entity.SendExpress;
import com.synonia.huodaole.util.HttpPost;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendExpressDao {

	/**
	 * 插入寄件订单
	 * 
	 * @param sendExpress
	 */
	public static BoResult insertSendExpress(SendExpress sendExpress)
			throws IOException, JSONException {
		// Every text field goes through encode, while userId and type are numbers and need none.
		// For example, a sender of A&B is sent as A%26B, so it cannot split into a new field.
		String request = "sender=" + encode(sendExpress.getSender()) + "&sphone="
				+ encode(sendExpress.getSphone()) + "&sendAddr="
				+ encode(sendExpress.getSendAddr()) + "&name=" + encode(sendExpress.getName())
				+ "&sprovinceName=" + encode(sendExpress.getSprovinceName())
				+ "&scityName=" + encode(sendExpress.getScityName()) + "&receiver="
				+ encode(sendExpress.getReceiver()) + "&rphone="
				+ encode(sendExpress.getRphone()) + "&receiveAddr="
				+ encode(sendExpress.getReceiveAddr()) + "&rprovinceName="
				+ encode(sendExpress.getRprovinceName()) + "&rcityName="
				+ encode(sendExpress.getRcityName()) + "&userId="
				+ sendExpress.getUserId() + "&type=" + sendExpress.getType()
				+ "&company=" + encode(sendExpress.getCompany());

		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_SENDEXPRESS,
				request);
		System.out
				.println(Constants.YDK_URI_HOME + Constants.YDK_URL_SENDEXPRESS
						+ "\n" + request);
		System.out.println(result);
		return getSendExpressResult(result);
	}

	/** A form field's value, percent-encoded so that & and = in it stay in the value. */
	private static String encode(String value) throws UnsupportedEncodingException {
		// String.valueOf turns a null field into the four letters null rather than throwing.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	private static BoResult getSendExpressResult(String resultJson)
			throws JSONException {
		BoResult boResult = new BoResult();
		JSONObject object = new JSONObject(resultJson);
		// A missing code defaults to -1 and a missing message to an empty string; result is kept
		// as text, whatever JSON type it holds.
		boResult.setCode(object.optInt("code", -1));
		boResult.setMessage(object.optString("message", ""));
		boResult.setResult(object.optString("result"));
		return boResult;
	}

	/**
	 * 删除寄件订单
	 * 
	 * @param sendExpressId
	 */
	public static BoResult deleteSendExpress(int sendExpressId)
			throws IOException, JSONException {
		String request = "sendExpressId=" + sendExpressId;

		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_DELETEEXPRESS,
				request);
		System.out
				.println(Constants.YDK_URI_HOME + Constants.YDK_URL_DELETEEXPRESS
						+ "\n" + request);
		System.out.println(result);
		return getSendExpressResult(result);
	}

	/**
	 * 分页查询用户的寄件订单
	 * 
	 * @param userId
	 * @param page
	 * @param size
	 */
	public static ExpressResult getUserSendExpress(int userId, int page,
			int size) throws IOException, JSONException {
		String request = "userId=" + userId + "&page=" + page + "&size=" + size;
		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_USEREXPRESS, request);
		System.out.println(result);
		return getUserResult(result);
	}

	private static ExpressResult getUserResult(String resultJson)
			throws JSONException {
		ExpressResult boResult = new ExpressResult();
		JSONObject object = new JSONObject(resultJson);

		// The raw result text is always stored, and when count is positive the parsed list is
		// stored as well.
		boResult.setCode(object.optInt("code", -1));
		boResult.setMessage(object.optString("message", ""));
		boResult.setResult(object.optString("result"));
		boResult.setCount(object.optInt("count", -1));
		// A count of 0, or a missing count (-1), leaves the express list unset; otherwise
		// getJSONArray throws if result is not an array.
		if (boResult.getCount() > 0) {
			JSONArray resultList = object.getJSONArray("result");
			boResult.setExpressList(getSendExpressFromJSONArray(resultList));
		}
		return boResult;
	}

	/**
	 * json解析
	 * 
	 * @param resultList
	 */
	private static List<SendExpress> getSendExpressFromJSONArray(
			JSONArray resultList) {
		List<SendExpress> expressList;
		// A null or empty array gives null, not an empty list, so a positive count paired with an
		// empty result array still leaves the caller with null.
		if (resultList == null || resultList.length() == 0) {
			return null;
		}
		expressList = new ArrayList<SendExpress>();
		int count = resultList.length();
		for (int i = 0; i < count; i++) {
			JSONObject object = resultList.optJSONObject(i);
			SendExpress sendExpress = new SendExpress();
			sendExpress.setId(object.optInt("id"));
			sendExpress.setOrderNo(object.optString("orderNo"));
			sendExpress.setSender(object.optString("sender"));
			sendExpress.setSphone(object.optString("sphone"));
			sendExpress.setScityName(object.optString("scityName"));
			sendExpress.setSendAddr(object.optString("sendAddr"));
			sendExpress.setReceiver(object.optString("receiver"));
			sendExpress.setRphone(object.optString("rphone"));
			sendExpress.setRcityName(object.optString("rcityName"));
			sendExpress.setReceiveAddr(object.optString("receiveAddr"));
			sendExpress.setState(object.optInt("state"));
			sendExpress.setType(object.optInt("type"));
			sendExpress.setCompany(object.optString("company"));
			sendExpress.setName(object.optString("name"));
			expressList.add(sendExpress);
		}
		return expressList;
	}

}
