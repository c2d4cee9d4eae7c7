/*
 * Builds five Hotspot records whose fields end in their index 0 to 4 and checks getSearchData
 * against them for the address, door-and-type and area modes.
 */
package nhu.csie.mazs.taipei_wifi;

import java.util.ArrayList;

import junit.framework.TestCase;

public class SearchHotspotTest extends TestCase {
	
	SearchHotspot shp = null;
	private ArrayList<Hotspot> allData = null;
	private ArrayList<Hotspot> searchData = null;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		allData = new ArrayList<Hotspot>();
		for(int i=0;i<5;i++){
			allData.add(new Hotspot());
			allData.get(i).setData(i*1.0, i*1.0, "door"+i, "kind"+i, "hotspotType"+i, "address"+i);
		}
		
		shp = new SearchHotspot(allData);
	}

	public void testSearchHotspot() {

	}

	public void testGetSearchData() {
		
		assertEquals(shp.getSearchData(1, "0").get(0).getAddress(), "address0");
		// Only record 1 has both door1 and hotspotType1.
		assertEquals(shp.getSearchData(3, "door1&hotspotType1").get(0).getKind(), "kind1");
		// Every address contains "address", so all five records match.
		assertEquals(shp.getSearchData(4, "address").size(), 5);
		
	}

}
