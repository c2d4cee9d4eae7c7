/*
 * Shows mobile-data usage in a home-screen widget and refreshes it when its image is tapped. Each
 * refresh reads a stored allowance from shared preferences, builds a new RemoteViews into the
 * static rv3g, reattaches the click broadcast and pushes the views to the widgets. onUpdate does
 * this once per widget id, and onReceive does it for every instance of this provider when the
 * click action arrives. Because refresh3G replaces rv3g with a view that has no click handler,
 * callers must set the pending intent after calling it.
 */
package nhu.csie.mazs.taipei_wifi;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.math.BigDecimal;

public class widgetProvider_3g extends AppWidgetProvider{
	/**
	 * Broadcast action sent by tapping the widget image; onReceive compares incoming actions
	 * against it.
	 */
	private static final String CLICK_ACTION_3G = "taipei.wifi.action.3g.click";
	/**
	 * Shared between onReceive and updateAppWidget, and only filled in once refresh3G has run.
	 */
	private static RemoteViews rv3g;
	private static SharedPreferences settings=null;
	
		
	/**
	 * Each id is refreshed in turn, so the preferences and traffic counters are read again for
	 * every widget.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
    	final int N = appWidgetIds.length;
    	for (int i=0; i<N; i++) {
    		int appWidgetId = appWidgetIds[i];
    		updateAppWidget(context, appWidgetManager, appWidgetId);
    	}
    	Log.d("--widgetProvider--", "onUpdate");
    }
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		Log.d("--widgetProvider--", "onReceive");
		// Any other action is left to the superclass, which routes updates to onUpdate.
		if (intent.getAction().equals(CLICK_ACTION_3G)){
			Log.d("--widgetProvider--", "intent.getAction().equals(CLICK_ACTION_3G)");
			refresh3G(context);
	    	Toast.makeText(context, context.getString(R.string.appwidget_3g_refresh_success), Toast.LENGTH_SHORT).show();
	    	AppWidgetManager appWidgetManger = AppWidgetManager.getInstance(context);  
			int[] appIds = appWidgetManger.getAppWidgetIds(new ComponentName(context, widgetProvider_3g.class)); 
			// rv3g was just rebuilt by refresh3G, so every instance gets the fresh figures and the
			// click intent again.
			rv3g.setOnClickPendingIntent(R.id.appwidget_3g_imageView, PendingIntent.getBroadcast(context, 0, new Intent(CLICK_ACTION_3G), 0));
			appWidgetManger.updateAppWidget(appIds, rv3g);
		}
	}
	
	private static void refresh3G(Context context){
		String PREFS_NAME = "mazs.taipeiWIFI";
		settings=context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A stored value of 0, also returned when the key is missing, means no allowance is set
		// and selects the else branch.
		float discharge=settings.getFloat("3GDischarge", 0);
		// Sent plus received mobile bytes, formatted as a readable size for the first text view.
		String statistics3G=Formatter.formatFileSize(context, TrafficStats.getMobileTxBytes()+TrafficStats.getMobileRxBytes());
	
		rv3g = new RemoteViews(context.getPackageName(), R.layout.appwidget_3g);
		if(discharge!=0){
			// mobile traffic (whole KB) as a percentage of the allowance given in MB
			double dischargeTemp=((TrafficStats.getMobileTxBytes()+TrafficStats.getMobileRxBytes())/1024)/(discharge*1024F) * 100;
			BigDecimal percent=new BigDecimal(dischargeTemp);
			
			rv3g.setTextViewText(R.id.appwidget_3g_textView_3g, statistics3G+"/"+discharge+"MB");
			// Rounds up at two decimals, so 50.001 shows as 50.01 %.
			rv3g.setTextViewText(R.id.appwidget_3g_textView_all, percent.setScale(2, BigDecimal.ROUND_CEILING)+" %");
			// Warns on every refresh, including the periodic updates, once usage reaches 90% of
			// the allowance.
			if(dischargeTemp>=90)Toast.makeText(context,context.getString(R.string.appwidget_3g_90), Toast.LENGTH_LONG).show();
		}
		else{
			rv3g.setTextViewText(R.id.appwidget_3g_textView_3g, statistics3G);
			rv3g.setTextViewText(R.id.appwidget_3g_textView_all, context.getString(R.string.main_function_statistics_3g_processBar_text_null));
		}
	}
	
	public static void updateAppWidget(Context context, AppWidgetManager appWidgeManger,int appWidgetId)   {
		Log.d("--widgetProvider--", "updateAppWidget");
		refresh3G(context);
		Intent intentClick3g = new Intent(CLICK_ACTION_3G);
		// Request code 0 and no flags, so every widget instance shares the same pending broadcast.
		PendingIntent pendingIntent3g = PendingIntent.getBroadcast(context, 0, intentClick3g, 0);
		rv3g.setOnClickPendingIntent(R.id.appwidget_3g_imageView, pendingIntent3g);
		appWidgeManger.updateAppWidget(appWidgetId, rv3g);
	}
	
}
