/*
 * Builds four two-level layers: base and label variants of imagery and vector maps. Each factory
 * method gives the constructor the 0–14 URL, then adds a 0–14 node and a 15–17 node. The 0–14 node
 * rotates among seven "{s}" domains, and the 15–17 node uses a fixed host. The methods differ only
 * in URLs, layer names and matrix sets.
 */
package cn.rensaza.map.support;

import cn.rensaza.map.support.TLayer.LayerNode;
import cn.rensaza.map.support.TLayer.WMTSInfo;

import com.esri.android.map.TiledServiceLayer;

public class TLayerFactory {

	/**
	 * 影像底图服务域名
	 */
	private final static String tdt_img_base_0_14 = "http://t{s}.tianditu.com/img_c/wmts";
	
	/**
	 * 影像地名服务域名
	 */
	private final static String tdt_img_poi_0_14 = "http://t{s}.tianditu.com/cia_c/wmts";
	
	/**
	 * 矢量底图服务域名
	 */
	private final static String tdt_vect_base_0_14 = "http://t{s}.tianditu.com/vec_c/wmts";
	
	/**
	 * 矢量地名服务域名
	 */
	private final static String tdt_vect_poi_0_14 = "http://t{s}.tianditu.com/cva_c/wmts";
	
	/**
	 * 影像底图服务WMTS
	 */
	private final static String tdt_img_base_15_17 = "http://srv.tilehost.example/ZJDOM_2D/wmts";
	
	/**
	 * 影像地名服务WMTS
	 */
	private final static String tdt_img_poi_15_17 = "http://srv.tilehost.example/ZJDOMANNO_2D/wmts";
	
	/**
	 * 矢量底图服务WMTS
	 */
	private final static String tdt_vect_base_15_17 = "http://srv.tilehost.example/ZJEMAP_2D/wmts";
	
	/**
	 * 矢量地名服务WMTS
	 */
	private final static String tdt_vect_poi_15_17 = "http://srv.tilehost.example/ZJEMAPANNO_2D/wmts";
	
	/**
	 * 影像底图服务
	 */
	public final static TiledServiceLayer Tdt_Img_base() {
		// The constructor starts initLayer on the executor; the nodes added below are the only
		// source of tile URLs.
		TLayer layer = new TLayer(tdt_img_base_0_14);
		// The seven strings "0" to "6" replace "{s}" in the URL, so each tile request picks one of
		// seven hosts at random.
		LayerNode ln0_14 = new LayerNode(0, 14, new WMTSInfo(tdt_img_base_0_14).layer("img").matrixSet("c").format("tiles"), "0", "1", "2", "3", "4",
				"5", "6");
		// This node passes no domains, so its URL is used as written. Its matrix set is
		// "Matrix_0", while the other three factory methods use "TileMatrixSet0".
		LayerNode ln15_17 = new LayerNode(15, 17, new WMTSInfo(tdt_img_base_15_17).layer("ZJDOM2W1").matrixSet("Matrix_0").format("image/png"));
		// Add order matters only if ranges overlap; here 0–14 and 15–17 are disjoint, so every
		// level from 0 to 17 maps to exactly one node.
		layer.addNode(ln0_14);
		layer.addNode(ln15_17);
		return layer;
	}

	/**
	 * 影像地名服务
	 */
	public final static TiledServiceLayer Tdt_Img_poi() {
		TLayer layer = new TLayer(tdt_img_poi_0_14);
		LayerNode ln0_14 = new LayerNode(0, 14, new WMTSInfo(tdt_img_poi_0_14).layer("cia").matrixSet("c").format("tiles"), "0", "1", "2", "3", "4", "5",
				"6");
		LayerNode ln15_17 = new LayerNode(15, 17, new WMTSInfo(tdt_img_poi_15_17).layer("ZJIMGANNO").matrixSet("TileMatrixSet0").format("image/png"));
		layer.addNode(ln0_14);
		layer.addNode(ln15_17);
		return layer;
	}

	/**
	 * 矢量底图服务
	 */
	public final static TiledServiceLayer Tdt_Vect_base() {
		TLayer layer = new TLayer(tdt_vect_base_0_14);
		LayerNode ln0_14 = new LayerNode(0, 14, new WMTSInfo(tdt_vect_base_0_14).layer("vec").matrixSet("c").format("tiles"), "0", "1", "2", "3", "4",
				"5", "6");
		LayerNode ln15_17 = new LayerNode(15, 17, new WMTSInfo(tdt_vect_base_15_17).layer("ZJEMAP").matrixSet("TileMatrixSet0").format("image/png"));
		layer.addNode(ln0_14);
		layer.addNode(ln15_17);
		return layer;
	}

	/**
	 * 矢量地名服务
	 */
	public final static TiledServiceLayer Tdt_Vect_poi() {
		TLayer layer = new TLayer(tdt_vect_poi_0_14);
		LayerNode ln0_14 = new LayerNode(0, 14, new WMTSInfo(tdt_vect_poi_0_14).layer("cva").matrixSet("c").format("tiles"), "0", "1", "2", "3", "4",
				"5", "6");
		LayerNode ln15_17 = new LayerNode(15, 17, new WMTSInfo(tdt_vect_poi_15_17).layer("ZJEMAPANNO").matrixSet("TileMatrixSet0").format("image/png"));
		layer.addNode(ln0_14);
		layer.addNode(ln15_17);
		return layer;
	}
}
