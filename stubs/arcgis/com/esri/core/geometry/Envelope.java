// Stand-in for the ArcGIS Runtime SDK for Android: a rectangle that keeps its bounds.
package com.esri.core.geometry;

public class Envelope {
	/**
	 * Public fields in this stub; the SDK's Envelope gives its bounds through getters such as
	 * getXMin.
	 */
	public final double xmin, ymin, xmax, ymax;

	public Envelope(double xmin, double ymin, double xmax, double ymax) {
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
	}
}
