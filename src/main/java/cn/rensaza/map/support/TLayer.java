/*
 * Serves map tiles from WMTS services, choosing the service by zoom level. Each LayerNode pairs a
 * zoom range with a WMTSInfo. addNode validates each node before storing it. For each tile,
 * getTile turns level, column and row into a GetTile query string through buildWMTSUrl and
 * findNodeByZoom. Nodes are added after construction while initLayer runs on the service executor,
 * so the tile grid, extent and spatial reference are set separately from the nodes.
 */
package cn.rensaza.map.support;

import android.util.Log;

import com.esri.android.map.TiledServiceLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.a;

import java.util.ArrayList;
import java.util.List;

public final class TLayer extends TiledServiceLayer {

	public final static int TILE_SIZE = 256;

	/**
	 * Each resolution is half the previous one; at level 0, 1.40625 × 256 pixels = 360 units, so
	 * one tile spans the full width of the extent set in initLayer.
	 */
	public static final double[] RESOLUTIONS = { 1.40625, 0.703125, 0.3515625, 0.17578125, 0.087890625, 0.0439453125, 0.02197265625,
			0.010986328125, 0.0054931640625, 0.00274658203125, 0.001373291015625, 0.0006866455078125, 0.00034332275390625,
			0.000171661376953125, 8.58306884765625e-05, 4.291534423828125e-05, 2.1457672119140625e-05, 1.0728836059570312e-05 };

	/**
	 * Scales also halve per level, e.g. 5.916587109091312E8 / 2 = 2.958293554545656E8, and pair
	 * index by index with RESOLUTIONS, giving 18 levels (0 to 17).
	 */
	public static final double[] SCALES = { 5.916587109091312E8, 2.958293554545656E8, 1.479146777272828E8, 7.39573388636414E7, 3.69786694318207E7,
			1.848933471591035E7, 9.244667357955175E6, 4.622333678977587E6, 2.3111668394887936E6, 1.1555834197443968E6, 577791.7098721984,
			288895.8549360992, 144447.9274680496, 72223.9637340248, 36111.9818670124, 18055.9909335062, 9027.9954667531,
			4513.99773337655 };

	/**
	 * Searched in insertion order by findNodeByZoom, so when zoom ranges overlap, the node added
	 * first wins.
	 */
	private List<LayerNode> layerNodes = new ArrayList<>();

	/**
	 * 创建一个通过WMTS调用获取切片的图层。
	 */
	public TLayer(String mapServiceUrl) {
		super(mapServiceUrl);

		// dispatch a worker thread to finish initializing the layer
		getServiceExecutor().execute(new Runnable() {
			@Override
			public void run() {
				initLayer();
			}
		});
	}

	/**
	 * 构造WMTS webservice的URL和调用参数
	 */
	private String buildWMTSUrl(int level, int col, int row) {
		LayerNode layerNode = findNodeByZoom(level);
		if (layerNode != null) {
			WMTSInfo wmtsInfo = layerNode.wmtsInfo;
			String url = wmtsInfo.url;
			String[] domains = layerNode.domains;
			if (domains != null && domains.length > 0) {
				// Math.random() is in [0,1), so the cast gives an index from 0 to length-1; with
				// seven domains, 0.5 gives index 3 and "{s}" becomes "3". Nodes with no domains
				// keep the URL unchanged.
				int r = (int) (Math.random() * domains.length);
				url = url.replace("{s}", domains[r]);
			}
			// Arguments arrive as (col,row) but are written row first: level 3, col 5, row 2 gives
			// TILEMATRIX=3&TILEROW=2&TILECOL=5.
			return String.format(
					"%s?SERVICE=WMTS&REQUEST=GetTile&VERSION=%s&LAYER=%s&FORMAT=%s&TILEMATRIXSET=%s&STYLE=%s&TILEMATRIX=%d&TILEROW=%d&TILECOL=%d", url,
					wmtsInfo.version, wmtsInfo.layer, wmtsInfo.format, wmtsInfo.matrixSet, wmtsInfo.style, level, row, col);
		}

		// Reached when no node's range contains the level, e.g. level 18 with nodes covering 0–14
		// and 15–17.
		return null;
	}

