/*
 * Builds a Google Maps Directions XML request from the stored route options, fetches it over HTTP,
 * decodes the overview polyline into GeoPoints and adds a map overlay that draws them as connected
 * line segments. The setters change fields that drawPath reads while it assembles the URL, so they
 * take effect only if called before drawPath. drawPath passes the URL to drawPathMethod, which
 * runs the request on the calling thread, cuts out the encoded polyline, decodes it with
 * decodePoly and hands the points to drawLinesFromPoint. The overlay reads the outer paint field
 * each time it draws, so a later setPaint also changes routes already added.
 */
package nhu.csie.mazs.taipei_wifi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MapViewDrawPath 
{
	
	/**
	 * Gates every Log.d call in this class.
	 */
	private static final boolean debug = true;
	
	MapView mapView = null;
	
	//Draw Points Parameter
	MapViewDrawPoints mvdp = null;
	
	//Draw Google Map Path Parameter
	/**
	 * 出發點字串<br/>
	 * <b>也可以輸入經緯度<b/>
	 */
	String origin = "";
	/**
	 * 目的地字串<br/>
	 * <b>也可以輸入經緯度<b/>
	 */
	String destination = "";
	boolean sensor = true;
	private static final int MODE_BICYCLING = 2;
	
	/**
	 * Holds the literal value sent as the mode parameter and starts as driving, so a route works
	 * without calling setMode.
	 */
	private String Mode = "driving";	
	static final int MODE_DRIVING = 0;
	static final int MODE_WALKING = 1;
		
	/**
	 * Stores one of the AVOID_* codes; AVOID_NONE adds no avoid parameter to the URL.
	 */
	private int Avoid = -1;
	static final int AVOID_TOLLS = 0;
	static final int AVOID_HIGHWAYS = 1;
	static final int AVOID_NONE = -1;
		
	/**
	 * Stays null until setWaypoints runs, and drawPath adds a waypoints parameter only when it is
	 * not null.
	 */
	private ArrayList<String> waypoints = null;
		
	private boolean alternatives = false;
		
	/**
	 * Holds a UNITS_* code; drawPath adds a units parameter only for the two known codes.
	 */
	private int units = 0;
	static final int UNITS_METRIC = 0;
	static final int UNITS_IMPERIAL = 1;
	private Paint paint = null;
	
	/**
	 * 建構子<br/>
	 * 初始化Paint
	 * @param mapView
	 */
	public MapViewDrawPath(MapView mapView)
	{
		this.mapView = mapView;
		paint = new Paint();
		paint.setColor(Color.BLUE);
		// Alpha 80 out of 255 makes the route line roughly one third opaque, so the map shows
		// through.
		paint.setAlpha(80);
		paint.setAntiAlias(true);//抗鋸齒
        paint.setDither(true);//防抖動
        paint.setStyle(Paint.Style.STROKE);//畫筆風格
        paint.setStrokeJoin(Paint.Join.ROUND);//結合處為圓弧
        paint.setStrokeCap(Paint.Cap.ROUND);//筆觸為圓弧 * 若無則為方形
        paint.setStrokeWidth(15);
	}
	
	/**
	 * 給予GeoPoint連接線<br/>
	 * @param InputGeoPoint...
	 */
	public void drawLinesFromPoint(GeoPoint... InputGeoPoint) 
	{	
		// Each call builds a new overlay and appends it to the map's overlay list; mvdp keeps only
		// the latest one.
		mvdp = new MapViewDrawPoints(InputGeoPoint);
		mapView.getOverlays().add(mvdp); 
	}
	
	/**
	 * Overlay that joins its GeoPoints in order, using the outer class's paint.
	 */
	class MapViewDrawPoints extends Overlay 
	{
		GeoPoint[] geoPoints = null;
		Point[] points = null;
		Path[] paths = null;
		float[] drawPoint = null;
		
		public MapViewDrawPoints(GeoPoint... geoPoints) 
		{
			this.geoPoints = geoPoints;
			points = new Point[geoPoints.length];
			for (int i=0; i < points.length; i++) 
			{
				points[i] = new Point();
			}
			
			// N points give N-1 segments.
			paths = new Path[geoPoints.length-1];
			for(int index=0 ; index<paths.length ; index++)
			{
				paths[index] = new Path();
			}
			
			// Four floats per segment (start x, y, end x, y), as Canvas.drawLines expects; for 3
			// points this is 8 floats.
			drawPoint = new float[(geoPoints.length-1)*4];
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) 
		{
			super.draw(canvas, mapView, shadow);
			// Pixel positions depend on the current pan and zoom, so they are recomputed from the
			// projection on every draw.
			Projection projection = mapView.getProjection();
	        for (int i=0; i < geoPoints.length; i++) 
	        {
                projection.toPixels(geoPoints[i], points[i]);
            }
	        
	        int pointIndex = 0;
            // Fills the segment array so that each inner point ends one segment and starts the
            // next; for points p0, p1, p2 it yields p0, p1, p1, p2.
            for (int index=0; index < drawPoint.length ; index+=2 )
            {
            	if(index == 0)
            	{
            		drawPoint[index] = points[pointIndex].x;
            		drawPoint[index+1] = points[pointIndex].y;
                	pointIndex++;
            	}
            	else
            	{
            		// The final pair always receives the last point, which closes the last
            		// segment.
            		if(index >= drawPoint.length-2)
            		{
            			drawPoint[index] = points[(points.length-1)].x;
            			drawPoint[index+1] = points[(points.length-1)].y;
            		}
            		else
            		{
            			drawPoint[index] = points[pointIndex].x;
            			drawPoint[index+1] = points[pointIndex].y;
                    	// Skips ahead to write the same point again as the start of the next
                    	// segment; the loop's own step then moves past it.
                    	index+=2;
	            		drawPoint[index] = points[pointIndex].x;
	            		drawPoint[index+1] = points[pointIndex].y;
            			pointIndex++;
            		}
            	}
            }
            // drawLines treats each group of four floats as a separate segment, which is why inner
            // points are written twice.
            canvas.drawLines(drawPoint, paint);
		}
	}
	
	/**
	 * 設置交通模式
	 * @param InputMode 
	 * <List>
	 * <li>MODE_DRIVING - 駕車模式(預設)</li><br/>
	 * <li>MODE_WALKING - 步行模式</li><br/>
	 * <li>MODE_BICYCLING - 自行模式</li>
	 * </List>
	 */
	public void setMode(int InputMode)
	{
		// Any other value leaves Mode unchanged.
		switch(InputMode)
		{
			case MODE_DRIVING:
				Mode = "driving";
				break;
			case MODE_WALKING:
				Mode = "walking";
				break;
			case MODE_BICYCLING:
				Mode = "bicycling";
				break;			
		}
	}
	
	/**
	 * 設置路線盡量避開項目
	 * @param InputAvoid
	 * <List>
	 * <li>AVOID_NONE - 不設置(預設)</li><br/>
	 * <li>AVOID_TOLLS - 避開收費公路</li><br/>
	 * <li>AVOID_HIGHWAYS - 盡量避開高速公路</li>
	 * </List>
	 */
	public void setAvoid(int InputAvoid)
	{		
		// Any value other than the three codes leaves Avoid unchanged.
		switch(InputAvoid)
		{
			case AVOID_NONE:
				Avoid = AVOID_NONE;
				break;
			case AVOID_TOLLS:
				Avoid = AVOID_TOLLS;
				break;
			case AVOID_HIGHWAYS:
				Avoid = AVOID_HIGHWAYS;
				break;
		}
	}
	
	/**
	 * 設置告知指定用來計算至目的地之路線的途經點或是告知加入路線的途經點集合
	 * @param InputWaypoints
	 */
	public void setWaypoints(String... InputWaypoints)
	{
		waypoints = new ArrayList<String>();
		if(waypoints != null)
		{
			for(int index=0 ; index<InputWaypoints.length ; index++ )
			{
				waypoints.add(InputWaypoints[index]);
			}	
		}
	}
	
	/**
	 * 設置是否告知計算獲得一條以上的替代路線
	 * @param InputBoolean
	 */
	public void setAlternatives(boolean InputBoolean)
	{
		alternatives = InputBoolean;
	}
	
	/**
	 * 設置顯示使用的單位 
	 * @param InputUnits
	 * <List>
	 * <li>UNITS_METRIC - 公制單位(預設)</li><br/>
	 * <li>UNITS_IMPERIAL - 英制單位</li>
	 * </List>
	 */
	public void setUnits(int InputUnits)
	{
		// Any int is stored; drawPath adds units only for 0 or 1, so other values send no units
		// parameter.
		units = InputUnits;
	}

	/**
	 * 設置路線之畫筆
	 * @param paint
	 */
	public void setPaint(Paint paint)
	{
		this.paint = paint;
	}
	
	/**
	 * 組合Google Maps規劃路線之網址並繪製路線
	 * @param InputOrigin
	 * @param InputDestination 
	 * @param InputSensor
	 */
	public boolean drawPath(String InputOrigin, String InputDestination, boolean InputSensor)
	{		
		// Uri.encode percent-encodes the text, so place names with spaces or commas, or
		// latitude,longitude pairs, stay inside their own parameter.
		String url = "http://maps.google.com/maps/api/directions/xml?" + "origin=" + Uri.encode(InputOrigin) + "&destination=" + Uri.encode(InputDestination) + "&sensor=" + InputSensor;
		if(debug)Log.d("MapViewDrawPath-drawPath", "url = " + url);
  
		url += ("&mode=" + Mode);
		if(debug)Log.d("MapViewDrawPath-drawPath", "url = " + url);
		
		if(Avoid != AVOID_NONE)
		{
			switch(Avoid)
			{
				case AVOID_TOLLS:
					url += ("&avoid=tolls");
					break;
				case AVOID_HIGHWAYS:
					url += ("&avoid=highways");
					break;
			}
		}
		if(debug)Log.d("MapViewDrawPath-drawPath", "url = " + url);
		
		if(waypoints != null)
		{
			String temp = "&waypoints=";
			int index = 0;
			for( ; index<waypoints.size() ; index++ )
			{
				// Waypoints are joined with "|" (encoded as %7C), with no separator after the last one.
				if(index == waypoints.size()-1)
					temp += (Uri.encode(waypoints.get(index)));
				else
					temp += (Uri.encode(waypoints.get(index)) + "%7C");	
			}
			url += (temp);	
		}
		if(debug)Log.d("MapViewDrawPath-drawPath", "url = " + url);
		
		// The parameter is only added when true, so the default of a single route is left
		// implicit.
		if(alternatives == true)
			url += ("&alternatives=" + alternatives);
		if(debug)Log.d("MapViewDrawPath-drawPath", "url = " + url);
		
		if(units == UNITS_METRIC)
			url += ("&units=metric");
		else if(units == UNITS_IMPERIAL)
			url += ("&units=imperial");
		
		
		// Returns true only when a route was decoded and its overlay added.
		return drawPathMethod(url);
	}
	
	/**
	 * 進行Google Maps規劃路線資料取得與繪製
	 * @param InputUrl
	 */
	private boolean drawPathMethod(String InputUrl)
	{	
		if(debug)Log.d("MapViewDrawPath-drawPathMethod", "---------start------");
		boolean returnBoolean = false;
		HttpGet getMethod = new HttpGet(InputUrl);
        String strResult = "";
        HttpParams httpParameters = new BasicHttpParams();
        // Sets a 3000 ms limit on opening the connection only; reading the response is not bounded
        // here.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000); 
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        
        try 
        {
        	HttpResponse response = httpClient.execute(getMethod);
        	
        	// On a status other than 200, strResult stays empty, so the later status check fails
        	// and the method returns false.
        	if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
        	{
        		strResult = EntityUtils.toString(response.getEntity());
        	}
        } 
        catch (Exception e)
        {
        	if(debug)Log.d("MapViewDrawPath-drawPathMethod", "Catch Error = " + e);
        	return returnBoolean;
        }
        finally
        {
        	// Runs on both the normal path and the early return from the catch, releasing the
        	// client's connections each time.
        	httpClient.getConnectionManager().shutdown();
        }
        
        // Detects success by searching the raw XML for the OK status element rather than parsing
        // it.
        if (-1 == strResult.indexOf("<status>OK</status>"))
        {
        	if(debug)Log.d("MapViewDrawPath-drawPathMethod", "獲得導航路線失敗!");
        }
        else
        {	
        	// The search for points starts after the overview_polyline tag, so the first points
        	// element found is the one inside it.
        	int idx = strResult.indexOf("<overview_polyline>")+1;
    		idx = strResult.indexOf("<points>", idx);
    		int ridx = strResult.indexOf("</points>", idx);
    		
    		// Adding 8, the length of "<points>", drops the opening tag and leaves only the
    		// encoded text.
    		strResult = strResult.substring(idx+8,ridx);
    		
    		List<GeoPoint> listGeopoints = decodePoly(strResult);
    		drawLinesFromPoint(listGeopoints.toArray(new GeoPoint[0]));
    		returnBoolean = true;

        }
        
        return returnBoolean;
	}
	
	/**
	 * 將Google Maps規劃路線返回之值解碼成好處理的GeoPoint
	 * @param encoded
	 */
	private List<GeoPoint> decodePoly(String encoded) 
	{
		// Decodes Google's encoded polyline format, in which each coordinate is a delta from the
		// previous one, in units of 1e-5 degrees.
		List<GeoPoint> poly = new ArrayList<GeoPoint>();
	    int index = 0, len = encoded.length();
	    int lat = 0, lng = 0;
	    
	    while (index < len)
	    {
	        int b, shift = 0, result = 0;
	        
	        do
	        {
	            // Subtracting 63 gives a 6-bit chunk; the low 5 bits carry data, least significant
	            // first, and the 0x20 bit means another chunk follows.
	            b = encoded.charAt(index++) - 63;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	        }
	        while (b >= 0x20);
	        
	        // The lowest bit marks the sign: result 2 gives +1, result 3 gives ~1 = -2.
	        int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	        // Running sums turn deltas into absolute coordinates, so lat and lng carry over
	        // between points.
	        lat += dlat;
	        shift = 0;
	        result = 0;
	        
	        do
	        {
	            b = encoded.charAt(index++) - 63;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	        }
	        while (b >= 0x20);
	        
	        int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	        lng += dlng;

	        // Converts 1e-5 degree units to the microdegrees GeoPoint takes: 2512345 becomes
	        // 25.12345 degrees, then 25123450.
	        GeoPoint p = new GeoPoint((int) ((lat / 1E5) * 1E6), (int) ((lng / 1E5) * 1E6));
	        poly.add(p);
	    }
	    return poly;
	}
}
