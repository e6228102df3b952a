/*
 * Serializable description of one pickup machine, passed from LocationActivity to MapActivity
 * under "machine". It holds the code, address, city, picture URL, coordinates and distance;
 * MapActivity shows the distance in kilometres.
 */
package com.synonia.huodaole.entity;

import java.io.Serializable;

public class Machine implements Serializable {

	private static final long serialVersionUID = 1L;

	private String machineCode;
	private String address;
	private String city;
	private String picurl;
	/**
	 * A float keeps about seven significant digits, so a coordinate like 31.2345678 keeps roughly
	 * five decimals.
	 */
	private float latitude;
	private float longitude;
	/**
	 * MapActivity prints it followed by 千米.
	 */
	private float distance;

	public String getMachineCode() {
		return machineCode;
	}

	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

}
