// Stand-in for the route service that MapViewDrawPath asks at
// http://maps.google.com/maps/api/directions/xml: a small local HTTP server. It reads origin and
// destination ("lat,lng") and answers a route from the origin to the corner at the origin's
// latitude and the destination's longitude, then to the destination, as an encoded polyline.
// The hosts file beside it points maps.google.com at this machine. Start: RouteServer.main
// (port 80 by default).
package route;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RouteServer {
	private static HttpServer server;

	public static synchronized void start(int port) throws IOException {
		if (server != null) return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/maps/api/directions/xml", exchange -> {
			byte[] body = answer(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	static String answer(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		// Only a "lat,lng" pair is read; the Directions API also takes addresses and place names,
		// which give INVALID_REQUEST here.
		double[] from = latLng(params.get("origin"));
		double[] to = latLng(params.get("destination"));
		if (from == null || to == null) {
			return "<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>";
		}
		String points = encode(new double[][] { from, { from[0], to[1] }, to });
		// The reply holds only the status and the overview polyline, unlike the Directions API,
		// whose XML also gives legs, steps, distances and durations.
		return "<DirectionsResponse><status>OK</status><route><overview_polyline><points>" + points
				+ "</points></overview_polyline></route></DirectionsResponse>";
	}

	private static double[] latLng(String text) {
		if (text == null) return null;
		String[] parts = text.split(",");
		if (parts.length != 2) return null;
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Google's encoded polyline: deltas in 1e-5 degrees, zigzag signed, five bits a character. */
	private static String encode(double[][] points) {
		StringBuilder out = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] point : points) {
			long lat = Math.round(point[0] * 1E5), lng = Math.round(point[1] * 1E5);
			encodeValue(lat - lastLat, out);
			encodeValue(lng - lastLng, out);
			lastLat = lat;
			lastLng = lng;
		}
		return out.toString();
	}

	private static void encodeValue(long value, StringBuilder out) {
		long v = value < 0 ? ~(value << 1) : value << 1;
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("route service on 127.0.0.1:" + (args.length > 0 ? args[0] : "80"));
	}
}
