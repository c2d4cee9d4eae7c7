/*
 * Filters a fixed Hotspot list by address substring, by door and hotspot type, or by area, chosen
 * by a mode number in getSearchData. getSearchData resets the shared searchData field to an empty
 * list before dispatching, and the private helpers append matches to it, so they rely on being
 * called only from there.
 */
package nhu.csie.mazs.taipei_wifi;

import java.util.ArrayList;

public class SearchHotspot {
	
	/**
	 * Sentinel keyword that switches a criterion off in searchFromKind and searchFromArea.
	 */
	private static final String not_limited = "\u4e0d\u9650\u985e\u578b";
	
	private ArrayList<Hotspot> allData = null;
	private ArrayList<Hotspot> searchData = null;
	
	public SearchHotspot(ArrayList<Hotspot> allData){
		this.allData = allData;
	}
	
	/**
	 * Any mode other than 1 to 4 returns the empty list; mode 2 returns the constructor's list
	 * itself.
	 */
	public ArrayList<Hotspot> getSearchData(int searchMode,String keyword){
		//searchMode 1:specific loacations 2:nearby hotspot 3:kind 4:area
		searchData = new ArrayList<Hotspot>();
		switch(searchMode){
		case 1:{searchData = searchFromSpecific_Locations(keyword);}break;
		case 2:{searchData = allData;}break;
		// The keyword must be two parts joined by "&", e.g. "door1&hotspotType1" gives door
		// "door1" and type "hotspotType1"; without "&" the second index throws
		// ArrayIndexOutOfBoundsException.
		case 3:{searchData = searchFromKind(keyword.split("&")[0],keyword.split("&")[1]);}break;
		case 4:{searchData = searchFromArea(keyword);}break;
		}
		
		return searchData;
	}
	
	private ArrayList<Hotspot> searchFromSpecific_Locations(String keyword){
		
		for(int i=0;i<allData.size();i++){
			if(allData.get(i).getAddress().contains(keyword)){
				searchData.add(allData.get(i));
			}
		}
		
		return searchData;
	}
	
	private ArrayList<Hotspot> searchFromKind(String kind1,String kind2){
		
		if(!kind1.equals(not_limited)&&kind2.equals(not_limited)){
			for(int i=0;i<allData.size();i++){
				if(allData.get(i).getDoor().equals(kind1)){
					searchData.add(allData.get(i));
				}
			}
		}else if(kind1.equals(not_limited)&&!kind2.equals(not_limited)){
			for(int i=0;i<allData.size();i++){
				if(allData.get(i).getHotspotType().equals(kind2)){
					searchData.add(allData.get(i));
				}
			}
		}else if(!kind1.equals(not_limited)&&!kind2.equals(not_limited)){
			ArrayList<Hotspot> temp = new ArrayList<Hotspot>();
			for(int i=0;i<allData.size();i++){
				if(allData.get(i).getDoor().equals(kind1)){
					temp.add(allData.get(i));
				}
			}
			for(int i=0;i<temp.size();i++){
				if(temp.get(i).getHotspotType().equals(kind2)){
					searchData.add(temp.get(i));
				}
			}
		}else{
			searchData = allData;
		}
		
		return searchData;
	}
	
	private ArrayList<Hotspot> searchFromArea(String area){
		
		if(!area.equals(not_limited)){
			for(int i=0;i<allData.size();i++){
				if(allData.get(i).getAddress().contains(area)){
					searchData.add(allData.get(i));
				}
			}
		}else{
			searchData = allData;
		}
		
		return searchData;
	}
	

}
