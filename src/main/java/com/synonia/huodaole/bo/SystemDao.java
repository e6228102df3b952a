/*
 * Fetches the latest version information: update posts an empty form, and getUpdate reads the
 * reply's result object into a Version.
 */
package com.synonia.huodaole.bo;

import android.content.Context;

import com.synonia.huodaole.data.Constants;
import com.synonia.huodaole.entity.Version;
import com.synonia.huodaole.util.HttpPost;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemDao {

	/**
	 * 查询最新版本信息
	 */
	public static Version update(Context cont) throws IOException,
			JSONException {
		String request = "";
		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_UPDATE, request);
		System.out.println(Constants.YDK_URI_HOME + Constants.YDK_URL_UPDATE
				+ "\n" + request);
		System.out.println(result);
		return getUpdate(result);
	}

	private static Version getUpdate(String resultJson) throws JSONException {
		Version updateInfo = new Version();
		JSONObject object = new JSONObject(resultJson);
		JSONObject resultObj = object.optJSONObject("result");
		// The apk path from the reply is appended to YDK_URI_HOME, so it is treated as relative to
		// that base.
		updateInfo.setApkUrl(Constants.YDK_URI_HOME
				+ resultObj.optString("apkUrl"));
		updateInfo.setVersionName(resultObj.optString("versionName", ""));
		// A missing versionCode becomes -1, and a missing versionName becomes an empty string.
		updateInfo.setVersionCode(resultObj.optInt("versionCode", -1));
		return updateInfo;
	}

}
