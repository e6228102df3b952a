// Stand-in for the Baidu location SDK's BDLocation: no served package has this API.
package com.baidu.location;

/**
 * One fix: where, how exact, and the address the platform's Geocoder gave for it, if any.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float derect;
	private final String addrStr;
	private final String province;
	private final String city;
	private final String district;

	public BDLocation(double latitude, double longitude, float radius, float derect,
			String addrStr, String province, String city, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.derect = derect;
		this.addrStr = addrStr;
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDerect() {
		return derect;
	}

	public boolean hasAddr() {
		return addrStr != null;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
