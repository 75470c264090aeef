/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the body of a
 * request. Text parameters go form-encoded; once a file is added the body is multipart.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<Object[]> parameters = new ArrayList<Object[]>();
	private boolean multipart;
	private final String boundary = "----RequestParams" + System.nanoTime();

	public void addBodyParameter(String name, String value) {
		parameters.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		parameters.add(new Object[] { name, file });
		multipart = true;
	}

	public String getContentType() {
		return multipart ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/**
	 * xUtils 2 hands the body over as an HttpEntity from getEntity. This stub instead builds the
	 * whole body as one byte array, with any file's bytes read fully into memory.
	 */
	public byte[] getBody() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object[] parameter : parameters) {
			String name = (String) parameter[0];
			Object value = parameter[1];
			if (!multipart) {
				if (out.size() > 0) {
					out.write('&');
				}
				out.write((URLEncoder.encode(name, "UTF-8") + "="
						+ URLEncoder.encode(String.valueOf(value), "UTF-8")).getBytes(StandardCharsets.UTF_8));
			} else if (value instanceof File) {
				File file = (File) value;
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				out.write(Files.readAllBytes(file.toPath()));
				write(out, "\r\n");
			} else {
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
						+ "\"\r\n\r\n" + value + "\r\n");
			}
		}
		if (multipart) {
			write(out, "--" + boundary + "--\r\n");
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}
}
