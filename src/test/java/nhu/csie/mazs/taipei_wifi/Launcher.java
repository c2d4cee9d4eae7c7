/*
 * Starts the app as a home-screen tap would, inside Robolectric. The package's launch intent is
 * resolved to an activity class name, that class is loaded by reflection, and it is built with the
 * same intent, so tests never name the entry activity.
 */
package nhu.csie.mazs.taipei_wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does: through the manifest's launcher intent for this package. */
final class Launcher {
	private Launcher() {
	}

	@SuppressWarnings("unchecked")
	static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		// setup takes the activity through create, start and resume, so its views are ready when
		// it is returned.
		return controller.setup().get();
	}
}
