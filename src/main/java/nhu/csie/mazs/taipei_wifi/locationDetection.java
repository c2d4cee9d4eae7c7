/*
 * Subclasses call locateMyPosition to fill the shared fields location1 and locationPrivider1, and
 * must test its boolean before using location1. The LocationManager is fetched at the start of
 * that call, so getMyLocation cannot run before it. Each accuracy level picks the best enabled
 * provider under low power and reads that provider's cached position; it never waits for a new
 * one.
 */
package nhu.csie.mazs.taipei_wifi;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.maps.MapActivity;

/**
 * Base of MapViewActivity: finds the device's last known location through the best enabled
 * provider, fine accuracy first, then coarse.
 */
public abstract class locationDetection extends MapActivity {

	protected Location location1 = null;
	protected LocationManager locationManager1;
	protected String locationPrivider1;

	/**
	 * Sets location1 and locationPrivider1; false when neither accuracy gives a fix.
	 */
	protected boolean locateMyPosition() {
		locationManager1 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		location1 = getMyLocation(Criteria.ACCURACY_FINE);
		if (location1 == null) {
			location1 = getMyLocation(Criteria.ACCURACY_COARSE);
		}
		return location1 != null;
	}

	private Location getMyLocation(int ACCURACY) {
		Location currentLocation = null;
		try {
			Criteria myCriteria1 = new Criteria();
			myCriteria1.setAccuracy(ACCURACY);
			myCriteria1.setPowerRequirement(Criteria.POWER_LOW);
			myCriteria1.setAltitudeRequired(false);
			myCriteria1.setBearingRequired(false);
			myCriteria1.setSpeedRequired(false);
			myCriteria1.setCostAllowed(true);

			// Passing true keeps disabled providers out. The chosen name is stored even when its
			// cached position is null, so when the fine attempt fails, the coarse attempt's
			// provider overwrites it.
			locationPrivider1 = locationManager1.getBestProvider(myCriteria1, true);
			currentLocation = locationManager1.getLastKnownLocation(locationPrivider1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentLocation;
	}
}
