/*
 * Holds the map markers for an itemized overlay and turns a tap on one marker into a dialog.
 * addOverlay appends to mOverlays, and the base class reads the markers back through size and
 * createItem. On a tap, a snippet that contains "&" is treated as a hotspot record. It offers
 * three choices: navigation from the stored map center, a street view of the marker, or a details
 * dialog. Any other snippet is shown as plain text with the user icon. Navigation and street view
 * are launched as view intents posted to a Handler, so they start after the click callback has
 * returned.
 */
package nhu.csie.mazs.taipei_wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class HelloItemizedOverlay extends ItemizedOverlay {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/**
	 * Only the two-argument constructor sets this. onTap and both launch methods use it, so an
	 * overlay built with the one-argument constructor cannot handle taps.
	 */
	Context mContext;
	private Handler mHandler = new Handler();
	/**
	 * Start point for route requests. It stays null until setMapCenter is called and holds the
	 * center read at that call, so later map moves are not reflected until it is called again.
	 */
	private GeoPoint mapCenter;

	public HelloItemizedOverlay(Drawable defaultMarker) {
		// boundCenterBottom sets the drawable's bounds so that its bottom-center point sits on the
		// item's GeoPoint.
		super(boundCenterBottom(defaultMarker));
	}

	public HelloItemizedOverlay(Drawable defaultMarker, Context context) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate makes the base class re-read size and createItem after each add; without it the
		// new marker would be neither drawn nor tappable.
		populate();
	}

	public void setMapCenter(MapView mapView) {
		mapCenter = mapView.getMapCenter();
	}

	protected boolean onTap(int index) {

		// index is the item's position in mOverlays, in the same order that createItem returns
		// items.
		final OverlayItem item = mOverlays.get(index);
		AlertDialog.Builder dialog = null;
		final GeoPoint destination = item.getPoint();
		Log.d("HelloItemizedOverlay - onTap()", "item = "+item.getSnippet());
		// (door + "&" + kind + "&" + hotspotType + "&" + address)
		if (item.getSnippet().contains("&")) {
			// The snippet is split once per field and needs at least four "&"-separated parts, or
			// the indexing below throws.
			String door = item.getSnippet().split("&")[0];
			String kind = item.getSnippet().split("&")[1];
			String hotspotType = item.getSnippet().split("&")[2];
			String address = item.getSnippet().split("&")[3];
			// Coordinates are stored in microdegrees and shown in degrees, for example a
			// latitudeE6 of 25033000 becomes 25.033.
			final String info = mContext.getString(R.string.map_view_tap_info_door_type)+ door + "\n\n"
					+ mContext.getString(R.string.map_view_tap_info_area_type)+ kind + "\n\n"
					+ mContext.getString(R.string.map_view_tap_info_hotspot_type)+ hotspotType	+ "\n\n"
					+ mContext.getString(R.string.map_view_tap_info_address)+ address + "\n\n"
					+ mContext.getString(R.string.map_view_lng) + ":"
					+ ((double) item.getPoint().getLongitudeE6() / 1000000) + "\n"
					+ mContext.getString(R.string.map_view_lat) + ":"
					+ ((double) item.getPoint().getLatitudeE6() / 1000000) + "\n";
			Log.d("HelloItemizedOverlay - onTap()", "3");
			dialog = new AlertDialog.Builder(mContext);
			dialog.setPositiveButton(mContext.getString(R.string.alert_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					});

			String[] strs = { mContext.getString(R.string.map_view_tap_navigation),
					mContext.getString(R.string.map_view_tap_streetview),
					mContext.getString(R.string.map_view_tap_info) };

			// The item's position in strs picks the action: 0 is navigation, 1 is street view and
			// 2 is the details dialog.
			dialog.setItems(strs, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int index) {
					if (index == 0) {
						// Navigation reads mapCenter, so setMapCenter must have been called before
						// the user picks this option.
						clickOnAndroidRoute(mapCenter.getLatitudeE6() / 1E6,
								mapCenter.getLongitudeE6() / 1E6, destination
										.getLatitudeE6() / 1E6, destination
										.getLongitudeE6() / 1E6);
					} else if (index == 1) {
						showStreetView(destination.getLatitudeE6() / 1E6,
								destination.getLongitudeE6() / 1E6);
					} else if (index == 2) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
						dialog.setTitle(mContext.getString(R.string.map_view_tap_info));
						dialog.setMessage(info);
						dialog.setPositiveButton(mContext.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {}
						});
						dialog.setIcon(R.drawable.details);
						dialog.show();
					}
				}
			});
			dialog.setTitle(item.getTitle());
			dialog.setIcon(R.drawable.wifi_icon);
			dialog.show();			
		}else {
			// Snippets without "&" are shown verbatim, with no navigation or street view choices.
			dialog = new AlertDialog.Builder(mContext);
			dialog.setPositiveButton(mContext.getString(R.string.alert_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					});
			dialog.setTitle(item.getTitle());
			dialog.setMessage(item.getSnippet());
			dialog.setIcon(R.drawable.user);
			dialog.show();
		}

		// Returning true marks the tap as handled by this overlay.
		return true;
	}

	/**
	 * Start latitude and longitude first, then the destination's, all in degrees.
	 */
	public void clickOnAndroidRoute(double lat1, double lon1, double lat2, double lon2) {
		// Builds a directions web URL with the start and destination as "lat,lon" pairs in Java's
		// default double formatting, such as 25.033,121.565.
		final String routeUrl = "http://maps.google.com/maps?f=d&saddr="+ lat1 + "," + lon1 + "&daddr=" + lat2 + "," + lon2 + "&hl=tw";
		// The intent is started from a Runnable posted to mHandler, not directly from the dialog
		// callback.
		mHandler.post(new Runnable() {
			public void run() {
				Uri uri = Uri.parse(routeUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(it);
			}
		});
	}

	public void showStreetView(double lat, double lng) {
		// Builds a street view URI whose cbll parameter is the destination's "lat,lng" in degrees.
		final String streetViewUri = "google.streetview:cbll=" + lat + "," + lng
				+ "&cbp=1,30,,0,1.0";
		mHandler.post(new Runnable() {
			public void run() {
				Uri uri = Uri.parse(streetViewUri);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(it);
			}
		});
	}
}
