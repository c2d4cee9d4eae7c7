/*
 * Keeps a fixed in-memory list of hotspot records for two cities and exposes a searched subset of
 * it, plus option lists for filter choices. The constructor fills allData from three hard-coded
 * batches, then passes it to SearchHotspot and keeps whatever getSearchData returns as searchData,
 * which the index and count accessors read. The option getters derive sorted, de-duplicated values
 * from allData, not from searchData. The _haveNull variants prepend a localized "not limited"
 * entry read through the stored Context, so they need a non-null Context.
 */
package nhu.csie.mazs.taipei_wifi;

import android.content.Context;

import java.util.ArrayList;
import java.util.TreeSet;

public class HotspotData {
    private static final boolean debug = true;

    /**
     * Index 0 is the outdoor public-place label and index 1 the indoor one; records pick their
     * label by index, so reordering this array changes every record.
     */
    private static final String[] doorKind = {"室外公共場所熱點","室內公共場所熱點"};
    /**
     * Fixed rather than derived from the records; every address in the batches begins with one of
     * these names.
     */
    private static final String[] cityKind = {"臺北市","新北市"};

    private ArrayList<Hotspot> allData = new ArrayList<Hotspot>();
    /**
     * Replaced in the constructor by the list SearchHotspot returns, so it holds only the matching
     * records.
     */
    private ArrayList<Hotspot> searchData = new ArrayList<Hotspot>();
    private Context mContext = null;
    private SearchHotspot shp = null;
    /**
     * Scratch list shared by getHotspotKind and getHotspotType; each call overwrites it.
     */
    private ArrayList<String> hotspotKind = null;
    private ArrayList<String> areaKind = null;


    /**
     * putData must run before SearchHotspot is built, or the search would see an empty allData;
     * searchMode and keyword are passed through unchanged.
     */
    HotspotData(Context mContext, int searchMode, String keyword){
        this.mContext = mContext;

        putData();

        shp = new SearchHotspot(allData);
        searchData = shp.getSearchData(searchMode, keyword);
    }


    /**
     * Takes longitude before latitude, in the same order as setData.
     */
    public Hotspot initEachRecord(double lng, double lat, String door, String kind, String hotspotType, String address){
        Hotspot hotspot = new Hotspot();
        hotspot.setData(lng, lat, door, kind, hotspotType, address);

        return hotspot;
    }

    /**
     * Appends 8, 8 and 9 records in that order, giving 25 in allData; calling it again would add
     * duplicates.
     */
    private void putData() {
        putData_part1();
        putData_part2();
        putData_part3();
    }

    // Each record: lng, lat, door, kind, hotspotType, address (city and district first).
    private void putData_part1() {
        allData.add(initEachRecord(121.5637, 25.0375, doorKind[1], "政府機關", "TPE-Free", "臺北市信義區市府路1號"));
        allData.add(initEachRecord(121.5602, 25.0400, doorKind[0], "觀光景點", "TPE-Free", "臺北市信義區仁愛路四段505號"));
        allData.add(initEachRecord(121.5377, 25.0297, doorKind[1], "圖書館", "TPE-Free", "臺北市大安區建國南路二段125號"));
        allData.add(initEachRecord(121.5358, 25.0300, doorKind[0], "公園", "TPE-Free", "臺北市大安區新生南路二段1號"));
        allData.add(initEachRecord(121.5218, 25.0346, doorKind[0], "觀光景點", "iTaiwan", "臺北市中正區中山南路21號"));
        allData.add(initEachRecord(121.5170, 25.0478, doorKind[1], "交通場站", "iTaiwan", "臺北市中正區北平西路3號"));
        allData.add(initEachRecord(121.5154, 25.0403, doorKind[0], "公園", "TPE-Free", "臺北市中正區凱達格蘭大道3號"));
        allData.add(initEachRecord(121.5485, 25.1024, doorKind[1], "博物館", "iTaiwan", "臺北市士林區至善路二段221號"));
    }

