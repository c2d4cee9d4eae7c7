// Stand-in for Google Maps v1 (com.google.android.maps): turns points into the MapView's pixels
// and back, Web Mercator with 256 << zoom pixels around the world, the centre in the middle.
package com.google.android.maps;

import android.graphics.Point;

/**
 * A class here, made anew from the view's centre, zoom and size on each getProjection call; in
 * Maps v1, Projection is an interface.
 */
public class Projection {
	private final GeoPoint center;
	private final double worldSize;
	private final int width, height;

	Projection(GeoPoint center, int zoomLevel, int width, int height) {
		this.center = center;
		this.worldSize = 256.0 * Math.pow(2, zoomLevel);
		this.width = width;
		this.height = height;
	}

	private double worldX(double lngE6) {
		return (lngE6 / 1E6 + 180) / 360 * worldSize;
	}

	private double worldY(double latE6) {
		double sin = Math.sin(Math.toRadians(latE6 / 1E6));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) out = new Point();
		out.x = (int) Math.round(worldX(in.getLongitudeE6()) - worldX(center.getLongitudeE6()) + width / 2.0);
		out.y = (int) Math.round(worldY(in.getLatitudeE6()) - worldY(center.getLatitudeE6()) + height / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double wx = x - width / 2.0 + worldX(center.getLongitudeE6());
		double wy = y - height / 2.0 + worldY(center.getLatitudeE6());
		double lng = wx / worldSize * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize))));
		return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}
}
