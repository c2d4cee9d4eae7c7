/*
 * Keeps one result set per instance. initSearch loads the candidates, startToFind ranks them by
 * straight-line distance from a map point and keeps the first numberOfNearestStations, and
 * getNearestStations returns that kept list. Calling startToFind before initSearch sees an empty
 * candidate list and returns false. A cap of 0 also gives false.
 */
package nhu.csie.mazs.taipei_wifi;

import android.content.Context;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Finds the hotspots of one search that lie nearest to a point, nearest first.
 */
public class searchNearestStation {

	private Context mContext = null;
	private int numberOfNearestStations = 10;
	private ArrayList<Hotspot> candidates = new ArrayList<Hotspot>();
	private ArrayList<Hotspot> NearestStations = new ArrayList<Hotspot>();

	public searchNearestStation(Context mContext) {
		this.mContext = mContext;
	}

	public void setNumberOfNearestStations(int numberOfNearestStations) {
		this.numberOfNearestStations = numberOfNearestStations;
	}

	/**
	 * The candidates are the hotspots that HotspotData finds for this mode and keyword.
	 */
	public void initSearch(int searchMode, String keyword) {
		candidates = new HotspotData(mContext, searchMode, keyword).getSearchData();
	}

	/**
	 * Keeps the nearest numberOfNearestStations candidates to center; true when any were found.
	 */
	public boolean startToFind(GeoPoint center) {
		// GeoPoint holds microdegrees, so 25047800 becomes 25.0478 degrees.
		final double lat = center.getLatitudeE6() / 1E6;
		final double lng = center.getLongitudeE6() / 1E6;
		// Sorting a copy leaves candidates in load order, so each call with a new centre starts
		// from the same list.
		ArrayList<Hotspot> sorted = new ArrayList<Hotspot>(candidates);
		Collections.sort(sorted, new Comparator<Hotspot>() {
			public int compare(Hotspot a, Hotspot b) {
				// Distances in metres are recomputed on every comparison. Equal distances keep
				// load order because Collections.sort is stable.
				return Float.compare(distanceTo(a, lat, lng), distanceTo(b, lat, lng));
			}
		});
		// With the default cap of 10 and 3 candidates, min gives 3 and all three are kept. Copying
		// detaches the result from sorted.
		NearestStations = new ArrayList<Hotspot>(sorted.subList(0, Math.min(numberOfNearestStations, sorted.size())));
		return NearestStations.size() > 0;
	}

	private static float distanceTo(Hotspot hotspot, double lat, double lng) {
		float[] results = new float[1];
		Location.distanceBetween(lat, lng, hotspot.getLat(), hotspot.getLng(), results);
		return results[0];
	}

	public ArrayList<Hotspot> getNearestStations() {
		return NearestStations;
	}
}
