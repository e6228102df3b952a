/*
 * Queries tracking for a company code and barcode, and caches the raw reply locally.
 * queryPackageForString and queryPackage build the same request. When the reply's status is 1 to
 * 4, both store the reply text with the current time through SendPackageDB, trying an update
 * before an insert. queryPackageForString returns the raw text and swallows parse errors, while
 * queryPackage returns a SendPackage built by getPackageFromString and lets JSONException reach
 * the caller.
 */
package com.synonia.huodaole.bo;

import android.content.Context;

import com.synonia.huodaole.android.MyApplication;
import com.synonia.huodaole.data.Constants;
import com.synonia.huodaole.data.SendPackageDB;
import com.synonia.huodaole.entity.PackageData;
import com.synonia.huodaole.entity.SendPackage;
import com.synonia.huodaole.entity.User;
import com.synonia.huodaole.util.HttpPost;
import com.synonia.huodaole.util.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBarcodeDao {

	/**
	 * 查询返回String
	 */
	public static String queryPackageForString(String companyCode,
			String barcode, Context cont) throws IOException {
		String request = "id=YOUR_APP_ID&secret=YOUR_APP_SECRET&com="
				+ companyCode + "&nu=" + barcode
				+ "&type=json&ord=desc&encode=utf8&ver=2";
		String result = HttpPost.doPost(Constants.YDK_URL_BARCODE, request);
		System.out.println(result);
		// An empty or null reply is returned as is, with nothing cached.
		if (result != null && !"".equals(result)) {
			try {
				JSONObject object = new JSONObject(result);
				int state = object.optInt("status");
				if (state == 1 || state == 2 || state == 3 || state == 4) {
					Date date = new Date();
					String date_str = TimeUtils.dateToString(date);
					MyApplication app = (MyApplication) cont
							.getApplicationContext();
					User user = app.getCurrentUser();
					// With no current user, the entry is inserted under user id 0.
					int userId = 0;
					if (user != null) {
						userId = user.getUserId();
					}
					// The update is tried first and takes no user id; insert is called only when
					// the update reports fewer than one changed row.
					if (SendPackageDB.update(companyCode, barcode, result,
							date_str, cont) < 1) {
						SendPackageDB.insert(companyCode, barcode, result,
								date_str, userId, cont);
					}
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON is still returned to the caller; it is just not
				// cached.
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 查询
	 */
	public static SendPackage queryPackage(String companyCode, String barcode,
			Context cont) throws IOException, JSONException {
		SendPackage sendPackage = null;
		String request = "id=YOUR_APP_ID&secret=YOUR_APP_SECRET&com="
				+ companyCode + "&nu=" + barcode
				+ "&type=json&ord=desc&encode=utf8&ver=2";
		String result = HttpPost.doPost(Constants.YDK_URL_BARCODE, request);
		System.out.println(result);
		if (result != null && !"".equals(result)) {
			// Unlike queryPackageForString, this method throws on a reply that is not valid JSON
			// instead of returning it.
			sendPackage = getPackageFromString(result);
			if (sendPackage.getStatus() == 1 || sendPackage.getStatus() == 2
					|| sendPackage.getStatus() == 3
					|| sendPackage.getStatus() == 4) {
				Date date = new Date();
				String date_str = TimeUtils.dateToString(date);
				MyApplication app = (MyApplication) cont
						.getApplicationContext();
				User user = app.getCurrentUser();
				int userId = 0;
				if (user != null) {
					userId = user.getUserId();
				}
				if (SendPackageDB.update(companyCode, barcode, result, date_str,
						cont) < 1) {
					SendPackageDB.insert(companyCode, barcode, result,
							date_str, userId, cont);
				}
			}
		}
		return sendPackage;
	}

	/**
	 * json解析
	 * 
	 * @param packageJson
	 */
	public static SendPackage getPackageFromString(String packageJson)
			throws JSONException {
		SendPackage pack = new SendPackage();
		List<PackageData> dataList = new ArrayList<PackageData>();
		JSONObject object = new JSONObject(packageJson);
		pack.setStatus(object.optInt("status"));
		pack.setErrCode(object.optInt("errCode"));
		pack.setMessage(object.optString("message"));
		pack.setBarcode(object.optString("mailNo"));
		pack.setCompanyName(object.optString("expTextName"));
		pack.setCompanySpell(object.optString("expSpellName"));
		// Tracking entries are read only for statuses 1 to 4; for any other status the data list
		// is never set on the package.
		if (pack.getStatus() == 1 || pack.getStatus() == 2
				|| pack.getStatus() == 3 || pack.getStatus() == 4) {
			JSONArray dataArray = object.optJSONArray("data");
			int size = dataArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jo = dataArray.getJSONObject(i);
				PackageData data = new PackageData();
				data.setTime(jo.optString("time"));
				data.setContext(jo.optString("context"));
				dataList.add(data);
			}
			pack.setData(dataList);
		}
		return pack;
	}
}
