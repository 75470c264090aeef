/*
 * Part of the backend stand-in (see Backend): one request as an action sees it, with the
 * parameters from the query and the form or multipart body, and the files it carried.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
	public final String host;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Uploaded files by field name: the file's name and its bytes. */
	public final Map<String, Map.Entry<String, byte[]>> files = new HashMap<String, Map.Entry<String, byte[]>>();

	Request(HttpExchange exchange) throws IOException {
		String hostHeader = exchange.getRequestHeaders().getFirst("Host");
		host = hostHeader == null ? "localhost" : hostHeader;
		String rawPath = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		// Some callers glue their query on with '&' instead of '?': it then stands in the path.
		int amp = rawPath.indexOf('&');
		if (amp >= 0) {
			form(rawPath.substring(amp + 1));
		}
		if (query != null) {
			form(query);
		}
		byte[] body = read(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, "--" + type.substring(type.indexOf("boundary=") + 9));
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	/** The parameter, or "" when it is missing. */
	public String text(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** The parameter the caller gave, or null when it is missing or was sent as null. */
	public String given(String name) {
		String value = params.get(name);
		return value == null || value.equals("null") ? null : value;
	}

	private void form(String text) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] mark = ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), 0) + boundary.length();
		while (start > boundary.length() - 1) {
			int end = indexOf(body, mark, start);
			if (end < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				files.put(name, Map.entry(fileName, content));
			} else if (name != null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = end + mark.length;
		}
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf("; " + name + "=\"");
		if (at < 0) {
			return null;
		}
		int from = at + name.length() + 4;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
