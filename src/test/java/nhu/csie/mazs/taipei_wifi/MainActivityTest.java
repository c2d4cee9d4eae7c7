/*
 * Robolectric tests that start the app through Launcher and reach each grid function by its
 * position. SearchTest.openDialog(main, n) gives the dialog of grid item n, and SearchTest.confirm
 * accepts a dialog and hands back the activity Intent it started, or null. Settings, quota and
 * accounts are checked in the shared preferences file mazs.taipeiWIFI, which lasts for the whole
 * test. That is why a dialog reopened later shows what an earlier one saved.
 */
package nhu.csie.mazs.taipei_wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

/** The main screen and the functions of its grid. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Reads the shown text of a view inside a dialog, so saved values can be compared with what
	 * the user sees.
	 */
	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Grid positions follow the labels array: 4 is about, 5 send mail, 6 config, 7 statistics, 8
	 * account, 9 exit and 10 add hotspot. The other tests use these indices.
	 */
	@Test
	public void theLauncherStartsTheGridOfElevenFunctionsWithItsMenu() throws Exception {
		Activity main = Launcher.launch();
		assertTrue(main instanceof MainActivity);
		GridView grid = main.findViewById(R.id.gridView_main);
		int[] labels = { R.string.main_function_specific_locations, R.string.main_function_nearby, R.string.main_function_kind,
				R.string.main_function_area, R.string.main_function_about, R.string.main_function_send_mail, R.string.main_function_config,
				R.string.main_function_statistics, R.string.main_function_account, R.string.main_function_exit, R.string.main_function_addhotspot };
		assertEquals(labels.length, grid.getAdapter().getCount());
		for (int i = 0; i < labels.length; i++) {
			// Each cell is inflated through the adapter with no recycled view, so the label check
			// does not depend on layout having run.
			assertEquals(main.getString(labels[i]), ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.main_gridview_text)).getText().toString());
		}
		// Add hotspot answers with a toast rather than a dialog, and the activity stays usable
		// afterwards.
		SearchTest.openDialog(main, 10);
		assertEquals("尚未開放", ShadowToast.getTextOfLatestToast());
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(main.getString(R.string.menu_settings), menu.getItem(0).getTitle().toString());
		// Exit is checked last because it finishes the activity.
		SearchTest.openDialog(main, 9);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutOpensItsLinksAndTheInfoGallery() throws Exception {
		Activity main = Launcher.launch();
		AlertDialog about = SearchTest.openDialog(main, 4);
		// Each link button must start a view intent whose data is exactly its matching string
		// resource.
		int[][] buttons = { { R.id.main_about_button, R.string.main_function_about_web_address },
				{ R.id.main_about_button_video, R.string.main_function_about_video_address },
				{ R.id.main_about_button_googleplay, R.string.main_function_about_googleplay_address } };
		for (int[] b : buttons) {
			about.findViewById(b[0]).performClick();
			Intent link = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(main.getString(b[1]), link.getDataString());
		}
		// Ties the store link to this app's own package id, so any change to that resource fails
		// here.
		assertEquals("market://details?id=nhu.csie.mazs.taipei_wifi", main.getString(R.string.main_function_about_googleplay_address));
		// The info button closes the about dialog before it starts InfoActivity.
		about.findViewById(R.id.main_about_button_info).performClick();
		assertFalse(about.isShowing());
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());

		// InfoActivity is built from the captured intent, as the system would start it.
		InfoActivity gallery = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
		Gallery pictures = gallery.findViewById(R.id.main_about_info_gallery);
		TextView caption = gallery.findViewById(R.id.main_about_info_textView);
		assertEquals(15, pictures.getAdapter().getCount());
		// Pending main-looper work is run before each caption check; the toast checks need no
		// idle.
		ShadowLooper.idleMainLooper();
		assertEquals(gallery.getString(R.string.info_img_1), caption.getText().toString());
		// At the first picture, left gives a toast instead of moving.
		gallery.findViewById(R.id.main_about_info_imageVie_left).performClick();
		assertEquals("已經是第一張無法再往前了", ShadowToast.getTextOfLatestToast());
		View right = gallery.findViewById(R.id.main_about_info_imageVie_right);
		// Fourteen right clicks take the gallery from picture 1 to picture 15, the last one.
		for (int i = 1; i < 15; i++) {
			right.performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals(gallery.getString(R.string.info_img_15), caption.getText().toString());
		// One more right click past the last picture gives the end toast. Left then steps back to
		// picture 14.
		right.performClick();
		assertEquals("已經是最後一張無法再往後了", ShadowToast.getTextOfLatestToast());
		gallery.findViewById(R.id.main_about_info_imageVie_left).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(gallery.getString(R.string.info_img_14), caption.getText().toString());
		gallery.findViewById(R.id.main_about_info_button_back).performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void aReportGoesToAMailChooserAndAnEmptyOneNowhere() throws Exception {
		Activity main = Launcher.launch();
		AlertDialog report = SearchTest.openDialog(main, 5);
		((EditText) report.findViewById(R.id.main_send_mail_editText)).setText("地圖無法顯示");
		// A non-empty report is wrapped in a chooser, and the send intent travels inside it as
		// EXTRA_INTENT.
		Intent chooser = SearchTest.confirm(main, report);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { main.getString(R.string.main_function_send_mail_address_of_developer) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(main.getString(R.string.main_function_send_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("地圖無法顯示", mail.getStringExtra(Intent.EXTRA_TEXT));

		// A freshly opened report confirmed as it is starts nothing, so confirm returns null.
		assertNull(SearchTest.confirm(main, SearchTest.openDialog(main, 5)));
	}

	/**
	 * Opens config and fills the service box and the two number fields. The spinners and the
	 * only-find box keep their current state.
	 */
	private static AlertDialog config(Activity main, String update, String distance, boolean service) {
		AlertDialog dialog = SearchTest.openDialog(main, 6);
		((CheckBox) dialog.findViewById(R.id.main_config_checkBox)).setChecked(service);
		((EditText) dialog.findViewById(R.id.main_config_edittext_update)).setText(update);
		((EditText) dialog.findViewById(R.id.main_config_edittext_distance)).setText(distance);
		return dialog;
	}

	@Test
	public void settingsAreSavedWithinTheirBoundsAndShownAgain() throws Exception {
		Activity main = Launcher.launch();
		SharedPreferences prefs = main.getSharedPreferences("mazs.taipeiWIFI", 0);
		// Both numbers are over their limits here: update 90000 and distance 20000000.
		AlertDialog dialog = config(main, "90000", "20000000", true);
		((Spinner) dialog.findViewById(R.id.main_config_amount_spinner)).setSelection(2);
		((Spinner) dialog.findViewById(R.id.main_config_mode_spinner)).setSelection(1);
		((Spinner) dialog.findViewById(R.id.main_config_avoid_spinner)).setSelection(2);
		((CheckBox) dialog.findViewById(R.id.main_config_checkBox_only_find)).setChecked(true);
		SearchTest.confirm(main, dialog);
		// The update is clamped to 86400 with the too-long toast, and the distance to 10000000.
		// Amount spinner position 2 is stored as 5 stations.
		assertEquals(main.getString(R.string.main_function_config_notification_update_too_long), ShadowToast.getTextOfLatestToast());
		assertEquals(5, prefs.getInt("numberOfStations", 0));
		assertEquals(86400, prefs.getInt("UpdateTime", 0));
		assertEquals(10000000, prefs.getInt("Distance", 0));
		// With the service box ticked, confirming starts JudgeHotspotService.
		assertEquals(JudgeHotspotService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());

		// Reopening shows the clamped numbers and the saved spinner and checkbox states, read back
		// from the preferences.
		dialog = SearchTest.openDialog(main, 6);
		assertEquals(2, ((Spinner) dialog.findViewById(R.id.main_config_amount_spinner)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) dialog.findViewById(R.id.main_config_mode_spinner)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) dialog.findViewById(R.id.main_config_avoid_spinner)).getSelectedItemPosition());
		assertEquals("86400", text(dialog, R.id.main_config_edittext_update));
		assertEquals("10000000", text(dialog, R.id.main_config_edittext_distance));
		assertTrue(((CheckBox) dialog.findViewById(R.id.main_config_checkBox)).isChecked());
		assertTrue(((CheckBox) dialog.findViewById(R.id.main_config_checkBox_only_find)).isChecked());
		dialog.dismiss();

		// Update 5 is raised to 10 with the too-short toast, an empty distance becomes 1000, and
		// an unticked box stops JudgeHotspotService.
		SearchTest.confirm(main, config(main, "5", "", false));
		assertEquals(main.getString(R.string.main_function_config_notification_update_too_short), ShadowToast.getTextOfLatestToast());
		assertEquals(10, prefs.getInt("UpdateTime", 0));
		assertEquals(1000, prefs.getInt("Distance", 0));
		assertFalse(prefs.getBoolean("OpenService", true));
		assertEquals(JudgeHotspotService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());

		// An empty update becomes 30. A distance of 800, inside the limits, is kept as typed.
		SearchTest.confirm(main, config(main, "", "800", true));
		assertEquals(30, prefs.getInt("UpdateTime", 0));
		assertEquals(800, prefs.getInt("Distance", 0));

		// Surrounding spaces are ignored, giving 20. A distance beyond int range is still capped
		// at 10000000.
		SearchTest.confirm(main, config(main, " 20 ", "99999999999", true));
		assertEquals(20, prefs.getInt("UpdateTime", 0));
		assertEquals(10000000, prefs.getInt("Distance", 0));
	}

	@Test
	public void statisticsShowTheCountersAndTheQuotaBar() throws Exception {
		// Counters are faked before launch so that the dialog reads them when it opens.
		ShadowTrafficStats.setMobileTxBytes(300 * 1024 * 1024);
		ShadowTrafficStats.setMobileRxBytes(500 * 1024 * 1024);
		ShadowTrafficStats.setTotalTxBytes(400 * 1024 * 1024);
		ShadowTrafficStats.setTotalRxBytes(900 * 1024 * 1024);
		Activity main = Launcher.launch();
		SharedPreferences prefs = main.getSharedPreferences("mazs.taipeiWIFI", 0);
		AlertDialog dialog = SearchTest.openDialog(main, 7);
		// WiFi upload is total sent minus mobile sent, 400 − 300 = 100 MB.
		assertEquals(Formatter.formatFileSize(main, 300 * 1024 * 1024), text(dialog, R.id.textView_3g_upload));
		assertEquals(Formatter.formatFileSize(main, 100 * 1024 * 1024), text(dialog, R.id.textView_wifi_upload));
		// WiFi download is total received minus mobile received, 900 − 500 = 400 MB.
		assertEquals(Formatter.formatFileSize(main, 400 * 1024 * 1024), text(dialog, R.id.textView_wifi_download));
		assertEquals(Formatter.formatFileSize(main, 900 * 1024 * 1024), text(dialog, R.id.textView_all_download));
		// With no quota saved, the bar label is the no-quota string.
		assertEquals(main.getString(R.string.main_function_statistics_3g_processBar_text_null), text(dialog, R.id.statistics_progressBar_textView));
		// The update button re-reads the counters, so the raised total of 950 MB shows without
		// reopening.
		ShadowTrafficStats.setTotalRxBytes(950 * 1024 * 1024);
		dialog.findViewById(R.id.statistics_button_update).performClick();
		assertEquals(Formatter.formatFileSize(main, 950 * 1024 * 1024), text(dialog, R.id.textView_all_download));
		((EditText) dialog.findViewById(R.id.statistics_edit_set_discharge)).setText("2000");
		// Confirm stores the typed quota 2000 as a float under 3GDischarge.
		SearchTest.confirm(main, dialog);
		assertEquals(2000f, prefs.getFloat("3GDischarge", 0), 0);

		// 800 MB used: 40 % of 2000 MB is green, 80 % of 1000 yellow, 94.11 % of 850 red
		int[][] cases = { { 2000, R.id.statistics_progressBar_green, 40 }, { 1000, R.id.statistics_progressBar_yellow, 80 },
				{ 850, R.id.statistics_progressBar_red, 94 } };
		int[] bars = { R.id.statistics_progressBar_green, R.id.statistics_progressBar_yellow, R.id.statistics_progressBar_red };
		for (int[] c : cases) {
			// Each case writes the quota straight to the preferences and reopens the dialog, which
			// reads it when it opens.
			prefs.edit().putFloat("3GDischarge", c[0]).commit();
			dialog = SearchTest.openDialog(main, 7);
			// The label prints the quota as a float, 2000.0, and the share to two places. 800/850
			// = 94.117 shows as 94.12, while the bar's integer progress is 94.
			assertTrue(text(dialog, R.id.statistics_progressBar_textView).endsWith("/" + (float) c[0] + "MB) - " + (c[2] == 94 ? "94.12" : c[2] + ".00") + " %"));
			for (int bar : bars) {
				ProgressBar shown = dialog.findViewById(bar);
				// Exactly one of the three bars is visible in each case.
				assertEquals(bar == c[1], shown.getVisibility() == View.VISIBLE);
				if (bar == c[1]) assertEquals(c[2], shown.getProgress());
			}
			dialog.dismiss();
		}
		// an empty field, or one with no number such as a lone point, turns the quota off
		for (String none : new String[] { "", "." }) {
			// The quota starts at 850, so reading 0 afterwards proves that the save cleared it.
			prefs.edit().putFloat("3GDischarge", 850).commit();
			dialog = SearchTest.openDialog(main, 7);
			((EditText) dialog.findViewById(R.id.statistics_edit_set_discharge)).setText(none);
			SearchTest.confirm(main, dialog);
			assertEquals(0f, prefs.getFloat("3GDischarge", -1), 0);
		}
	}

	@Test
	public void accountsAreSavedPerEntryAndThePasswordCanBeHidden() throws Exception {
		Activity main = Launcher.launch();
		SharedPreferences prefs = main.getSharedPreferences("mazs.taipeiWIFI", 0);
		// Each account entry is stored under the entry's display string, as account and password
		// joined by a semicolon.
		AlertDialog dialog = SearchTest.openDialog(main, 8);
		Spinner entries = dialog.findViewById(R.id.main_account_spinner_wifikind);
		EditText account = dialog.findViewById(R.id.main_account_editText_account);
		EditText password = dialog.findViewById(R.id.main_account_editText_password);
		// The dialog opens on the first free entry.
		assertEquals(main.getString(R.string.main_function_account_kind_free_1), entries.getSelectedItem());
		((RadioButton) dialog.findViewById(R.id.main_account_radio2)).setChecked(true);
		// After the second radio button is chosen, the spinner holds five entries. Position 1 is
		// the pay_2 entry, whose string becomes the key.
		assertEquals(5, entries.getCount());
		String paid = main.getString(R.string.main_function_account_kind_pay_2);
		entries.setSelection(1);
		// Selection changes reach the dialog through the main looper, so it is idled after each
		// setSelection.
		ShadowLooper.idleMainLooper();

		account.setText("user");
		// A password of spaces alone is rejected with the error toast, and nothing is written.
		password.setText("  ");
		dialog.findViewById(R.id.main_account_button_save).performClick();
		assertEquals(main.getString(R.string.main_function_account_save_error), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains(paid));

		password.setText("secret");
		((CheckBox) dialog.findViewById(R.id.main_account_checkBox)).setChecked(true);
		// Ticking the hide box switches the field to a masked password type at once.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		dialog.findViewById(R.id.main_account_button_save).performClick();
		assertEquals(main.getString(R.string.main_function_account_save_success), ShadowToast.getTextOfLatestToast());
		// The hide choice is saved as well, under hide_password.
		assertEquals("user;secret", prefs.getString(paid, null));
		assertTrue(prefs.getBoolean("hide_password", false));

		// An entry with nothing saved clears the fields, and going back to the saved entry fills
		// them again.
		entries.setSelection(0);
		ShadowLooper.idleMainLooper();
		assertEquals("", account.getText().toString());
		entries.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals("user", account.getText().toString());
		assertEquals("secret", password.getText().toString());
		((CheckBox) dialog.findViewById(R.id.main_account_checkBox)).setChecked(false);
		// Unticking the box shows the password as visible text.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
	}
}
