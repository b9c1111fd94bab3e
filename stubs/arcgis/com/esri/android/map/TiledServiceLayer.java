// Stand-in for the ArcGIS Runtime SDK for Android: only the members that TLayer calls, and what a map view reads back.
package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A layer drawn from tiles that {@link #getTile} fetches.
 */
public abstract class TiledServiceLayer {

	private static final ExecutorService SERVICE_EXECUTOR = Executors.newCachedThreadPool();

	private TileInfo tileInfo;
	private Envelope fullExtent;
	private SpatialReference spatialReference;
	private volatile boolean initialized;

	/**
	 * The url is ignored in this stub; the SDK's layer keeps it as its URL.
	 */
	public TiledServiceLayer(String url) {
	}

	protected ExecutorService getServiceExecutor() {
		return SERVICE_EXECUTOR;
	}

	protected void setTileInfo(TileInfo tileInfo) {
		this.tileInfo = tileInfo;
	}

	protected void setFullExtent(Envelope fullExtent) {
		this.fullExtent = fullExtent;
	}

	protected void setDefaultSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	protected void setRenderNativeResolution(boolean renderNativeResolution) {
	}

	/**
	 * Here initLayer only sets the flag that isInitialized reads; the SDK's initLayer does the
	 * layer's own setup first.
	 */
	protected void initLayer() {
		initialized = true;
	}

	protected abstract byte[] getTile(int level, int col, int row);

	public boolean isInitialized() {
		return initialized;
	}

	public TileInfo getTileInfo() {
		return tileInfo;
	}

	public Envelope getFullExtent() {
		return fullExtent;
	}

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	/**
	 * Origin, scales, resolutions and tile size of a tiling scheme.
	 */
	public static class TileInfo {
		public final Point origin;
		public final double[] scales, resolutions;
		public final int levels, dpi, tileWidth, tileHeight;

		public TileInfo(Point origin, double[] scales, double[] resolutions, int levels, int dpi, int tileWidth, int tileHeight) {
			this.origin = origin;
			this.scales = scales;
			this.resolutions = resolutions;
			this.levels = levels;
			this.dpi = dpi;
			this.tileWidth = tileWidth;
			this.tileHeight = tileHeight;
		}
	}
}
