// Stand-in for the Baidu location SDK's LocationClientOption: no served package has this API.
package com.baidu.location;

/**
 * How LocationClient works. Only the scan span changes what this stand-in does: the time between
 * two fixes after start(). The rest is kept as the caller set it.
 */
public class LocationClientOption {

	public static final int GpsFirst = 1;
	public static final int NetWorkFirst = 2;

	int scanSpan;
	boolean openGps;
	String coorType;
	boolean poiExtraInfo;
	String addrType;
	int priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
