// Stand-in for the ArcGIS Runtime SDK for Android: a spatial reference known by its well-known id.
package com.esri.core.geometry;

public class SpatialReference {
	/**
	 * A public field in this stub; the SDK gives the id through getID.
	 */
	public final int wkid;

	private SpatialReference(int wkid) {
		this.wkid = wkid;
	}

	public static SpatialReference create(int wkid) {
		return new SpatialReference(wkid);
	}
}
