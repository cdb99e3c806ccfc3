/*
 * Gets a single location fix and looks up its city. LocationGPS asks the best enabled provider for
 * updates on the main looper. The first fix removes the listener, stores latitude and longitude in
 * static fields, and hands TaskManager a Task that reverse-geocodes the point. When a non-empty
 * locality is found, it goes into sCity and ACTION_GPS is broadcast; otherwise sCity keeps its old
 * value and nothing is sent. The static fields are shared by all instances.
 */
package tsou.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import tsou.task.Task;
import tsou.task.TaskManager;

/**
 * 定位一次：记下经纬度，再找出所在城市，找到后发出 ACTION_GPS 广播
 */
public class Gps {
	public static final String ACTION_GPS = "tsou.action.gps";
	public static double sLatitude;
	public static double sLongitude;
	public static String sCity = "";

	private Context mContext;
	private LocationManager mLocationManager;

	public Gps(Context context) {
		// The application context keeps the listener and geocoder from holding on to a passed-in
		// Activity.
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public void LocationGPS() {
		String provider = mLocationManager.getBestProvider(new Criteria(), true);
		// No enabled provider, or the SecurityException below, ends silently with no broadcast.
		if (provider == null) {
			return;
		}
		try {
			mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mLocationManager.removeUpdates(this);
			sLatitude = location.getLatitude();
			sLongitude = location.getLongitude();
			// Geocoder 要访问网络，放在后台线程
			TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_NORMAL) {
				@Override
				protected void doTask() {
					findCity();
				}
			});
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
	};

	private void findCity() {
		try {
			List<Address> list = new Geocoder(mContext, Locale.CHINA).getFromLocation(sLatitude, sLongitude, 1);
			if (list != null && list.size() > 0 && !HelpClass.isEmpty(list.get(0).getLocality())) {
				sCity = list.get(0).getLocality();
				mContext.sendBroadcast(new Intent(ACTION_GPS));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