	/**
	 * 校验WMTSInfo的合法性
	 */
	private void checkWmtsInfo(WMTSInfo wmtsInfo) {
		// version and format are not checked because WMTSInfo gives them defaults; url, layer and
		// matrixSet start as null and must be set by the caller.
		if (isAnyNullOrEmpty(wmtsInfo.url, wmtsInfo.layer, wmtsInfo.style, wmtsInfo.matrixSet)) {
			throw new RuntimeException("error");
		}
	}

	/**
	 * 根据当前级别获取对应的LayerNode
	 */
	private LayerNode findNodeByZoom(int level) {
		LayerNode layerNode = null;
		for (int i = 0; i < layerNodes.size(); i++) {
			LayerNode node = layerNodes.get(i);
			// Both bounds are inclusive, so level 14 matches a 0–14 node and level 15 matches a
			// 15–17 node.
			if (node.minZoom <= level && level <= node.maxZoom) {
				layerNode = node;
				break;
			}
		}
		return layerNode;
	}

	/**
	 * 判断是否有空或则null参数
	 */
	private boolean isAnyNullOrEmpty(String... args) {
		boolean hasNullOrEmpty = false;
		for (String str : args) {
			// Returns at the first null or empty argument; an empty argument list yields false.
			if (str == null || str.equals("")) {
				hasNullOrEmpty = true;
				break;
			}
		}
		return hasNullOrEmpty;
	}

	protected void addNode(LayerNode layerNode) {
		// Validation runs before insertion, so a node that fails the check throws and is never
		// stored.
		checkWmtsInfo(layerNode.wmtsInfo);
		layerNodes.add(layerNode);
	}

	@Override
	protected byte[] getTile(int level, int col, int row) {
		Log.d("map.tile_thread", "Thread:" + Thread.currentThread().getName());
		String url = buildWMTSUrl(level, col, row);
		Log.d("map.tile", level + "," + col + "," + row + "url:" + url);
		return a.a(url, null, null, null);
	}

	@Override
	protected void initLayer() {
		// Origin (-180, 90) is the top-left corner of the full extent, so rows count downward from
		// the top edge. The level count 18 matches the lengths of SCALES and RESOLUTIONS.
		setTileInfo(new TileInfo(new Point(-180, 90), // 原点
			SCALES, RESOLUTIONS, 18, 96, TILE_SIZE, TILE_SIZE));

		// 默认的全图范围
		setFullExtent(new Envelope(-180, -90, 180, 90));

		// 默认空间参考
		setDefaultSpatialReference(SpatialReference.create(4490));

		setRenderNativeResolution(false);
		// The superclass call comes after the tile info, extent and spatial reference are set.
		super.initLayer();
	}

	static final class LayerNode {
		// minZoom,maxZoom
		protected int minZoom, maxZoom;
		protected WMTSInfo wmtsInfo;	// WMTS服务信息
		protected String[] domains;		// TDT域名数组，数组的内容类似于:{0,1,2,3,4,5,6}

		/**
		 * With no domain arguments, the varargs array is empty rather than null, so buildWMTSUrl
		 * skips the "{s}" substitution.
		 */
		protected LayerNode(int minZoom, int maxZoom, WMTSInfo wmtsInfo, String... domains) {
			this.minZoom = minZoom;
			this.maxZoom = maxZoom;
			this.wmtsInfo = wmtsInfo;
			this.domains = domains;
		}
	}

	static final class WMTSInfo {
		protected String url = null;
		/**
		 * These defaults apply unless a builder method overrides them; version has no setter, so
		 * every request sends 1.0.0.
		 */
		protected String version = "1.0.0";
		protected String layer = null;
		protected String format = "image/jpeg";
		protected String style = "default";
		protected String matrixSet = null;

		protected WMTSInfo(String url) {
			this.url = url;
		}

		protected WMTSInfo format(String format) {
			this.format = format;
			return this;
		}

		protected WMTSInfo layer(String layer) {
			this.layer = layer;
			return this;
		}

		protected WMTSInfo matrixSet(String matrixSet) {
			this.matrixSet = matrixSet;
			return this;
		}

		protected WMTSInfo style(String style) {
			this.style = style;
			return this;
		}
	}
}