    private void putData_part2() {
        allData.add(initEachRecord(121.5306, 25.0937, doorKind[0], "公園", "TPE-Free", "臺北市士林區福林路60號"));
        allData.add(initEachRecord(121.5810, 24.9983, doorKind[0], "觀光景點", "TPE-Free", "臺北市文山區新光路二段30號"));
        allData.add(initEachRecord(121.5701, 24.9886, doorKind[1], "政府機關", "TPE-Free", "臺北市文山區木柵路三段220號"));
        allData.add(initEachRecord(121.4999, 25.0372, doorKind[0], "觀光景點", "iTaiwan", "臺北市萬華區廣州街211號"));
        allData.add(initEachRecord(121.5068, 25.0420, doorKind[1], "觀光景點", "TPE-Free", "臺北市萬華區成都路10號"));
        allData.add(initEachRecord(121.5522, 25.0634, doorKind[1], "交通場站", "iTaiwan", "臺北市松山區敦化北路340之9號"));
        allData.add(initEachRecord(121.5200, 25.0704, doorKind[0], "公園", "TPE-Free", "臺北市中山區玉門街1號"));
        allData.add(initEachRecord(121.5063, 25.1365, doorKind[1], "圖書館", "TPE-Free", "臺北市北投區光明路251號"));
    }

    private void putData_part3() {
        allData.add(initEachRecord(121.4651, 25.0120, doorKind[1], "政府機關", "NewTaipei", "新北市板橋區中山路一段161號"));
        allData.add(initEachRecord(121.4637, 25.0143, doorKind[1], "交通場站", "iTaiwan", "新北市板橋區縣民大道二段7號"));
        allData.add(initEachRecord(121.4549, 25.0117, doorKind[0], "觀光景點", "NewTaipei", "新北市板橋區西門街9號"));
        allData.add(initEachRecord(121.4550, 25.0010, doorKind[1], "圖書館", "NewTaipei", "新北市板橋區貴興路139號"));
        allData.add(initEachRecord(121.4105, 25.1830, doorKind[0], "觀光景點", "NewTaipei", "新北市淡水區觀海路199號"));
        allData.add(initEachRecord(121.4456, 25.1678, doorKind[1], "交通場站", "iTaiwan", "新北市淡水區中正路1號"));
        allData.add(initEachRecord(121.4500, 25.0405, doorKind[1], "運動場館", "NewTaipei", "新北市新莊區和興街66號"));
        allData.add(initEachRecord(121.3690, 24.9345, doorKind[0], "觀光景點", "NewTaipei", "新北市三峽區民權街"));
        allData.add(initEachRecord(121.5370, 24.9560, doorKind[0], "觀光景點", "NewTaipei", "新北市新店區碧潭風景區"));
    }


    /**
     * Indexes searchData, not allData, so valid indices run from 0 to getTotalNumber() - 1; others
     * throw IndexOutOfBoundsException.
     */
    public Hotspot getData(int index) {
        return searchData.get(index);
    }

    public int getTotalNumber() {
        return searchData.size();
    }
    /**
     * Hands out the field itself, so changes made by a caller show up in getData and
     * getTotalNumber.
     */
    public ArrayList<Hotspot> getSearchData(){
        return searchData;
    }


    /**
     * Returns the shared static array, so writing into it affects every instance.
     */
    public String[] getDoorKind() {
        return doorKind;
    }



    /**
     * The TreeSet drops repeats and sorts by String natural order; "公園" occurs in four records but
     * appears once in the result.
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

    /**
     * Same method as getHotspotKind, over a different field; the shown records yield "NewTaipei",
     * "TPE-Free", "iTaiwan", because 'N' (78) < 'T' (84) < 'i' (105) in code-unit order.
     */
    public String[] getHotspotType() {
        hotspotKind = new ArrayList<>();
        TreeSet<String> tSet = new TreeSet<>();
        for(int i=0;i<allData.size();i++)
            tSet.add(allData.get(i).getHotspotType());
        for(String str : tSet)
            hotspotKind.add(str);

        return hotspotKind.toArray(new String[0]);
    }

    /**
     * Returns doorKind.length + 1 entries, here 3, with the placeholder at index 0; returns null
     * only if the source array is empty.
     */
    public String[] getDoorKind_haveNull()
    {
        String[] temp = null;

        if(doorKind.length > 0){
            temp = new String[doorKind.length + 1];

            temp[0] = mContext.getString(R.string.not_limited);
            // Shifts each source entry up by one so that slot 0 stays free for the placeholder.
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
     * Recomputes the kinds on every call and returns null when allData is empty.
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
     * Fixed two-city source, so the result always has 3 entries with the placeholder first.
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


    /**
     * The district is taken as characters 3 to 5 of the address; "臺北市信義區市府路1號" gives "信義區". An
     * address shorter than six characters would throw StringIndexOutOfBoundsException.
     */
    public String[] getAreaKind()
    {
        areaKind = new ArrayList<>();
        TreeSet<String> tSet = new TreeSet<>();
        // With an empty allData the guard is skipped and an empty array is returned.
        if(allData.size()>0)
        {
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

    /**
     * The local areaKind hides the field of the same name; the field is still overwritten inside
     * getAreaKind.
     */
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
