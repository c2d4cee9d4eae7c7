/*
 * Lists the hotspots passed in the "NearestStations" extra, one row each with door, area, hotspot
 * type and address. Tapping a row returns that hotspot's coordinates to the caller with result
 * code 10 and closes the activity. The back button closes it without setting a result. The list
 * has text filtering enabled, so a tapped row is matched back to its hotspot by content, not by
 * screen position.
 */
package nhu.csie.mazs.taipei_wifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewActivity extends Activity{
	
	/**
	 * Callers must test for this code, not for RESULT_OK, to read the returned coordinates.
	 */
	private static final int ListViewResultCode = 10;
	ArrayList<HashMap<String, String>> listAry = new ArrayList<HashMap<String, String>>();
	private ListView listView = null;
	private Button btnBack = null;
	private SimpleAdapter adapter;
	private Bundle result_data;
	private ArrayList<Hotspot> NearestStations = null;	
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_data);

		listView = (ListView) findViewById(R.id.listView_data_listview);
		btnBack = (Button) findViewById(R.id.listview_data_back_button);
		result_data = getIntent().getExtras();
		
		// The caller must supply this extra; without it the size check below fails.
		NearestStations= (ArrayList<Hotspot>)getIntent().getSerializableExtra("NearestStations");

		if (NearestStations.size() <= 0){
			Toast.makeText(this, getString(R.string.listview_nodata), Toast.LENGTH_LONG).show();
		} else {
			// Rows are added in the same order as NearestStations, so a row's place in listAry
			// indexes straight back into it in onItemClick, filtered or not.
			for(int j=0; j< NearestStations.size();j++) {
			      HashMap<String, String> item = new HashMap<String, String>();
			      item.put("door", NearestStations.get(j).getDoor());
			      item.put("area", NearestStations.get(j).getKind());
			      item.put("hotspot", NearestStations.get(j).getHotspotType());
			      item.put("address", NearestStations.get(j).getAddress());
			      listAry.add(item);
			    }
		}
					
		// The key array and the view-id array pair up by position, so "door" goes to the door text
		// view, and so on.
		adapter = new SimpleAdapter(this, listAry,	//HashMap的值
										R.layout.listview_data_item,//自定義的layout名稱
										new String[] { "door", "area", "hotspot", "address" },//HashMap的鍵值
										new int[] { R.id.listview_item_textView_door,//listitem_key與Layout的關聯
													R.id.listview_item_textView_area, 
													R.id.listview_item_textView_hotspot, 
													R.id.listview_item_textView_address});
		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
		    @Override  
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,long arg3) {

					Intent i = new Intent();
					Bundle b = new Bundle();
					
					// Latitude and longitude are returned in degrees. A filtered list's position is
					// mapped back to the tapped row.
					index = listAry.indexOf(arg0.getItemAtPosition(index));
					// indexOf compares the row maps by content, so two hotspots with identical
					// text fields both resolve to the first of them.
					b.putDouble("Lng", NearestStations.get(index).getLng());
					b.putDouble("Lat", NearestStations.get(index).getLat());
					//將Bundle物件assign給intent
					i.putExtras(b);
					//設定此次Activity的準備狀態, 並呼叫結束
					setResult(ListViewResultCode, i);
					// finish delivers the result set just above to the calling activity.
					finish();
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener(){  
		    @Override  
		    public void onClick(View v) {					
				// No result is set on this path, so the caller receives the default cancelled
				// result with no coordinates.
				finish();
		} 
	});
}
}
