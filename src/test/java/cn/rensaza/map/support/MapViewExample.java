/*
 * For each factory layer, paired by index with its label in names, polls isInitialized, then turns
 * the fixed longitude and latitude into a column and row at levels 13 to 16 of the layer's tile
 * scheme, fetches each tile and writes its bytes to a PNG file under target/tiles. Nothing is
 * asserted; the saved files and the printed lines are the result.
 */
package cn.rensaza.map.support;

import com.esri.android.map.TiledServiceLayer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does a map view's part: waits for each factory layer, then fetches and saves the tiles under one
 * point at levels on both sides of 14/15. Run with the stand-in tile server as HTTP proxy (README).
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewExample {

	@Test
	public void fetchTilesUnderHangzhou() throws Exception {
		ShadowLog.stream = System.out;
		double lon = 120.15, lat = 30.28;
		String[] names = { "Tdt_Img_base", "Tdt_Img_poi", "Tdt_Vect_base", "Tdt_Vect_poi" };
		TiledServiceLayer[] layers = { TLayerFactory.Tdt_Img_base(), TLayerFactory.Tdt_Img_poi(), TLayerFactory.Tdt_Vect_base(),
				TLayerFactory.Tdt_Vect_poi() };
		File dir = new File("target/tiles");
		dir.mkdirs();
		for (int i = 0; i < layers.length; i++) {
			TiledServiceLayer layer = layers[i];
			while (!layer.isInitialized()) {
				Thread.sleep(10);
			}
			TiledServiceLayer.TileInfo info = layer.getTileInfo();
			System.out.println("layer " + names[i] + " (wkid " + layer.getSpatialReference().wkid + ")");
			for (int level = 13; level <= 16; level++) {
				double resolution = info.resolutions[level];
				// Columns count whole tile widths east of the origin: with origin x -180 and a
				// tile 0.02 degrees wide, floor((120.15 + 180) / 0.02) gives column 15007.
				int col = (int) Math.floor((lon - info.origin.x) / (resolution * info.tileWidth));
				// Rows count downward from the origin, hence origin.y minus lat rather than the
				// other way round.
				int row = (int) Math.floor((info.origin.y - lat) / (resolution * info.tileHeight));
				// getTile is protected on TiledServiceLayer, so it is called through TLayer.
				byte[] tile = ((TLayer) layer).getTile(level, col, row);
				File file = new File(dir, names[i] + "_" + level + "_" + col + "_" + row + ".png");
				Files.write(file.toPath(), tile);
				System.out.println("  level " + level + " col " + col + " row " + row + ": " + tile.length + " bytes -> " + file);
			}
		}
	}
}
