// Stand-in for the Baidu map SDK's LocationData: no served package has this API.
package com.baidu.mapapi.map;

/**
 * The current position as the map would show it.
 */
public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
