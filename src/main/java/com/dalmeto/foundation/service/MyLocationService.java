/*
 * Background service that keeps the latest device position. The first start registers for GPS and
 * network updates and seeds the position with the newest last-known fix. Each fix is stored on the
 * application object and broadcast under ACTION. Destroying the service unregisters the updates.
 */
package com.dalmeto.foundation.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.garvarel.client.application.MyApplication;

/**
 * 后台定位: 每次定位结果写入 MyApplication.lat/lon 并发广播(extra "lat", "lon")
 */
public class MyLocationService extends Service implements LocationListener {
	public static final String ACTION = "com.dalmeto.foundation.service.MyLocationService.action";
	private LocationManager lm;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Later starts skip registration while lm is set, so repeated startService calls do not
		// add duplicate listeners.
		if (lm == null) {
			lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				Location last = null;
				for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
					if (!lm.getAllProviders().contains(p))
						continue;
					try {
						// Updates are requested no more often than 10000 ms and 10 m apart. A
						// missing permission throws SecurityException, which is caught per
						// provider, so the other provider is still tried.
						lm.requestLocationUpdates(p, 10000, 10, this);
						Location l = lm.getLastKnownLocation(p);
						// Keeps whichever provider's cached fix has the newer timestamp.
						if (l != null && (last == null || l.getTime() > last.getTime()))
							last = l;
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
				if (last != null)
					onLocationChanged(last);
			}
		}
		return START_STICKY;
	}

	@Override
	public void onLocationChanged(Location location) {
		MyApplication app = (MyApplication) getApplication();
		app.lat = location.getLatitude();
		app.lon = location.getLongitude();
		Intent intent = new Intent(ACTION);
		intent.putExtra("lat", app.lat);
		intent.putExtra("lon", app.lon);
		sendBroadcast(intent);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onDestroy() {
		if (lm != null) {
			lm.removeUpdates(this);
			lm = null;
		}
		super.onDestroy();
	}
}
