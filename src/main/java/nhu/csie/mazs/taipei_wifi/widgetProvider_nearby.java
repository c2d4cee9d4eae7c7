/*
 * Runs a home-screen widget whose tapped image opens the map screen in search mode 2 with no
 * keyword. updateAppWidget builds the layout with a click broadcast for each widget id and keeps
 * it in the static rv. onReceive rebuilds rv when it is null, launches the activity on the click
 * action, and then pushes rv back to all instances of this provider.
 */
package nhu.csie.mazs.taipei_wifi;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

public class widgetProvider_nearby extends AppWidgetProvider{
	private static final String CLICK_ACTION_NEARBY = "taipei.wifi.action.nearby.click";
	/**
	 * Last views built and pushed to the widgets; onReceive reuses it.
	 */
	private static RemoteViews rv;
		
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
		// rv is static and is lost when the process restarts, so it is recreated here, with its
		// click intent, before being pushed to the widgets below.
		if(rv==null){
			rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_nearby);
			rv.setOnClickPendingIntent(R.id.appwidget_nearby_imageView, PendingIntent.getBroadcast(context, 0, new Intent(CLICK_ACTION_NEARBY), 0));
		}
		// Other actions, such as updates, fall through to the superclass handling.
		if (intent.getAction().equals(CLICK_ACTION_NEARBY)){
			Log.d("--widgetProvider--", "intent.getAction().equals(CLICK_ACTION_NEARBY)");
			Intent intn = new Intent(context,MapViewActivity.class);
			// Needed because the activity is started from a broadcast receiver context, not from
			// an activity.
			intn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle=new Bundle();			
			bundle.putInt("searchMode",2);
			// Mode 2 is paired with a null keyword, so MapViewActivity gets no search text.
			bundle.putString("keyword",null);
			intn.putExtras(bundle);
			context.startActivity(intn);
			AppWidgetManager appWidgetManger = AppWidgetManager.getInstance(context);
			int[] appIds = appWidgetManger.getAppWidgetIds(new ComponentName(context, widgetProvider_nearby.class)); 
			// Pushes the views again so every instance keeps its click intent.
			appWidgetManger.updateAppWidget(appIds, rv);
		}
	}

	public static void updateAppWidget(Context context, AppWidgetManager appWidgeManger,int appWidgetId)   {
		Log.d("--widgetProvider--", "updateAppWidget");
		// Rebuilt for each id with the same layout and intent, so all instances end up identical.
		rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_nearby);
		Intent intentClick = new Intent(CLICK_ACTION_NEARBY);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentClick, 0);
		rv.setOnClickPendingIntent(R.id.appwidget_nearby_imageView, pendingIntent);
		appWidgeManger.updateAppWidget(appWidgetId, rv);
	}
	
}
