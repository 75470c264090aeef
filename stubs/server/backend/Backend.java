/*
 * Backend stand-in: the app's server API, which can't be had here, served on loopback for the
 * tests and for a try of the app. It routes by the action named in the path
 * ("/WebUser!login.action" is the action "WebUser!login"), whatever the host, keeps its data in
 * memory, and serves back the files it receives at absolute http URLs on the asking host. The app
 * reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort), so no URL in the
 * app changes. Run alone: mvn -q test-compile exec:java [-Dexec.args=PORT]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
	public interface Action {
		/** Answers with a JSONObject, a JSONArray or a String. */
		Object answer(Request request) throws Exception;
	}

	private static final Pattern ACTION = Pattern.compile("^/(\\w+!\\w+)\\.action");

	private final HttpServer server;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	public Site site;
	public Users users;
	public Demands demands;
	public Orders orders;

	public Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		Site.register(this);
		Users.register(this);
		Demands.register(this);
		Orders.register(this);
	}

	public static void main(String[] args) throws IOException {
		Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
		System.out.println("Backend stand-in on 127.0.0.1:" + backend.port()
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.port());
	}

	public Backend start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points this JVM's http requests at the stand-in. */
	public Backend useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public void on(String action, Action handler) {
		actions.put(action, handler);
	}

	public String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** Keeps an uploaded file and gives the absolute URL that serves it back. */
	public String store(Request request, String field) {
		Map.Entry<String, byte[]> file = request.files.get(field);
		if (file == null) {
			return null;
		}
		String name = nextId() + "-" + file.getKey().replaceAll("[^\\w.-]", "_");
		files.put(name, file.getValue());
		return "http://" + request.host + "/upload/" + name;
	}

	public void keepFile(String name, byte[] content) {
		files.put(name, content);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			if (path.startsWith("/upload/") && files.containsKey(path.substring(8))) {
				send(exchange, 200, files.get(path.substring(8)), "application/octet-stream");
				return;
			}
			Matcher m = ACTION.matcher(path);
			Action action = m.find() ? actions.get(m.group(1)) : null;
			if (action == null) {
				send(exchange, 404, ("no such action: " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			Object answer = action.answer(new Request(exchange));
			send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("success", true).put("data", data == null ? JSONObject.NULL : data);
	}

	public static JSONObject fail(String message) throws Exception {
		return new JSONObject().put("success", false).put("message", message);
	}

	/** Now, as the app's dates read: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The distance in km between two points given as text, like "1.2"; "" when one is unknown. */
	public static String miles(String lon1, String lat1, String lon2, String lat2) {
		try {
			double p1 = Math.toRadians(Double.parseDouble(lat1)), p2 = Math.toRadians(Double.parseDouble(lat2));
			double dl = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
			double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
			return String.format(java.util.Locale.ROOT, "%.1f", 12742 * Math.asin(Math.sqrt(a)));
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Orders answers by distance, those with none last. */
	public static double distance(JSONObject item) {
		String miles = item.optString("miles");
		return miles.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(miles);
	}

	public static JSONArray array(Iterable<?> items) {
		JSONArray array = new JSONArray();
		for (Object item : items) {
			array.put(item);
		}
		return array;
	}
}
