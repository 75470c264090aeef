/*
 * Backend stand-in: the app's server API, which can't be had here, served on loopback for the
 * tests and for a try of the app. It routes by the action named in the path
 * ("/WebUser!login.action" is the action "WebUser!login"), whatever the host, keeps its data in
 * memory, and serves back the files it receives at absolute http URLs on the asking host. The app
 * reaches it through the JVM's proxy settings, so no URL in the app changes: http.proxyHost/
 * http.proxyPort for http, and https.proxyHost/https.proxyPort for https, where it answers the
 * CONNECT itself and serves the same actions over TLS with the certificate that the build makes
 * (backend.p12, for the app's https hosts). Run alone: mvn -q test-compile exec:java [-Dexec.args=PORT]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Backend {
	public interface Action {
		/** Answers with a JSONObject, a JSONArray or a String. */
		Object answer(Request request) throws Exception;
	}

	private static final Pattern ACTION = Pattern.compile("^/(\\w+!\\w+)\\.action");

	private final HttpServer server;
	/** The https side, and the proxy port whose CONNECT tunnels lead to it. */
	private final HttpsServer secure;
	private final ServerSocket tunnels;
	private final SSLContext tls;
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
		tls = tls();
		secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", this::handle);
		tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Site.register(this);
		Users.register(this);
		Demands.register(this);
		Orders.register(this);
	}

	public static void main(String[] args) throws IOException {
		Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
		System.out.println("Backend stand-in on 127.0.0.1:" + backend.port() + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
				+ backend.port() + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + backend.tunnels.getLocalPort()
				+ ", trusting the certificate in backend.p12");
	}

	public Backend start() {
		server.start();
		secure.start();
		Thread accepting = new Thread(this::acceptTunnels, "backend tunnels");
		accepting.setDaemon(true);
		accepting.start();
		return this;
	}

	public void stop() {
		server.stop(0);
		secure.stop(0);
		try {
			tunnels.close();
		} catch (IOException e) {
			// closed already
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points this JVM's http and https requests at the stand-in, and lets https trust its certificate. */
	public Backend useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		return this;
	}

	/** The key and certificate that the build made, as server and as the only trusted certificate. */
	private static SSLContext tls() throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("backend.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "backend".toCharArray());
			KeyManagerFactory mine = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			mine.init(keys, "backend".toCharArray());
			TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trusted.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(mine.getKeyManagers(), trusted.getTrustManagers(), null);
			return context;
		} catch (Exception e) {
			throw new IOException("backend.p12: " + e, e);
		}
	}

	private void acceptTunnels() {
		while (!tunnels.isClosed()) {
			try {
				Socket client = tunnels.accept();
				Thread tunnel = new Thread(() -> tunnel(client), "backend tunnel");
				tunnel.setDaemon(true);
				tunnel.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Answers a client's CONNECT, whatever host it names, and joins it to the https side. */
	private void tunnel(Socket client) {
		try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
			InputStream in = from.getInputStream();
			for (int last = 0; last != 0x0d0a0d0a;) {// the request and its headers end with a blank line
				int b = in.read();
				if (b < 0) {
					return;
				}
				last = last << 8 | b;
			}
			from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			Thread up = new Thread(() -> {
				try {
					in.transferTo(to.getOutputStream());
					to.shutdownOutput();
				} catch (IOException e) {
					// the other side closed
				}
			});
			up.setDaemon(true);
			up.start();
			to.getInputStream().transferTo(from.getOutputStream());
		} catch (IOException e) {
			// the client or the https side closed
		}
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
