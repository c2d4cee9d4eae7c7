/*
 * Serializable record of one hotspot: its position in degrees plus four text fields. setData fills
 * it and the getters read it back. Being Serializable lets a list of these travel as an intent
 * extra.
 */
package nhu.csie.mazs.taipei_wifi;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

public class Hotspot  implements Serializable {
	
	private static final long serialVersionUID = -7060210544600464481L;

	private double lat = 0.0;
	private double lng = 0.0;
	private String door = "";
	private String kind = "";
	private String hotspotType = "";
	private String address = "";
	
	/**
	 * Longitude comes before latitude in this parameter list, which is the reverse of the GeoPoint
	 * order.
	 */
	public void setData(double lng, double lat,String door,String kind,String hotspotType,String address)
	{
		this.lng = lng;
		this.lat = lat;
		this.door = door;
		this.kind = kind;
		this.hotspotType = hotspotType;
		this.address = address;
	}

	public GeoPoint getGeoPoint() {
		// Converts to microdegrees by truncation, latitude first. For example, 25.0330009 becomes
		// 25033000.
		return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}
	
	public double getLat()
	{
		return lat;
	}
	public double getLng()
	{
		return lng;
	}
	public String getDoor()
	{
		return door;
	}
	public String getKind()
	{
		return kind;
	}
	public String getHotspotType()
	{
		return hotspotType;
	}
	public String getAddress()
	{
		return address;
	}
}
