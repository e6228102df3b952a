/*
 * Looks up terminal machines near a latitude and longitude. getCityMachineByKey sends both
 * coordinates as a form string through HttpPost.doPost and prints the reply. It then hands the
 * reply to getMachineListFromString, which turns the reply's result array into Machine objects.
 */
package com.synonia.huodaole.bo;

import com.synonia.huodaole.data.Constants;
import com.synonia.huodaole.entity.Machine;
import com.synonia.huodaole.util.HttpPost;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MachineDao {

	/**
	 * 根据经纬度查询终端机
	 * 
	 * @param latitude
	 * @param longitude
	 */
	public static List<Machine> getCityMachineByKey(Double latitude,
			Double longitude) throws IOException, JSONException {
		// Coordinates are appended as Double's default text, so a null argument is sent as the
		// text null.
		String request = "latitude=" + latitude + "&longitude=" + longitude;
		String result = HttpPost.doPost(
				Constants.YDK_URI_HOME + Constants.YDK_URL_MACHINE,
				request);
		System.out.println(result);
		return getMachineListFromString(result);
	}

	/**
	 * json解析
	 * 
	 * @param machineJson
	 */
	private static List<Machine> getMachineListFromString(String machineJson)
			throws JSONException {
		List<Machine> machineList = new ArrayList<Machine>();
		JSONObject object = new JSONObject(machineJson);
		JSONArray machineListArray = object.optJSONArray("result");
		// A reply without a result array yields an empty list rather than an error.
		int size = machineListArray == null ? 0 : machineListArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject jo = machineListArray.getJSONObject(i);
			Machine machine = new Machine();
			machine.setMachineCode(jo.optString("machineCode"));
			machine.setAddress(jo.optString("address"));
			machine.setCity(jo.optString("city"));
			machine.setPicurl(jo.optString("picurl"));
			machine.setLatitude((float) jo.optDouble("latitude"));
			machine.setLongitude((float) jo.optDouble("longitude"));

			// The distance is rounded up to two decimals with ceiling rounding, which moves toward
			// positive infinity: 0.121 becomes 0.13, and -0.129 becomes -0.12.
			BigDecimal b = new BigDecimal(jo.optDouble("distance"));
			float distance = b.setScale(2, BigDecimal.ROUND_CEILING)
					.floatValue();
			machine.setDistance(distance);
			machineList.add(machine);
		}
		return machineList;
	}
}
