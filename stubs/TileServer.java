// Stand-in for the WMTS tile servers that TLayerFactory's layers call (Tianditu and the provincial service).
// Run as the JVM's HTTP proxy: java stubs/TileServer.java PORT. It draws each GetTile answer from the request.
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Answers each WMTS GetTile with a drawn 256-pixel tile naming host, layer, level, row and column,
 * unlike real servers' map imagery; other requests get an empty 400 rather than a WMTS XML
 * exception report.
 */
public class TileServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			Map<String, String> query = new HashMap<>();
			for (String pair : String.valueOf(uri.getQuery()).split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0].toUpperCase(), kv.length > 1 ? kv[1] : "");
			}
			byte[] body = new byte[0];
			int status = 400;
			if ("WMTS".equals(query.get("SERVICE")) && "GetTile".equals(query.get("REQUEST"))
					&& query.keySet().containsAll(List.of("LAYER", "TILEMATRIXSET", "TILEMATRIX", "TILEROW", "TILECOL"))) {
				boolean jpeg = "image/jpeg".equals(query.get("FORMAT"));
				BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(new Color(0xDDE8F0));
				g.fillRect(0, 0, 256, 256);
				g.setColor(Color.BLACK);
				g.drawRect(0, 0, 255, 255);
				g.drawString(String.valueOf(uri.getHost()), 8, 24);
				g.drawString(query.get("LAYER") + " / " + query.get("TILEMATRIXSET"), 8, 48);
				g.drawString("level " + query.get("TILEMATRIX") + " row " + query.get("TILEROW") + " col " + query.get("TILECOL"), 8, 72);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, jpeg ? "jpg" : "png", out);
				body = out.toByteArray();
				status = 200;
				exchange.getResponseHeaders().set("Content-Type", jpeg ? "image/jpeg" : "image/png");
			}
			System.out.println(status + " " + uri);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("tile server on 127.0.0.1:" + args[0]);
	}
}
