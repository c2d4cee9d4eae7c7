/*
 * Background service that checks, on a repeating timer, whether Wi-Fi is off and, if so, tells the
 * user about nearby hotspots. onStart posts showNotification, which reloads its settings from
 * preferences each run. Unless Wi-Fi is enabling, enabled or unknown, it calls
 * setCenterAndSearchHotspot. That method takes the last known location, searches up to ten nearest
 * stations and writes notificationMsg. A notification is then posted either always or only when a
 * station is in range. Each run reposts itself after delayTime, and onDestroy removes it to end
 * the loop.
 */
package nhu.csie.mazs.taipei_wifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

public class JudgeHotspotService extends Service {
	
	/**
	 * In milliseconds. Each run overwrites it from the "UpdateTime" preference, which is in
	 * seconds, so 30 becomes 30000.
	 */
	private static int delayTime = 30*1000;
	/**
	 * Radius in meters. It is compared with the meter results of Location.distanceBetween.
	 */
	private static double distance = 1000;
	/**
	 * Written by setCenterAndSearchHotspot on every path and read when the notification is built,
	 * so the search must run first.
	 */
	private static String notificationMsg = "No Msg";
	private static boolean displayOnlyFind = false;
	/**
	 * Cleared at the start of every run and then appended to as the search proceeds.
	 */
	private static String debugMsg = "----LogMsg----\n";
	private LocationManager locationManager1;
	private String locationPrivider1;
	private Handler handler = new Handler();
	private searchNearestStation searchNearestStation1 = null;
	private ArrayList<Hotspot> NearestStations = null;
	private Location location1 = null;
	/**
	 * Caps how many nearest stations each search returns.
	 */
	private int numberOfNearestStations = 10;
	String PREFS_NAME="mazs.taipeiWIFI";

