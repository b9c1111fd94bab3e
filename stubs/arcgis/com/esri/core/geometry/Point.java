// Stand-in for the ArcGIS Runtime SDK for Android: a point that keeps its coordinates.
package com.esri.core.geometry;

public class Point {
	/**
	 * Public fields here; the SDK's Point gives them through getX and getY.
	 */
	public final double x, y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
