/*
 * Tests the hotspot service and the two home-screen widgets against Robolectric's paused main
 * looper, whose clock only moves when a test idles it. startService commits the preferences under
 * mazs.taipeiWIFI, sets the Wi-Fi state, then creates and starts JudgeHotspotService. Each service
 * test then advances the clock and reads notification id 0 from the shadow NotificationManager.
 * The widget tests build a widget through the shadow AppWidgetManager, tap views in it and fetch
 * the view again after each update, since an update replaces it.
 */
package nhu.csie.mazs.taipei_wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndWidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private ServiceController<JudgeHotspotService> startService(boolean wifiOn, boolean onlyWhenFound) {
		// The preferences are committed before the service is created. The assertions below show
		// Distance 500 in the notification text as 500.0, and UpdateTime 10 as a 10 s cycle.
		app.getSharedPreferences("mazs.taipeiWIFI", 0).edit().putInt("UpdateTime", 10).putInt("Distance", 500)
				.putBoolean("DisplayOnlyFind", onlyWhenFound).commit();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifiOn);
		return Robolectric.buildService(JudgeHotspotService.class).create().startCommand(0, 1);
	}

	@Test
	public void eachCycleNotifiesAboutHotspotsInRange() {
		MapViewActivityTest.giveFix(25.0478, 121.5170);
		startService(false, false);
		ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(notifications).getNotification(0));
		// Nothing at 999 ms and a notification after 1 more ms: the first cycle runs exactly 1000
		// ms after the start.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		Notification n = shadowOf(notifications).getNotification(0);
		assertEquals(app.getString(R.string.notification_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("500.0" + app.getString(R.string.notification_ticker_text_have_distance), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MapViewActivity.class.getName(), opens.getComponent().getClassName());
		// The notification reopens the map in searchMode 2, the same mode as an empty Specific
		// place search.
		assertEquals(2, opens.getIntExtra("searchMode", 0));

		MapViewActivityTest.giveFix(24.5, 121.0);
		// Cleared so that getNotification(0) below can only be the notification of the next cycle,
		// posted within the 10 s period after the fix moved.
		notifications.cancelAll();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(app.getString(R.string.notification_ticker_text_no_distance_1) + "500.0" + app.getString(R.string.notification_ticker_text_no_distance_2),
				shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aSecondStartKeepsOneCycle() {
		MapViewActivityTest.giveFix(25.0478, 121.5170);
		ServiceController<JudgeHotspotService> service = startService(false, false);
		// The second start comes at 500 ms, before the first cycle at 1000 ms would have run.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		service.startCommand(0, 2);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(1, shadowOf(notifications).size());
		notifications.cancelAll();
		// one cycle runs 1 s after the last start, then every 10 s: nothing before 11.5 s
		ShadowLooper.idleMainLooper(9999, TimeUnit.MILLISECONDS);
		// 1500 + 9999 = 11499 ms, 1 ms short of the next cycle.
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void onlyWhenFoundStaysQuietOutOfRange() {
		MapViewActivityTest.giveFix(24.5, 121.0);
		startService(false, true);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// With DisplayOnlyFind true, the out-of-range fix at the 1 s cycle posts nothing; the
		// in-range fix is then seen by the cycle at 11 s.
		assertNull(shadowOf(notifications).getNotification(0));
		MapViewActivityTest.giveFix(25.0478, 121.5170);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void withWifiOnNothingIsPosted() {
		MapViewActivityTest.giveFix(25.0478, 121.5170);
		startService(true, false);
		// 11 s spans the cycles at 1 s and 11 s, and with Wi-Fi on neither of them posts.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void theMobileDataWidgetShowsUsageAndRefreshesOnTap() {
		ShadowTrafficStats.setMobileTxBytes(100 * 1024 * 1024);
		ShadowTrafficStats.setMobileRxBytes(23456789);
		// 3GDischarge is written before the widget is created, so the first view already shows the
		// share.
		app.getSharedPreferences("mazs.taipeiWIFI", 0).edit().putFloat("3GDischarge", 1000).commit();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int id = shadowOf(manager).createWidget(widgetProvider_3g.class, R.layout.appwidget_3g);
		View widget = shadowOf(manager).getViewFor(id);
		// (104857600 + 23456789) / 1024 = 125306 KB of 1024000 KB: 12.2369...%, rounded up
		assertEquals("12.24 %", ((TextView) widget.findViewById(R.id.appwidget_3g_textView_all)).getText().toString());

		// 100 MB sent plus 400 MB received is 500 MB of 1000, shown as 50.00 % only once the tap
		// has refreshed the widget.
		ShadowTrafficStats.setMobileRxBytes(400 * 1024 * 1024);
		widget.findViewById(R.id.appwidget_3g_imageView).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.appwidget_3g_refresh_success), ShadowToast.getTextOfLatestToast());
		widget = shadowOf(manager).getViewFor(id);
		assertEquals("50.00 %", ((TextView) widget.findViewById(R.id.appwidget_3g_textView_all)).getText().toString());
		// the host rebuilds the widget from its last views, as on rotation
		shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(id);
		// 100 MB plus 300 MB is 400 MB of 1000, giving 40.00 %, so the click must still work on
		// the rebuilt view.
		ShadowTrafficStats.setMobileRxBytes(300 * 1024 * 1024);
		shadowOf(manager).getViewFor(id).findViewById(R.id.appwidget_3g_imageView).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("40.00 %", ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.appwidget_3g_textView_all)).getText().toString());
	}

	@Test
	public void theNearbyWidgetOpensTheMapInNearbyMode() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int id = shadowOf(manager).createWidget(widgetProvider_nearby.class, R.layout.appwidget_nearby);
		// a restarted process has lost the static views
		Field views = widgetProvider_nearby.class.getDeclaredField("rv");
		views.setAccessible(true);
		views.set(null, null);
		// Two taps with a rebuild in between, so both the first view and a rebuilt one must start
		// the map.
		for (int tap = 0; tap < 2; tap++) {
			shadowOf(manager).getViewFor(id).findViewById(R.id.appwidget_nearby_imageView).performClick();
			ShadowLooper.idleMainLooper();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(MapViewActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(2, opened.getIntExtra("searchMode", 0));
			shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(id);
		}
	}
}
