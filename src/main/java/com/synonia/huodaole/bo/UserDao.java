/*
 * Handles account calls against the YDK endpoints: login, registration, password change, sending
 * and checking SMS codes, and balance lookup. Login, register and password change derive an
 * authCode with MD5.getMD5Str, post it, and parse the reply with getUserLoginResult. On code 0,
 * each builds a User from the reply's result object and stores it through MyApplication.setUser.
 * The SMS calls only return the parsed BoResult, and getUserCash reads a bare number.
 */
package com.synonia.huodaole.bo;

import android.content.Context;

import com.synonia.huodaole.android.MyApplication;
import com.synonia.huodaole.data.Constants;
import com.synonia.huodaole.entity.BoResult;
import com.synonia.huodaole.entity.User;
import com.synonia.huodaole.util.HttpPost;
import com.synonia.huodaole.util.MD5;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDao {

	/**
	 * 用户登陆
	 * 
	 * @param context
	 * @param loginName
	 * @param password
	 */
	public static BoResult userLogin(Context context, String loginName,
			String password) throws IOException, JSONException {
		// The authCode is the hash of the login name followed by the hash of the password, so the
		// password itself is not a field of this request.
		String authCode = MD5.getMD5Str(loginName + MD5.getMD5Str(password));
		String request = "loginName=" + loginName + "&authCode=" + authCode;
		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_USERLOGIN, request);
		System.out.println(Constants.YDK_URI_HOME + Constants.YDK_URL_USERLOGIN);
		System.out.println(result);
		BoResult boResult = getUserLoginResult(result);
		if (boResult.getCode() == 0) {
			// getUserLoginResult keeps result as text, so it is parsed again here as a JSON object
			// to read userType and userId, each defaulting to -1 when absent.
			String resultStr = boResult.getResult().toString();
			JSONObject object = new JSONObject(resultStr);
			int userType = object.optInt("userType", -1);
			User user = new User();
			user.setPhone(loginName);
			user.setPassword(password);
			user.setUserType(userType);
			user.setUserId(object.optInt("userId", -1));
			// The stored User keeps the password as entered, not its hash.
			MyApplication app = (MyApplication) context.getApplicationContext();
			app.setUser(user);
		}
		return boResult;
	}

	/**
	 * Shared by every call in this class except getUserCash: code defaults to -1, message to an
	 * empty string, and result is kept as its JSON text.
	 */
	private static BoResult getUserLoginResult(String resultJson)
			throws JSONException {
		BoResult boResult = new BoResult();
		JSONObject object = new JSONObject(resultJson);
		boResult.setCode(object.optInt("code", -1));
		boResult.setMessage(object.optString("message", ""));
		boResult.setResult(object.optString("result"));
		return boResult;
	}

	/**
	 * 用户注册
	 * 
	 * @param context
	 * @param frommobile
	 * @param verifyCode
	 * @param password
	 */
	public static BoResult userRegister(Context context, String frommobile,
			String verifyCode, String password) throws IOException,
			JSONException {
		// Here the authCode hashes the mobile number with the SMS verify code, and the password is
		// sent URL-encoded in its own field; updatePassword builds the same request for another
		// endpoint.
		String authCode = MD5.getMD5Str(frommobile + verifyCode);
		String request = "frommobile=" + frommobile + "&authCode=" + authCode
				+ "&password=" + URLEncoder.encode(password, "UTF-8");
		System.out.println(Constants.YDK_URI_HOME + Constants.YDK_URL_USEREGISTER);
		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_USEREGISTER, request);
		System.out.println(result);
		BoResult boResult = getUserLoginResult(result);
		if (boResult.getCode() == 0) {
			String resultStr = boResult.getResult().toString();
			JSONObject object = new JSONObject(resultStr);
			User user = new User();
			user.setPhone(frommobile);
			user.setPassword(password);
			// A newly registered user is always given user type 1, rather than a type read from
			// the reply.
			user.setUserType(1);
			user.setUserId(object.optInt("userId", -1));
			MyApplication app = (MyApplication) context.getApplicationContext();
			app.setUser(user);
		}
		return boResult;
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param frommobile
	 * @param verifyCode
	 * @param password
	 */
	public static BoResult updatePassword(Context context, String frommobile,
			String verifyCode, String password) throws IOException,
			JSONException {
		String authCode = MD5.getMD5Str(frommobile + verifyCode);
		String request = "frommobile=" + frommobile + "&authCode=" + authCode
				+ "&password=" + URLEncoder.encode(password, "UTF-8");
		System.out
				.println(Constants.YDK_URI_HOME + Constants.YDK_URL_UPDATEPASSWORD);
		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_UPDATEPASSWORD, request);
		System.out.println(result);
		BoResult boResult = getUserLoginResult(result);
		// On success, the same User setup as in login replaces the application's user, this time
		// with the new password.
		if (boResult.getCode() == 0) {
			String resultStr = boResult.getResult().toString();
			JSONObject object = new JSONObject(resultStr);
			int userType = object.optInt("userType", -1);
			User user = new User();
			user.setPhone(frommobile);
			user.setPassword(password);
			user.setUserType(userType);
			user.setUserId(object.optInt("userId", -1));
			MyApplication app = (MyApplication) context.getApplicationContext();
			app.setUser(user);
		}
		return boResult;
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param tomobile
	 * @param type
	 */
	public static BoResult smsCode(String tomobile, int type)
			throws IOException, JSONException {
		String request = "tomobile=" + tomobile + "&type=" + type;
		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_VERIFYCODE, request);
		System.out.println(Constants.YDK_URI_HOME + Constants.YDK_URL_USERLOGIN
				+ "\n" + request);
		System.out.println(result);
		return getUserLoginResult(result);
	}

	/**
	 * 校验短信验证码
	 * 
	 * @param tomobile
	 * @param code
	 */
	public static BoResult checkCode(String tomobile, String code)
			throws IOException, JSONException {
		// The code is sent as given here, unlike register and updatePassword, which fold it into
		// the hashed authCode.
		String request = "tomobile=" + tomobile + "&code=" + code;
		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_CHECKCODE, request);
		System.out.println(Constants.YDK_URI_HOME + Constants.YDK_URL_USERLOGIN
				+ "\n" + request);
		System.out.println(result);
		return getUserLoginResult(result);
	}

	/**
	 * 查询用户余额
	 * 
	 * @param context
	 * @param userId
	 */
	public static int getUserCash(Context context, int userId)
			throws IOException, JSONException {
		String request = "userId=" + userId;
		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_USERCASH, request);
		System.out.println(Constants.YDK_URI_HOME + Constants.YDK_URL_USERCASH
				+ "\n" + request);
		System.out.println(result);
		JSONObject object = new JSONObject(result);
		// A missing result, or one that cannot be read as a number, gives -1.
		return object.optInt("result", -1);
	}
}
