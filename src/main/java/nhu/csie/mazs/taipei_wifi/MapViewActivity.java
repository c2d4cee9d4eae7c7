/*
 * Shows Wi-Fi hotspots on a Google map around a centre point, and moves the user between this map,
 * a list view and the main screen. onCreate reads the search mode and keyword from the launching
 * intent, builds the hotspot data, and wires the buttons and zoom controls. It then centres the
 * map on the first hotspot (area search), on the inherited location1 fix, or on a fixed fallback
 * point. Each centring step clears the map overlays and adds one marker; searchNearByStations then
 * searches around the map centre, and showOnMap stacks a station overlay on top, so centring must
 * come first. A spot picked in the list view comes back through onActivityResult, is centred and
 * marked, and gets a route or straight line from the user's fix.
 */
package nhu.csie.mazs.taipei_wifi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class MapViewActivity extends locationDetection {
	private static final String PREFS_NAME = "mazs.taipeiWIFI";
    private static final boolean debug = true;
	
    MapView mapView;
	MapController mapController1;
	TextView textView1;
	Button setCenterBtn,backBtn,goToListViewBtn;
	private Bundle result_data;
    /**
     * Request code for the list view. onActivityResult compares the returned result code with this
     * same value, 10.
     */
    private static final int ListViewResultCode = 10;
    private ZoomControls zoomControls;
    /**
     * Latest search result. Every searchNearByStations call replaces it, and it goes to the list
     * view as a serializable extra, so it always holds what the map last searched.
     */
    private ArrayList<Hotspot> NearestStations = new ArrayList<Hotspot>();
    searchNearestStation searchNearestStation1;
    
 
    /**
     * Set to 12 on create and 17 after an area search. Both zoom buttons re-read the map's real
     * level before changing it, so a stale value here is not carried over.
     */
    private int zoom_range = 12;
    GeoPoint geoPoint = null; //用來暫存資料
    private int searchMode = 2; //搜尋模式.
    private String keyword = null; //搜尋模式下的keyword.
    
    private HotspotData hotspotData;
    
    
    /**
     * Registered by the locate button, and by onCreate when a fix exists. Each update re-centres
     * on the new fix, which clears every overlay, and then searches again around it.
     */
    public final LocationListener locationListener1 = new LocationListener(){

		@Override
		public void onLocationChanged(Location location) {
			location1 = location;
            setMapCenter(location1);
            searchNearByStations();
		}

		@Override
		public void onProviderDisabled(String provider) {
			// Clearing the fix makes later null checks, such as the one in onActivityResult, treat
			// the device as having no position.
			location1 = null;
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {
			
		}
    	
    };
    
    @Override
    protected void onCreate(Bundle icicle) {
    	// The thread policy only logs disk and network access. The VM policy kills the process
    	// when an SQLite object leaks, so an unclosed cursor or database crashes the app while
    	// this activity runs.
    	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());
        super.onCreate(icicle);
        setContentView(R.layout.map_view);
        Log.d("MapViewActivity - onCreate()","剛進入");

        //取出附近站台的型態
        result_data = getIntent().getExtras();
        // The launching intent must carry extras. A missing searchMode reads as 0, and a missing
        // keyword reads as null.
        searchMode = result_data.getInt("searchMode");
        keyword = result_data.getString("keyword");
        hotspotData = new HotspotData(MapViewActivity.this,searchMode,keyword);
        
        Log.d("MapViewActivity - onCreate()","開始findViewById");
        mapView = (MapView) findViewById(R.id.mapview);
        

        mapView.setBuiltInZoomControls(false);
        mapView.displayZoomControls(true);
        mapController1 = mapView.getController();
        mapController1.setZoom(zoom_range); //Zoom 1 is world view
        
        zoomControls = (ZoomControls) findViewById(R.id.map_view_zoomControls);
        textView1 = (TextView) findViewById(R.id.map_view_textview);
        setCenterBtn= (Button) findViewById(R.id.map_view_locate_button);
        backBtn= (Button) findViewById(R.id.map_view_back_button);
        goToListViewBtn= (Button) findViewById(R.id.map_view_golistview_button);

        //動態改layout使mapview自動填滿螢幕
        adjustSize();

        setCenterBtn.setOnClickListener(
        		new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						try{
							setMapCenter(location1);
							// Asks for updates at most every 600000 ms (10 minutes) and 1000 m.
							// setMapCenter runs first, so with no fix it throws before
							// registering, and the catch shows the toast instead.
							locationManager1.requestLocationUpdates(locationPrivider1, 600000L, 1000.0F, locationListener1);
							searchNearByStations();
						}catch(Exception e){
			                Toast.makeText(MapViewActivity.this, "取得目前座標失敗\n請確認有開啟3G/WIFI & GPS", Toast.LENGTH_LONG).show();
						}
					}
				}
        		);
        //確定鍵-回主畫面
        backBtn .setOnClickListener((new View.OnClickListener() {
                public void onClick(View v) { 
                  // Starts a fresh main screen and finishes this one, rather than returning to
                  // whatever launched the map.
                  Intent i = new Intent(MapViewActivity.this,MainActivity.class);
                  startActivity(i);
                  finish();        
                  
                }}));
        
        //回列表畫面
        goToListViewBtn.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) { 
            	Intent i = new Intent(MapViewActivity.this,ListViewActivity.class);
              	Bundle bundle = new Bundle();
                bundle.putInt("searchMode",searchMode);
                bundle.putString("keyword",keyword);
    			bundle.putSerializable("NearestStations",NearestStations);
    			i.putExtras(bundle);
    			// The list view is expected to finish with result code 10 and the doubles Lng and
    			// Lat, which onActivityResult reads.
    			startActivityForResult(i,ListViewResultCode);
              
            }}));
        
        
        // Area search centres on the first hotspot; the other searches centre on the device.
        if(this.searchMode == 4){//地區搜尋
        	// Here the fix is fetched but not used for centring. With no hotspots,
        	// onSearchAreaResult does nothing, so the map gets no marker and no search.
        	locateMyPosition();
        	onSearchAreaResult();
        }
        else{
            Log.d("MapViewActivity - onCreate()","locateMyPosition() 開始抓取附近位置");
            locateMyPosition();
            if(location1!=null){
                setMapCenter(location1);
                locationManager1.requestLocationUpdates(locationPrivider1, 600000L, 1000.0F, locationListener1);
                searchNearByStations();
            }
            else{
            	try{
            		// Arguments go longitude first, then latitude. The fixed point is centred,
            		// marked and searched around, and drawUserToPointPath draws a path only if
            		// locateMyPosition has a fix by then.
            		onListViewResult(121.497024,25.026195);
            	}catch(Exception e){
            		Toast.makeText(MapViewActivity.this, "No GPS Error:\n"+e, Toast.LENGTH_SHORT).show();
            	}
            	textView1.setText("Not found");
            }
        }

        zoomControls.setOnZoomInClickListener(
        		new View.OnClickListener() {

					public void onClick(View arg0) {
						mapController1 = mapView.getController();
			            zoom_range = mapView.getZoomLevel();
			            // Level 20 is the top: pressing zoom in there only shows a toast, so for
			            // example 12 becomes 13 but 20 stays 20.
			            if (zoom_range == 20){
			            	Toast.makeText(MapViewActivity.this, getString(R.string.zoom_toast_21), Toast.LENGTH_SHORT).show();
			            }
			            else{
			                zoom_range++;
			                mapController1.setZoom(zoom_range);
			                Toast.makeText(MapViewActivity.this, "Zoom目前 大小為 : " + zoom_range, Toast.LENGTH_SHORT).show();
			            }
					}
        		}
        );
        zoomControls.setOnZoomOutClickListener(
        		new View.OnClickListener() {
					public void onClick(View arg0) {
						mapController1 = mapView.getController();
			            zoom_range = mapView.getZoomLevel();
			            // Level 1 is the floor for zoom out, mirroring the upper bound of 20.
			            if (zoom_range == 1){
			            	Toast.makeText(MapViewActivity.this, getString(R.string.zoom_toast_1), Toast.LENGTH_SHORT).show();
			            }
			            else{
			                zoom_range--;
			                mapController1.setZoom(zoom_range);
			                Toast.makeText(MapViewActivity.this, "Zoom目前 大小為 : " + zoom_range, Toast.LENGTH_SHORT).show();
			            }
					}
        		}
        );
        
    }

    
    /*依螢幕高度調整mapView的高度*/
	private void adjustSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    
        int height = dm.heightPixels;
        
        LinearLayout.LayoutParams mapview_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        
        // Leaves 100 pixels of screen height for the other views; for example, an 800-pixel
        // display gives a 700-pixel map. The width stays WRAP_CONTENT.
        mapview_params.height = height - 100;
        mapView.setLayoutParams(mapview_params);
        
	}


	private void onSearchAreaResult(){
		if(hotspotData.getTotalNumber()>0){
			// Degrees become integer microdegrees by truncation; for example, 25.0261958 becomes
			// 25026195.
			geoPoint = new GeoPoint((int) (hotspotData.getData(0).getLat() * 1E6), 
                (int) (hotspotData.getData(0).getLng() * 1E6));
        // The text shows longitude first, then latitude, the same in all three centring methods.
        textView1.setText("經緯度:\n("+geoPoint.getLongitudeE6()/1E6+", "+geoPoint.getLatitudeE6()/1E6+")");
        mapController1.setCenter(geoPoint);
        zoom_range = 17;
        mapController1.setZoom(zoom_range); //Zoom 1 is world view
        
        List<Overlay> mapOverlays = mapView.getOverlays();
        mapOverlays.clear(); //先清掉舊的資料
        
        Drawable drawable = this.getResources().getDrawable(R.drawable.location_icon);
        HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(drawable,this);
        itemizedoverlay.setMapCenter(mapView);

		OverlayItem overlayitem = new OverlayItem(geoPoint, 
        	getString(R.string.map_view_tap_from_listview_tap_title),getString(R.string.map_view_tap_user_tap_msg));
        
        itemizedoverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedoverlay);

        // The search runs after centring, so it uses this hotspot as its centre. It also runs
        // after the clear, so the station overlay survives.
        searchNearByStations();
		}

	}

	/**
	 * 用於
	 * 1.依設定繪製定位點到lat,lng路徑
	 * 2.Toast到lat,lng路徑距離
	 * @param mapOverlays
	 * @param lat
	 * @param lng 
	 * @return 是否繪製成功
	 */
	private boolean drawUserToPointPath(List<Overlay> mapOverlays,double lng,double lat){
		
		// Returns true only when drawPath succeeds. With no fix it adds nothing and returns false,
		// and after a failed route it falls back to a straight line. Note that the parameters
		// arrive longitude first.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		MapViewDrawPath dp = new MapViewDrawPath(mapView);
		
		// Both settings are stored as list indexes. Avoid index 0, 1, 2 maps to none, tolls and
		// highways. Any other stored value leaves the path object's own defaults.
		int mode = settings.getInt("numberOfModeIndexOfAry", 0);
		int avoid = settings.getInt("numberOfAvoidIndexOfAry", 0);//初始為 預設
		
		boolean success = false;
		
		if (mode == 0){
			dp.setMode(MapViewDrawPath.MODE_DRIVING);
		}
		else if (mode == 1){
			dp.setMode(MapViewDrawPath.MODE_WALKING);
		}
		
		
		
		if (avoid == 0){
			dp.setAvoid(MapViewDrawPath.AVOID_NONE);
		}
		else if (avoid == 1){
			dp.setAvoid(MapViewDrawPath.AVOID_TOLLS);
		}
		else if (avoid == 2){
			dp.setAvoid(MapViewDrawPath.AVOID_HIGHWAYS);
		}

		
		//還原原本的位置
		locateMyPosition();
		if (location1 == null) return success;	// no fix: no user marker, path or distance
		// The user marker is appended after the existing overlays, so the target and station
		// markers added by onListViewResult stay on the map.
		GeoPoint point = new GeoPoint((int) (location1.getLatitude() * 1E6), 
                (int) (location1.getLongitude() * 1E6));

        Drawable drawableUser = this.getResources().getDrawable(R.drawable.user);
        HelloItemizedOverlay itemizedoverlayUser = new HelloItemizedOverlay(drawableUser,this);
        
		OverlayItem overlayitemUser = new OverlayItem(point, 
        	getString(R.string.map_view_tap_user_tap_title),getString(R.string.map_view_tap_user_tap_msg));

        itemizedoverlayUser.addOverlay(overlayitemUser);
        mapOverlays.add(itemizedoverlayUser);
		
		
        float[] results = new float[1];
        // distanceBetween writes the distance in metres from the fix to the target into
        // results[0], which both toasts show.
        Location.distanceBetween(location1.getLatitude(), location1.getLongitude(), lat , lng, results);
        if (location1 != null){
			GeoPoint GPoint = new GeoPoint((int) (lat * 1E6),
					(int) (lng * 1E6));
                
			
			// Each end is sent as "lat,lng"; drawPath encodes the comma.
			success = dp.drawPath(location1.getLatitude()+","+location1.getLongitude(),lat+","+lng,true);
			// On failure a straight line joins the two points, so the user still sees a connection
			// and the distance.
			if(!success){
				//畫連線
				dp.drawLinesFromPoint(point, GPoint);
				Toast.makeText(MapViewActivity.this, getString(R.string.map_view_drawpath_fail)+"\n"+getString(R.string.map_view_distance)+":"+results[0]+"m", Toast.LENGTH_LONG).show();
			}
			else{
	            Toast.makeText(MapViewActivity.this, getString(R.string.map_view_drawpath_success)+"\n"+getString(R.string.map_view_distance)+":"+results[0]+"m", Toast.LENGTH_LONG).show(); 
			}
            
            Log.d("MapViewActivity-drawUserToPointPath", "定位(lat,lng):"+location1.getLatitude()+","+
                location1.getLongitude());
        }
        
        return success;
	}
	
	private void onListViewResult(double lng,double lat){
    	
        // Clears, marks the target, searches stations around it, then adds the user marker and
        // path last, so they are the final overlays in the list.
        geoPoint = new GeoPoint((int) (lat * 1E6), 
                (int) (lng * 1E6));
        textView1.setText("經緯度:\n("+geoPoint.getLongitudeE6()/1E6+", "+geoPoint.getLatitudeE6()/1E6+")");
        mapController1.setCenter(geoPoint);
        // Zoom is set to 17 directly without updating zoom_range; the zoom buttons re-read the
        // level anyway.
        mapController1.setZoom(17);
        
        List<Overlay> mapOverlays = mapView.getOverlays();
        mapOverlays.clear(); //先清掉舊的資料
        
        Drawable drawable = this.getResources().getDrawable(R.drawable.location_icon);
        HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(drawable,this);
        itemizedoverlay.setMapCenter(mapView);

		OverlayItem overlayitem = new OverlayItem(geoPoint, 
        	getString(R.string.map_view_tap_from_listview_tap_title),getString(R.string.map_view_tap_user_tap_msg));
        
        itemizedoverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedoverlay);
        

        searchNearByStations();
        
        drawUserToPointPath(mapOverlays,lng,lat);

	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Branches on the result code, so it acts for any activity that finishes with code 10. Its
        // data must then carry Lng and Lat.
        switch (resultCode) {
          
            case ListViewResultCode: //ListActivityResult自listActivity
            	Bundle b = data.getExtras();
                double lng= b.getDouble("Lng");
                double lat = b.getDouble("Lat");
                
                // Without a fix the chosen spot is not shown at all; only a toast appears.
                if(location1!=null){
                    try{
                    	onListViewResult(lng,lat);
                    }catch(Exception e){
                		Toast.makeText(MapViewActivity.this, "No GPS Error On List Result", Toast.LENGTH_SHORT).show();
                    }

                }
                else{
            		Toast.makeText(MapViewActivity.this, "No Location", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        // Ends the updates that onCreate or the locate button asked for.
        locationManager1.removeUpdates(locationListener1);
        super.onDestroy();
    }

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; returning false reports that no route is displayed.
		return false;
	}
	
    public void setMapCenter(Location location1){
        // The parameter hides the field. A null argument throws here, which callers either catch
        // or avoid with a prior null check.
        GeoPoint point = new GeoPoint((int) (location1.getLatitude() * 1E6), 
                (int) (location1.getLongitude() * 1E6));
        textView1.setText("經緯度:\n("+point.getLongitudeE6()/1E6+", "+point.getLatitudeE6()/1E6+")");
        mapController1.setCenter(point);
        List<Overlay> mapOverlays = mapView.getOverlays();
        // Clearing also removes station and target markers, so searchNearByStations has to run
        // afterwards to put stations back.
        mapOverlays.clear(); //先清掉舊的資料
        Drawable drawable = this.getResources().getDrawable(R.drawable.user);
        HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(drawable,this);
        itemizedoverlay.setMapCenter(mapView);

		OverlayItem overlayitem = new OverlayItem(point, 
        	getString(R.string.map_view_tap_user_tap_title),getString(R.string.map_view_tap_user_tap_msg));
        itemizedoverlay.addOverlay(overlayitem);
        mapOverlays.add(itemizedoverlay);   
    }
    
	public void searchNearByStations(){
		// A new searcher on each call picks up the current station-count preference. The search
		// centre is the map's current centre, not the fix.
		searchNearestStation1 = new searchNearestStation(MapViewActivity.this);
		searchNearestStation1.setNumberOfNearestStations(getNumberOfNearestStations());
		searchNearestStation1.initSearch(searchMode,keyword);
		boolean searchNumNotZero = searchNearestStation1.startToFind(mapView.getMapCenter());
        // Replaced even when nothing is found, so the list view then receives an empty or partial
        // result.
        NearestStations = searchNearestStation1.getNearestStations();
        if(searchNumNotZero){
        	showOnMap();
        }
    }
    
	public int getNumberOfNearestStations(){
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to 10 stations when the setting has never been saved.
        return settings.getInt("numberOfStations", 10);
	}
	
    public void showOnMap(){
    	// Adds without clearing, so two calls with no centring step between them stack two station
    	// overlays.
    	List<Overlay> mapOverlays = mapView.getOverlays();
    	Drawable drawable2 = this.getResources().getDrawable(R.drawable.wifi_icon);
        HelloItemizedOverlay itemizedoverlay2 = new HelloItemizedOverlay(drawable2,this);
        itemizedoverlay2.setMapCenter(mapView);
        for(int i=0;i<NearestStations.size();i++){
        	
            Hotspot hotspot = NearestStations.get(i);
            // The title is the kind and the address on two lines. The snippet joins door, kind,
            // hotspot type and address with "&".
            OverlayItem overlayitem = new OverlayItem(hotspot.getGeoPoint(), 
                	hotspot.getKind()+"\n"+hotspot.getAddress(),hotspot.getDoor()+"&"+hotspot.getKind()+"&"+
                	hotspot.getHotspotType()+"&"+hotspot.getAddress());
                
        	itemizedoverlay2.addOverlay(overlayitem);
        }
        mapOverlays.add(itemizedoverlay2);


    }
    

}
