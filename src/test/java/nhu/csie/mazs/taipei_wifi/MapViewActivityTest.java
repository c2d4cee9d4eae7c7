/*
 * Robolectric tests of the map screen, reached from grid item 1, the nearby function. giveFix
 * feeds a GPS position to the shadow LocationManager before launch, tapGrid returns the Intent the
 * grid started, and openMap builds MapViewActivity from it. Route tests start or stop RouteServer
 * first. pickFromList plays the list screen's round trip so the map's result handling can be
 * driven with receiveResult. Fields such as mapView and searchNearestStation1 are read directly
 * from the activity.
 */
package nhu.csie.mazs.taipei_wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import route.RouteServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest {

	static void giveFix(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled first so that the best-provider lookup, which takes enabled providers
		// only, can choose it. The position is stamped with the current time.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
	}

	/** Taps grid item n of the main screen and builds the activity that it starts. */
	static Intent tapGrid(Activity main, int n) {
		GridView grid = main.findViewById(R.id.gridView_main);
		// The grid child, position and id are all n, as the click listener receives them.
		grid.performItemClick(grid.getChildAt(n), n, n);
		// Runs posted main-looper work so that the started activity is recorded before it is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(main).getNextStartedActivity();
	}

	static MapViewActivity openMap(Intent intent) {
		return Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
	}

	static List<HelloItemizedOverlay> overlays(MapViewActivity map) {
		List<HelloItemizedOverlay> list = new ArrayList<HelloItemizedOverlay>();
		// Keeps only HelloItemizedOverlay entries, in their overlay-list order, so a drawn route
		// is skipped.
		for (Overlay o : map.mapView.getOverlays()) if (o instanceof HelloItemizedOverlay) list.add((HelloItemizedOverlay) o);
		return list;
	}

	@Test
	public void nearbyCentresOnTheFixWithTheNearestStations() throws Exception {
		giveFix(25.0478, 121.5170);
		MapViewActivity map = openMap(tapGrid(Launcher.launch(), 1));
		GeoPoint centre = map.mapView.getMapCenter();
		// Degrees become microdegrees, 25.0478 to 25047800; the tolerance of 1 covers rounding.
		assertEquals(25047800, centre.getLatitudeE6(), 1);
		assertEquals(121517000, centre.getLongitudeE6(), 1);
		List<HelloItemizedOverlay> overlays = overlays(map);
		// The first overlay holds the user's own marker, and the second holds the ten nearest
		// stations, the default count.
		assertEquals(2, overlays.size());
		assertEquals(1, overlays.get(0).size());
		assertEquals(10, overlays.get(1).size());
		assertTrue(overlays.get(1).createItem(0).getSnippet().endsWith("臺北市中正區北平西路3號"));
	}

	@Test
	public void withoutAFixTheMapFallsBackToTheDefaultPoint() throws Exception {
		MapViewActivity map = openMap(tapGrid(Launcher.launch(), 1));
		// With no provider enabled there is no position, so the map uses its default centre and
		// textView1 shows Not found.
		assertEquals(25026195, map.mapView.getMapCenter().getLatitudeE6(), 1);
		assertEquals(121497024, map.mapView.getMapCenter().getLongitudeE6(), 1);
		assertEquals("Not found", map.textView1.getText().toString());
	}

	/**
	 * Opens the list through goToListViewBtn, taps row index, checks that the list finished with
	 * result code 10 and returns its result Intent.
	 */
	static Intent pickFromList(MapViewActivity map, int index) {
		map.goToListViewBtn.performClick();
		Intent toList = shadowOf(map).getNextStartedActivityForResult().intent;
		ListViewActivity list = Robolectric.buildActivity(ListViewActivity.class, toList).setup().get();
		ListView listView = list.findViewById(R.id.listView_data_listview);
		listView.performItemClick(listView.getChildAt(index), index, index);
		assertTrue(list.isFinishing());
		assertEquals(10, shadowOf(list).getResultCode());
		return shadowOf(list).getResultIntent();
	}

	static GeoPoint[] drawnLine(MapViewActivity map) {
		// Returns the points of the first drawn path overlay, or null when nothing has been drawn.
		for (Overlay o : map.mapView.getOverlays()) if (o instanceof MapViewDrawPath.MapViewDrawPoints) return ((MapViewDrawPath.MapViewDrawPoints) o).geoPoints;
		return null;
	}

	@Test
	public void aStationPickedFromTheListGetsItsRouteAndDistance() throws Exception {
		// With the route service up on port 80 a three-point route is drawn. The stopped case
		// below shows the straight line instead.
		RouteServer.start(80);
		giveFix(25.0450, 121.5300);
		MapViewActivity map = openMap(tapGrid(Launcher.launch(), 1));
		Hotspot nearest = map.searchNearestStation1.getNearestStations().get(0);
		Intent picked = pickFromList(map, 0);
		// The picked row's coordinates travel back as Lat and Lng extras.
		assertEquals(nearest.getLng(), picked.getDoubleExtra("Lng", 0), 0);
		// The map receives the result as if its list request had returned with code 10.
		shadowOf(map).receiveResult(shadowOf(map).peekNextStartedActivity(), 10, picked);
		assertEquals((int) (nearest.getLat() * 1E6), map.mapView.getMapCenter().getLatitudeE6());
		GeoPoint[] route = drawnLine(map);
		// Dividing microdegrees by 10 compares at five decimal places. The start matches the
		// position 25.045, and the middle point has that latitude with the station's longitude
		// rounded to five places.
		assertEquals(3, route.length);
		assertEquals(2504500, route[0].getLatitudeE6() / 10);
		assertEquals(2504500, route[1].getLatitudeE6() / 10);
		assertEquals((int) Math.round(nearest.getLng() * 1E5), route[1].getLongitudeE6() / 10);
		// The toast joins the success string, a newline and the distance label.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(map.getString(R.string.map_view_drawpath_success) + "\n" + map.getString(R.string.map_view_distance) + ":"));
	}

	@Test
	public void addressesAndWaypointsReachTheRouteService() throws Exception {
		RouteServer.start(80);
		giveFix(25.0450, 121.5300);
		MapViewDrawPath path = new MapViewDrawPath(openMap(tapGrid(Launcher.launch(), 1)).mapView);
		// the stand-in knows no addresses, so it answers INVALID_REQUEST
		assertFalse(path.drawPath("臺北市 中正區", "25.04,121.5", true));
		// With two waypoints set, coordinate endpoints make drawPath return true.
		path.setWaypoints("25.04,121.52", "25.03,121.51");
		assertTrue(path.drawPath("25.045,121.53", "25.04,121.5", true));
	}

	@Test
	public void withoutARouteServiceAStraightLineIsDrawn() throws Exception {
		RouteServer.stop();
		giveFix(25.0450, 121.5300);
		MapViewActivity map = openMap(tapGrid(Launcher.launch(), 1));
		Intent picked = pickFromList(map, 1);
		shadowOf(map).receiveResult(shadowOf(map).peekNextStartedActivity(), 10, picked);
		// Without the service only the start and the end are joined, and the toast begins with the
		// failure string.
		assertEquals(2, drawnLine(map).length);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(map.getString(R.string.map_view_drawpath_fail)));
	}

	@Test
	public void anEmptyListSaysSoAndBackReturnsNothing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class);
		// Search mode 1 with this keyword finds no hotspots, so the list opens empty.
		intent.putExtra("searchMode", 1);
		intent.putExtra("keyword", "火星");
		MapViewActivity map = openMap(intent);
		map.goToListViewBtn.performClick();
		Intent toList = shadowOf(map).getNextStartedActivityForResult().intent;
		ListViewActivity list = Robolectric.buildActivity(ListViewActivity.class, toList).setup().get();
		assertEquals(list.getString(R.string.listview_nodata), ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.listview_data_back_button).performClick();
		assertTrue(list.isFinishing());
		// Back cancels with no result Intent, so the map gets nothing to draw.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
		assertNull(shadowOf(list).getResultIntent());
	}

	@Test
	public void zoomStopsAtItsLimits() throws Exception {
		giveFix(25.0450, 121.5300);
		MapViewActivity map = openMap(tapGrid(Launcher.launch(), 1));
		ZoomControls zoom = map.findViewById(R.id.map_view_zoomControls);
		View zoomOut = zoom.getChildAt(0), zoomIn = zoom.getChildAt(1);
		zoomIn.performClick();
		// One step in and one step out show that the map opens at zoom 12.
		assertEquals(13, map.mapView.getZoomLevel());
		zoomOut.performClick();
		assertEquals(12, map.mapView.getZoomLevel());
		map.mapView.getController().setZoom(20);
		// At zoom 20 a further zoom-in is refused with a toast, and at zoom 1 a further zoom-out
		// is refused the same way.
		zoomIn.performClick();
		assertEquals(20, map.mapView.getZoomLevel());
		assertEquals(map.getString(R.string.zoom_toast_21), ShadowToast.getTextOfLatestToast());
		map.mapView.getController().setZoom(1);
		zoomOut.performClick();
		assertEquals(1, map.mapView.getZoomLevel());
		assertEquals(map.getString(R.string.zoom_toast_1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locateRecentresAndNewFixesMoveTheMapUntilItCloses() throws Exception {
		giveFix(25.0450, 121.5300);
		ActivityController<MapViewActivity> controller = Robolectric.buildActivity(MapViewActivity.class, tapGrid(Launcher.launch(), 1)).setup();
		MapViewActivity map = controller.get();
		// Moving the centre away first shows that the locate button recentres on the last
		// position.
		map.mapView.getController().setCenter(new GeoPoint(24000000, 120000000));
		map.setCenterBtn.performClick();
		assertEquals(25045000, map.mapView.getMapCenter().getLatitudeE6(), 1);
		LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(25.1678);
		moved.setLongitude(121.4456);
		moved.setTime(System.currentTimeMillis() + 700000L);
		shadowOf(lm).simulateLocation(moved);
		// Once the looper runs, the listener has moved the centre and recomputed the nearest
		// stations around the new position.
		ShadowLooper.idleMainLooper();
		assertEquals(25167800, map.mapView.getMapCenter().getLatitudeE6(), 1);
		assertEquals("新北市淡水區中正路1號", map.searchNearestStation1.getNearestStations().get(0).getAddress());
		// The listener stays registered while the map lives and is removed by the time destroy
		// finishes.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(map.locationListener1));
		controller.pause().stop().destroy();
		assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(map.locationListener1));
	}

	@Test
	public void backOpensTheMainScreenAndClosesTheMap() throws Exception {
		MapViewActivity map = openMap(tapGrid(Launcher.launch(), 1));
		// Back starts MainActivity explicitly and finishes the map.
		map.backBtn.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertTrue(map.isFinishing());
	}

	static void tapMarker(MapViewActivity map, GeoPoint point) {
		MapView mapView = map.mapView;
		// Projects the point to screen pixels at the current zoom and centre.
		android.graphics.Point p = mapView.getProjection().toPixels(point, null);
		long now = SystemClock.uptimeMillis();
		// Down and up land 8 pixels above the projected point, 50 ms apart, as a single tap.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 8, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 8, 0));
	}

	@Test
	public void aHotspotMarkerOffersNavigationStreetViewAndDetails() throws Exception {
		giveFix(25.0450, 121.5300);
		MapViewActivity map = openMap(tapGrid(Launcher.launch(), 1));
		map.mapView.getController().setZoom(18);
		Hotspot hotspot = map.searchNearestStation1.getNearestStations().get(0);
		// Each of the three dialog choices gets its own tap, because choosing an item closes the
		// list dialog.
		for (int choice = 0; choice < 3; choice++) {
			tapMarker(map, hotspot.getGeoPoint());
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(hotspot.getKind() + "\n" + hotspot.getAddress(), shadowOf(dialog).getTitle().toString());
			shadowOf(dialog).clickOnItem(choice);
			ShadowLooper.idleMainLooper();
		}
		// Two choices start activities and the third opens a details dialog. The two intents are
		// read street view first, then directions.
		Intent street = shadowOf(map).getNextStartedActivity();
		Intent route = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// Directions use the user's position as the source and the station, in degrees, as the
		// destination.
		assertEquals("http://maps.google.com/maps?f=d&saddr=25.045,121.53&daddr=" + hotspot.getGeoPoint().getLatitudeE6() / 1E6 + "," + hotspot.getGeoPoint().getLongitudeE6() / 1E6 + "&hl=tw", route.getDataString());
		assertTrue(street.getDataString().startsWith("google.streetview:cbll=" + hotspot.getGeoPoint().getLatitudeE6() / 1E6 + ","));
		String details = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The details message must name the station's door, hotspot type and address.
		assertTrue(details, details.contains(hotspot.getDoor()) && details.contains(hotspot.getHotspotType()) && details.contains(hotspot.getAddress()));
	}

	@Test
	public void theUserMarkerShowsItsMessage() throws Exception {
		giveFix(25.0450, 121.5300);
		MapViewActivity map = openMap(tapGrid(Launcher.launch(), 1));
		map.mapView.getController().setZoom(18);
		// The user's marker sits at the given position, 25045000 and 121530000 in microdegrees.
		tapMarker(map, new GeoPoint(25045000, 121530000));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(R.string.map_view_tap_user_tap_title), shadowOf(dialog).getTitle().toString());
		assertEquals(map.getString(R.string.map_view_tap_user_tap_msg), shadowOf(dialog).getMessage().toString());
	}
}
