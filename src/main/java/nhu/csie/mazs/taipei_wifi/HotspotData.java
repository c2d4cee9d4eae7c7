package nhu.csie.mazs.taipei_wifi;

import android.content.Context;

import java.util.ArrayList;
import java.util.TreeSet;

public class HotspotData {
    private static final boolean debug = true;

    private static final String[] doorKind = {"室外公共場所熱點","室內公共場所熱點"};
    private static final String[] cityKind = {"臺北市","新北市"};

    private ArrayList<Hotspot> allData = new ArrayList<Hotspot>();
    private ArrayList<Hotspot> searchData = new ArrayList<Hotspot>();
    private Context mContext = null;
    private SearchHotspot shp = null;
    private ArrayList<String> hotspotKind = null;
    private ArrayList<String> areaKind = null;


    /**
     * putData must fill allData before SearchHotspot is built, because the search runs over
     * allData right away; with the calls swapped the results would always be empty.
     */
    HotspotData(Context mContext, int searchMode, String keyword){
        this.mContext = mContext;

        putData();

        shp = new SearchHotspot(allData);
        searchData = shp.getSearchData(searchMode, keyword);
    }


    public Hotspot initEachRecord(double lng, double lat, String door, String kind, String hotspotType, String address){
        Hotspot hotspot = new Hotspot();
        hotspot.setData(lng, lat, door, kind, hotspotType, address);

        return hotspot;
    }

    private void putData() {
        putData_part1();
        putData_part2();
        putData_part3();
    }


    /**
     * Indexes the search results, not allData. Valid indexes are 0 to getTotalNumber()-1.
     */
    public Hotspot getData(int index) {
        return searchData.get(index);
    }

    public int getTotalNumber() {
        return searchData.size();
    }
    /**
     * Returns the list itself, so changes made by callers show in getData and getTotalNumber.
     */
    public ArrayList<Hotspot> getSearchData(){
        return searchData;
    }


    public String[] getDoorKind() {
        return doorKind;
    }



    /**
     * Built from allData, not searchData, so the choices do not shrink after a search. The TreeSet
     * drops duplicates and sorts in natural String order. Each call rebuilds the hotspotKind
     * field.
     */
    public String[] getHotspotKind()
    {
        hotspotKind = new ArrayList<>();
        TreeSet<String> tSet = new TreeSet<>();
        for(int i=0;i<allData.size();i++)
            tSet.add(allData.get(i).getKind());
        for(String str : tSet)
            hotspotKind.add(str);

        return hotspotKind.toArray(new String[0]);
    }

    public String[] getHotspotType() {
        hotspotKind = new ArrayList<>();
        TreeSet<String> tSet = new TreeSet<>();
        for(int i=0;i<allData.size();i++)
            tSet.add(allData.get(i).getHotspotType());
        for(String str : tSet)
            hotspotKind.add(str);

        return hotspotKind.toArray(new String[0]);
    }

    public String[] getDoorKind_haveNull()
    {
        String[] temp = null;

        if(doorKind.length > 0){
            temp = new String[doorKind.length + 1];

            temp[0] = mContext.getString(R.string.not_limited);
            for(int i = 1; i < doorKind.length + 1; ++i)
            {
                temp[i] = doorKind[i-1];
            }
            return temp;
        }
        else
            return temp;
    }

    /**
     * Slot 0 holds the not_limited label, so result[i] equals the plain list's item i-1. This
     * returns null, not an empty array, when no kinds exist.
     */
    public String[] getHotspotKind_haveNull()
    {
        String[] hotspotKind = getHotspotKind();
        String[] temp = null;

        if(hotspotKind.length > 0){
            temp = new String[hotspotKind.length + 1];

            temp[0] = mContext.getString(R.string.not_limited);
            for(int i = 1; i < hotspotKind.length + 1; ++i)
            {
                temp[i] = hotspotKind[i-1];
            }
            return temp;
        }
        else
            return temp;
    }


    public String[] getHotspotType_haveNull()
    {
        String[] hotspotType = getHotspotType();
        String[] temp = null;

        if(hotspotType.length > 0){
            temp = new String[hotspotType.length + 1];
            temp[0] = mContext.getString(R.string.not_limited);
            for(int i = 1; i < hotspotType.length + 1; ++i)
            {
                temp[i] = hotspotType[i-1];
            }
            return temp;
        }
        else
            return temp;
    }


    public String[] getCityKind()
    {
        return cityKind;
    }

    /**
     * cityKind holds two fixed entries, so the result always has three elements and is never null.
     */
    public String[] getCityKind_haveNull()
    {
        String[] temp = null;

        if(cityKind.length > 0){
            temp = new String[cityKind.length + 1];

            temp[0] = mContext.getString(R.string.not_limited);
            for(int i = 1; i < cityKind.length + 1; ++i)
            {
                temp[i] = cityKind[i-1];
            }
            return temp;
        }
        else
            return temp;
    }


    public String[] getAreaKind()
    {
        areaKind = new ArrayList<>();
        TreeSet<String> tSet = new TreeSet<>();
        if(allData.size()>0)
        {
            // substring(3, 6) throws if an address is shorter than six characters. For "臺北市中正區…"
            // it yields "中正區".
            for(int i=0;i<allData.size();i++) {
                // the district name follows the three-character city name
                tSet.add(allData.get(i).getAddress().substring(3, 6));
            }
            for(String str : tSet)
            {
                areaKind.add(str);
            }
        }
        return areaKind.toArray(new String[0]);
    }

    public String[] getAreaKind_haveNull()
    {
        String[] areaKind = getAreaKind();
        String[] temp = null;

        if(areaKind.length > 0){
            temp = new String[areaKind.length + 1];
            temp[0] = mContext.getString(R.string.not_limited);
            for(int i = 1; i < areaKind.length + 1; ++i)
            {
                temp[i] = areaKind[i-1];
            }
            return temp;
        }
        else
            return temp;
    }

}
