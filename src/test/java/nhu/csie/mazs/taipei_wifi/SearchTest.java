/*
 * Drives the main screen's grid dialogs end to end. search gives a location fix and launches the
 * app. It clicks grid item n, fills the dialog's text field or spinners from its choices, presses
 * the positive button and opens the map from the started Intent. shownHotspots rebuilds Hotspots
 * from the snippets of the map's last overlay. Each click is followed by idling the main looper,
 * since the dialog, the button handler and the activity start only run as queued messages.
 */
package nhu.csie.mazs.taipei_wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The Specific place, Kind and Area searches, from the main grid's dialogs to the map's markers. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * If the click shows no dialog, getLatestAlertDialog gives the last one shown earlier in the
	 * same test, or null.
	 */
	static AlertDialog openDialog(Activity main, int n) {
		GridView grid = main.findViewById(R.id.gridView_main);
		grid.performItemClick(grid.getChildAt(n), n, n);
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static Intent confirm(Activity main, AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity removes the Intent it returns, and gives null if the confirm
		// started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	static void select(Spinner spinner, String item) {
		// If the item appears more than once, the last match is selected; if it is absent, the
		// selection stays and the assertion below fails.
		for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
		assertEquals(item, spinner.getSelectedItem());
	}

	/** The hotspots that the map shows as markers. */
	static List<Hotspot> shownHotspots(MapViewActivity map) {
		List<HelloItemizedOverlay> overlays = MapViewActivityTest.overlays(map);
		// Uses the last overlay in the list; a map with no overlays makes get(-1) throw.
		HelloItemizedOverlay stations = overlays.get(overlays.size() - 1);
		List<Hotspot> shown = new ArrayList<Hotspot>();
		for (int i = 0; i < stations.size(); i++) {
			// A snippet with fewer than four '&'-separated fields throws
			// ArrayIndexOutOfBoundsException here; the first two setData arguments are always 0.
			String[] fields = stations.createItem(i).getSnippet().split("&");
			Hotspot h = new Hotspot();
			h.setData(0, 0, fields[0], fields[1], fields[2], fields[3]);
			shown.add(h);
		}
		return shown;
	}

	static MapViewActivity search(int gridItem, String... choices) throws Exception {
		MapViewActivityTest.giveFix(25.0450, 121.5300);
		Activity main = Launcher.launch();
		AlertDialog dialog = openDialog(main, gridItem);
		// Grid item 0 takes one text choice, 2 takes two spinner choices and 3 takes one; any
		// other item is confirmed without input.
		if (gridItem == 0) ((EditText) dialog.findViewById(R.id.main_specific_locations_editText)).setText(choices[0]);
		if (gridItem == 2) {
			select((Spinner) dialog.findViewById(R.id.main_kind_kind_spinner), choices[0]);
			select((Spinner) dialog.findViewById(R.id.main_kind_type_spinner), choices[1]);
		}
		if (gridItem == 3) select((Spinner) dialog.findViewById(R.id.main_area_spinner), choices[0]);
		return MapViewActivityTest.openMap(confirm(main, dialog));
	}

	@Test
	public void aSpecificPlaceShowsTheHotspotsWhoseAddressHoldsIt() throws Exception {
		List<Hotspot> shown = shownHotspots(search(0, "士林區"));
		assertEquals(2, shown.size());
		for (Hotspot h : shown) assertTrue(h.getAddress().contains("士林區"));
	}

	@Test
	public void anEmptyPlaceOpensNearby() throws Exception {
		Activity main = Launcher.launch();
		Intent intent = confirm(main, openDialog(main, 0));
		// getIntExtra falls back to 0, so an Intent without searchMode fails this check.
		assertEquals(2, intent.getIntExtra("searchMode", 0));
		assertNull(intent.getStringExtra("keyword"));
	}

	@Test
	public void kindFiltersOnDoorAndTypeTogetherOrAlone() throws Exception {
		List<Hotspot> shown = shownHotspots(search(2, "室內公共場所熱點", "iTaiwan"));
		assertEquals(5, shown.size());
		for (Hotspot h : shown) assertTrue(h.getDoor().equals("室內公共場所熱點") && h.getHotspotType().equals("iTaiwan"));

		String notLimited = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.not_limited);
		shown = shownHotspots(search(2, notLimited, "NewTaipei"));
		assertEquals(7, shown.size());
		for (Hotspot h : shown) assertEquals("NewTaipei", h.getHotspotType());

		shown = shownHotspots(search(2, "室外公共場所熱點", notLimited));
		assertEquals(10, shown.size());
		for (Hotspot h : shown) assertEquals("室外公共場所熱點", h.getDoor());
	}

	@Test
	public void areaListsTheDistrictsAndCentresOnTheFirstHotspotOfOne() throws Exception {
		Activity main = Launcher.launch();
		Spinner areas = (Spinner) openDialog(main, 3).findViewById(R.id.main_area_spinner);
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < areas.getCount(); i++) listed.add((String) areas.getItemAtPosition(i));
		// assertArrayEquals compares in order, so the spinner must list the districts in the same
		// order as getAreaKind_haveNull.
		assertArrayEquals(new HotspotData(main, 2, null).getAreaKind_haveNull(), listed.toArray());
		assertTrue(listed.contains("士林區") && listed.contains("淡水區"));

		MapViewActivity map = search(3, "淡水區");
		// The three int arguments resolve to the double overload, so a delta of 1 accepts 25182999
		// to 25183001.
		assertEquals(25183000, map.mapView.getMapCenter().getLatitudeE6(), 1);
		List<Hotspot> shown = shownHotspots(map);
		assertEquals(2, shown.size());
		for (Hotspot h : shown) assertTrue(h.getAddress().startsWith("新北市淡水區"));
	}
}
