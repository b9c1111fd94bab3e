/*
 * Each test gets a fresh HttpServer on a free local port and sets the JVM's HTTP proxy to it, so
 * the layers' plain-HTTP tile requests land there. The handler records each request URI and echoes
 * it back as the body, so fetch can tie the bytes getTile returns to the last request made. The
 * tests check the URL each level asks for, the tile scheme a new layer sets up, and what addNode
 * and getTile refuse.
 */
package cn.rensaza.map.support;

import static org.junit.Assert.*;

import com.esri.android.map.TiledServiceLayer;
import com.esri.core.geometry.Envelope;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the factory layers against a local server that the JVM's HTTP proxy points at; it answers
 * each request with its own URL.
 */
@RunWith(RobolectricTestRunner.class)
public class TLayerTest {

	private final List<String> requests = new CopyOnWriteArrayList<>();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the one chosen is read back for the proxy
		// setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Through a proxy the request line carries the full URL, host included, which is what
			// the tests match against.
			String url = exchange.getRequestURI().toString();
			requests.add(url);
			byte[] body = url.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private String fetch(TiledServiceLayer layer, int level, int col, int row) {
		String answer = new String(((TLayer) layer).getTile(level, col, row), StandardCharsets.UTF_8);
		// The answer must equal the last recorded URL, so getTile returned the response body
		// unchanged.
		assertEquals(requests.get(requests.size() - 1), answer);
		return answer;
	}

	@Test
	public void eachLayerFetchesFromTheNodeOfItsLevel() {
		// Per layer: the Tianditu layer name expected at level 14, then the path segment, LAYER
		// and TILEMATRIXSET expected at level 15.
		String[][] expected = {
				{ "img", "ZJDOM_2D", "ZJDOM2W1", "Matrix_0" },
				{ "cia", "ZJDOMANNO_2D", "ZJIMGANNO", "TileMatrixSet0" },
				{ "vec", "ZJEMAP_2D", "ZJEMAP", "TileMatrixSet0" },
				{ "cva", "ZJEMAPANNO_2D", "ZJEMAPANNO", "TileMatrixSet0" } };
		List<Supplier<TiledServiceLayer>> layers = List.of(TLayerFactory::Tdt_Img_base, TLayerFactory::Tdt_Img_poi,
				TLayerFactory::Tdt_Vect_base, TLayerFactory::Tdt_Vect_poi);
		for (int i = 0; i < 4; i++) {
			String[] e = expected[i];
			TiledServiceLayer layer = layers.get(i).get();
			// Level 14 may go to any host from t0 to t6, so it is matched as a pattern.
			assertTrue(fetch(layer, 14, 13660, 2738).matches("http://t[0-6]\\.tianditu\\.com/" + e[0] + "_c/wmts\\?SERVICE=WMTS&REQUEST=GetTile&VERSION=1\\.0\\.0&LAYER="
					+ e[0] + "&FORMAT=tiles&TILEMATRIXSET=c&STYLE=default&TILEMATRIX=14&TILEROW=2738&TILECOL=13660"));
			// Level 15 asks for a child of the level-14 tile: col 13660 * 2 + 1 = 27321, row 2738
			// * 2 + 1 = 5477.
			assertEquals("http://srv.tilehost.example/" + e[1] + "/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=" + e[2]
					+ "&FORMAT=image/png&TILEMATRIXSET=" + e[3] + "&STYLE=default&TILEMATRIX=15&TILEROW=5477&TILECOL=27321", fetch(layer, 15, 27321, 5477));
		}
	}

	@Test
	public void newLayerInitialisesOnAWorkerThread() throws Exception {
		TiledServiceLayer layer = TLayerFactory.Tdt_Vect_base();
		// Polls for at most 100 × 20 ms = 2 s.
		for (int i = 0; i < 100 && !layer.isInitialized(); i++) {
			Thread.sleep(20);
		}
		assertTrue(layer.isInitialized());
		TiledServiceLayer.TileInfo info = layer.getTileInfo();
		assertEquals(-180, info.origin.x, 0);
		assertEquals(90, info.origin.y, 0);
		assertEquals(18, info.levels);
		assertArrayEquals(TLayer.RESOLUTIONS, info.resolutions, 0);
		assertEquals(256, info.tileWidth);
		assertEquals(256, info.tileHeight);
		Envelope extent = layer.getFullExtent();
		assertArrayEquals(new double[] { -180, -90, 180, 90 }, new double[] { extent.xmin, extent.ymin, extent.xmax, extent.ymax }, 0);
		assertEquals(4490, layer.getSpatialReference().wkid);
	}

	@Test
	public void levelWithoutNodeIsNotFetched() {
		TLayer layer = (TLayer) TLayerFactory.Tdt_Img_base();
		// Level 18 must throw before any request goes out, which the empty request list then
		// checks.
		assertThrows(RuntimeException.class, () -> layer.getTile(18, 0, 0));
		assertTrue(requests.isEmpty());
	}

	@Test
	public void addNodeRefusesNodeWithoutLayerOrMatrixSet() {
		TLayer layer = (TLayer) TLayerFactory.Tdt_Img_base();
		// A null layer and an empty matrixSet: both checks of isAnyNullOrEmpty.
		TLayer.WMTSInfo[] invalid = { new TLayer.WMTSInfo("http://h/wmts").matrixSet("c"), new TLayer.WMTSInfo("http://h/wmts").layer("img").matrixSet("") };
		for (TLayer.WMTSInfo info : invalid) {
			RuntimeException e = assertThrows(RuntimeException.class, () -> layer.addNode(new TLayer.LayerNode(0, 17, info)));
			assertEquals("error", e.getMessage());
		}
		// The refused nodes leave the layer working: level 3 still fetches with LAYER=img.
		assertTrue(fetch(layer, 3, 1, 2).contains("LAYER=img&"));
	}
}
