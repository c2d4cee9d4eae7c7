/*
 * Covers the voice button in grid item 0's dialog, both with and without an activity that answers
 * ACTION_RECOGNIZE_SPEECH. With one registered, the tap starts it for a result. A RESULT_OK
 * carrying a list of phrases then brings up a list dialog, and picking one starts the search and
 * finishes the main activity. Without one, the tap starts a market link instead.
 */
package nhu.csie.mazs.taipei_wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecognitionTest {

	@Test
	public void spokenPhrasesAreOfferedAndThePickedOneIsSearched() throws Exception {
		Activity main = Launcher.launch();
		ResolveInfo recogniser = new ResolveInfo();
		recogniser.activityInfo = new ActivityInfo();
		recogniser.activityInfo.packageName = "speech.recogniser";
		recogniser.activityInfo.name = "Recogniser";
		// Registering a made-up activity for the speech action lets the app's lookup find a
		// recogniser; the second test leaves this out.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);

		SearchTest.openDialog(main, 0).findViewById(R.id.main_specific_locations_voice_imageView).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, started.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		assertEquals(main.getString(R.string.main_function_specific_locations_voice_title), started.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));

		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("士林", "淡水")));
		// Delivered as if the recogniser had returned two phrases to the request Intent started
		// above.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
		AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, choices.getListView().getCount());
		// Index 1 is the second phrase, 淡水, which must come back as the keyword with searchMode 1.
		shadowOf(choices).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(1, search.getIntExtra("searchMode", 0));
		assertEquals("淡水", search.getStringExtra("keyword"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutARecogniserTheTapLeadsToTheDownload() throws Exception {
		Activity main = Launcher.launch();
		SearchTest.openDialog(main, 0).findViewById(R.id.main_specific_locations_voice_imageView).performClick();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Only the scheme and path are checked, not the package id after them.
		assertTrue(download.getDataString().startsWith("market://details?id="));
	}
}
