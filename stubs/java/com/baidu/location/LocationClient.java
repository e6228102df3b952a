// Stand-in for the Baidu location SDK's LocationClient: no served package has this API, and the
// location service itself is a device. Fixes come from the platform's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes fixes from the platform's LocationManager (the last known GPS fix, else the network one),
 * with the address from its Geocoder where it has one, and hands them to the listeners on the main
 * thread. start() gives a fix at once and then one each scan span until stop(); requestLocation()
 * gives one.
 */
public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		public void run() {
			deliver();
			// Here any span above 0 repeats, while Baidu's own client treats spans under 1000 ms
			// as a single fix.
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(scan);
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	/**
	 * A fix is delivered even before start(). Baidu's requestLocation returns a code and requests
	 * nothing while its service is not started.
	 */
	public void requestLocation() {
		handler.post(new Runnable() {
			public void run() {
				deliver();
			}
		});
	}

	private void deliver() {
		BDLocation location = takeFix();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation takeFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			// Listeners get null here, where Baidu's client reports a BDLocation whose location
			// type marks the failure.
			return null;
		}
		String addrStr = null, province = null, city = null, district = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(),
						fix.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					addrStr = a.getAddressLine(0);
					province = a.getAdminArea();
					city = a.getLocality();
					district = a.getSubLocality();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(),
				fix.getBearing(), addrStr, province, city, district);
	}
}
