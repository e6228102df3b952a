// Stand-in for the Baidu location SDK's BDLocationListener: no served package has this API.
package com.baidu.location;

/**
 * Told of each fix that LocationClient takes, on the main thread; null when there is no fix.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
