package com.synonia.huodaole.bo;

import android.content.Context;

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
				"http://203.0.113.10/appServer/version.action", request);
		System.out.println("http://203.0.113.10/appServer/version.action"
				+ "\n" + request);
		System.out.println(result);
		Version updateInfo = getUpdate(result);
		return updateInfo;
	}

	private static Version getUpdate(String resultJson) throws JSONException {
		Version updateInfo = new Version();
		JSONObject object = new JSONObject(resultJson);
		JSONObject resultObj = object.optJSONObject("result");
		updateInfo.setApkUrl("http://203.0.113.10/appServer"
				+ resultObj.optString("apkUrl"));
		updateInfo.setVersionName(resultObj.optString("versionName", ""));
		updateInfo.setVersionCode(resultObj.optInt("versionCode", -1));
		return updateInfo;
	}

}
