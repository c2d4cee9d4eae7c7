/*
 * Drives one round of speech input through the hosting activity. Set the title first, because the
 * prompt is read only when the intent is built. The activity's own onActivityResult must match
 * getVoiceRecognitionRequestCode before it passes the returned Intent to
 * getResultAfterStartRecogition. Between rounds only the activity and the prompt are kept.
 */
package nhu.csie.mazs.taipei_wifi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/**
 * Starts Android's speech recogniser for the activity and reads back the phrases it heard. Where
 * no recogniser is installed, it opens the store page of a voice search app instead.
 */
public class VoiceRecognition {

	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private static final String VOICE_SEARCH_PACKAGE = "com.google.android.voicesearch";

	private Activity activity = null;
	private String dialogTitle = "";

	public VoiceRecognition(Activity activity) {
		this.activity = activity;
	}

	public void setVoiceRecognitionDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public int getVoiceRecognitionRequestCode() {
		return VOICE_RECOGNITION_REQUEST_CODE;
	}

	public void startRecogition_downloadVoiceSearch() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		PackageManager pm = activity.getPackageManager();
		// Asks the package manager whether any activity resolves the recognise-speech intent. With
		// none, startActivityForResult would have nothing to launch, so the store branch runs
		// instead.
		if (pm.queryIntentActivities(intent, 0).size() > 0) {
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, dialogTitle);
			activity.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		} else {
			Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + VOICE_SEARCH_PACKAGE));
			activity.startActivity(market);
		}
	}

	/**
	 * The recognised phrases, best first; empty when the result holds none.
	 */
	public ArrayList<String> getResultAfterStartRecogition(Intent data) {
		ArrayList<String> matches = null;
		if (data != null) {
			matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		}
		// A null Intent and a missing results extra both give a fresh empty list, so callers need
		// no null check.
		return matches != null ? matches : new ArrayList<String>();
	}
}