	private Runnable showNotification = new Runnable() {

		public void run() {
			
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			// Preferences are reread on every run, so changed settings apply from the next cycle
			// without restarting the service.
			delayTime = settings.getInt("UpdateTime", 30) * 1000;
			distance = settings.getInt("Distance", 1000);
			displayOnlyFind = settings.getBoolean("DisplayOnlyFind", false);
			debugMsg = "";
			
			
			WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
			// Only the disabled and disabling states reach the default branch and trigger a
			// search; every other state skips straight to rescheduling.
			switch (wm.getWifiState())
			{
				case WifiManager.WIFI_STATE_ENABLING:
				case WifiManager.WIFI_STATE_ENABLED:
				case WifiManager.WIFI_STATE_UNKNOWN:
					break;
				default:
					if (displayOnlyFind){
						//只在範圍內有熱點時通知
						if (setCenterAndSearchHotspot()) {
							NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							Intent notifyIntent = new Intent(JudgeHotspotService.this, MapViewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("searchMode", 2);
							bundle.putString("keyword", null);
							notifyIntent.putExtras(bundle);
							notifyIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
							// With request code 0 and no flags, each run produces a PendingIntent
							// that matches the one from earlier runs.
							PendingIntent appIntent = PendingIntent.getActivity(JudgeHotspotService.this, 0, notifyIntent, 0);
							Notification notification = new Notification();
							notification.icon = R.drawable.wifi_icon;

							notification.tickerText = notificationMsg;
							notification.defaults = Notification.DEFAULT_ALL;

							notification.setLatestEventInfo(JudgeHotspotService.this, getString(R.string.notification_title), 
									notificationMsg, appIntent);
							
							// Notification id 0 means each new notification replaces the previous
							// one instead of stacking.
							notificationManager.notify(0, notification);
						}
					}else {
						//不論搜尋結果都通知
						setCenterAndSearchHotspot();
						NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						Intent notifyIntent = new Intent(JudgeHotspotService.this, MapViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("searchMode", 2);
						bundle.putString("keyword", null);
						notifyIntent.putExtras(bundle);
						notifyIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
						PendingIntent appIntent = PendingIntent.getActivity(JudgeHotspotService.this, 0, notifyIntent, 0);
						Notification notification = new Notification();
						notification.icon = R.drawable.wifi_icon;

						notification.tickerText = notificationMsg;
						notification.defaults = Notification.DEFAULT_ALL;

						notification.setLatestEventInfo(JudgeHotspotService.this, getString(R.string.notification_title), 
								notificationMsg, appIntent);
						
						notificationManager.notify(0, notification);
					}
			}	
					
			// Rescheduling is the last step of every branch, so the loop continues whether or not
			// a notification was posted; the delay comes from this run's preferences.
			handler.postDelayed(showNotification, delayTime);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// First check runs one second after start; later ones follow delayTime. A start while
		// running restarts the one chain rather than adding another.
		handler.removeCallbacks(showNotification);
		handler.postDelayed(showNotification, 1000);
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {

		handler.removeCallbacks(showNotification);
		super.onDestroy();
	}

	/**
	 * Returns true only when a location is found and at least one searched station lies within
	 * distance. Every path sets notificationMsg first.
	 */
	private boolean setCenterAndSearchHotspot() {
		GeoPoint geoPoint;
		float[] results = new float[1];
		
		boolean setCenter = locateMyPosition();

		if (location1 != null && setCenter) {
			geoPoint = new GeoPoint((int) (location1.getLatitude() * 1E6),
									(int) (location1.getLongitude() * 1E6));
			
			debugMsg += ("有定位到\n距離設為:"+distance);
			if (searchNearByStations(geoPoint)) {
				debugMsg += ("\n熱點數>0\n------開始搜尋------");
				// Stops at the first station within range, in the order the search returned them.
				for (int i=0; i < NearestStations.size() ; i++)
				{	
					Location.distanceBetween(geoPoint.getLatitudeE6() / 1E6,
										     geoPoint.getLongitudeE6() / 1E6,
										     NearestStations.get(i).getLat(),
										     NearestStations.get(i).getLng(),
										     results);
					
					debugMsg += ("\n第"+ (i+1) + "筆 ，距離定位點:"+ results[0]
					                             +"\n--------------------");
					
					// For example, a station 850 m away with distance 1000 returns true here.
					if (results[0] <=  distance) {
						debugMsg += ("\n有熱點在範圍內!");
						notificationMsg = distance + getString(R.string.notification_ticker_text_have_distance);
						return true;
					} 
				}
				debugMsg += ("\n搜尋結果內無範圍內熱點"); 
				notificationMsg = getString(R.string.notification_ticker_text_no_distance_1) + distance + getString(R.string.notification_ticker_text_no_distance_2);
				return false;
			} else {
				debugMsg += ("\n熱點數<0");
				notificationMsg = getString(R.string.notification_ticker_text_no_distance_1) + Math.floor(distance) + getString(R.string.notification_ticker_text_no_distance_2);
			}
			return false;
		} else {
			notificationMsg = getString(R.string.notification_ticker_text_no_center);
			return false;
		}
	}
	
	private boolean searchNearByStations(GeoPoint geoPoint) {
		
		// A new searcher is built for each call. initSearch must run before startToFind, and the
		// results are read afterwards.
		searchNearestStation1 = new searchNearestStation(this);
		searchNearestStation1.setNumberOfNearestStations(numberOfNearestStations);
		searchNearestStation1.initSearch(2 , null);
		boolean searchNumNotZero = searchNearestStation1.startToFind(geoPoint);
		NearestStations = searchNearestStation1.getNearestStations();
		return searchNumNotZero;
	}
	
	/**
	 * Tries fine accuracy first and falls back to coarse; either one gives a result only if its
	 * provider has a last known fix.
	 */
	private boolean locateMyPosition() {
		locationManager1 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		location1 = getMyLocation(locationManager1,  Criteria.ACCURACY_FINE);
		
		if (location1 != null) {
			return true;
		} else {
			location1 = getMyLocation(locationManager1, Criteria.ACCURACY_COARSE );
			if (location1 != null)
			{
				return true;
			}
			return false;
		}

	}
	
	/**
	 * Does not request a new fix. It returns the chosen provider's last known location, which may
	 * be old. Any exception is printed and gives null.
	 */
	private Location getMyLocation(LocationManager locationManager1, int ACCURACY)
	{
		Location currentLocation = null;
		try {
			Criteria myCriteria1 = new Criteria();
			myCriteria1.setAccuracy(ACCURACY);
			myCriteria1.setPowerRequirement(Criteria.POWER_LOW);
			myCriteria1.setAltitudeRequired(false);
			myCriteria1.setBearingRequired(false);
			myCriteria1.setSpeedRequired(false);
			myCriteria1.setCostAllowed(true);

			locationPrivider1 = locationManager1.getBestProvider(
					myCriteria1, true);
			currentLocation = locationManager1
					.getLastKnownLocation(locationPrivider1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return currentLocation;
	}

}
