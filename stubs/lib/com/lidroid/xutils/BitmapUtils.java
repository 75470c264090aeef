/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: shows the picture at
 * an http URL or a file path in an ImageView. It loads on a worker thread, keeps what it loaded in
 * memory, and sets it on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Map<String, Bitmap> CACHE = new ConcurrentHashMap<String, Bitmap>();

	public BitmapUtils(Context context) {
	}

	public void display(final ImageView view, final String uri) {
		if (uri == null) {
			return;
		}
		Bitmap cached = CACHE.get(uri);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap == null) {
					return;
				}
				CACHE.put(uri, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	public void clearCache() {
		CACHE.clear();
	}

	private static Bitmap load(String uri) {
		try {
			if (!uri.startsWith("http")) {
				return BitmapFactory.decodeFile(uri);
			}
			InputStream in = new URL(uri).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
