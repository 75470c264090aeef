/*
 * Shows bitmaps in image views without blocking the main thread. Work runs on a three-thread pool,
 * and the bitmap memory cache is static, so every loader instance shares both. DisplayImage first
 * records which address a view wants, then serves a hit from memory at once. Otherwise it hands
 * the job to getBitmap on the pool and posts the result back to the main looper. The main-thread
 * step only sets the bitmap if the view still wants the same address.
 */
package com.yshlinfo.ythomeland.utils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载类：http图片先查内存缓存，再查文件缓存（应用的cache目录），最后从网络加载；
 * 本地文件路径每次直接读文件（同一路径的文件可能已被换掉）。
 * 加载在后台线程进行，图片在主线程设置到ImageView上。
 */
public class ImageLoader {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	/** 内存缓存，按图片字节数计，最多占用可用内存的1/8 */
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts the bitmap's pixel bytes: a 100×100 ARGB_8888 bitmap has 400-byte rows, so it
			// counts 40,000. This matches the capacity, which is also in bytes.
			return value.getRowBytes() * value.getHeight();
		}
	};
	/** 每个ImageView最后一次要显示的地址，列表复用的行只显示最后要求的图片 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "imagecache");
		cacheDir.mkdirs();
	}

	/**
	 * @param url 图片的http地址或本地文件路径
	 * @param isLoadOnlyFromCache 为true时只从缓存取，不去网络加载
	 */
	public void DisplayImage(final String url, final ImageView imageView, final boolean isLoadOnlyFromCache) {
		// Recorded before the cache check so that a result arriving later for an older address
		// sees the newer entry and is discarded.
		imageViews.put(imageView, url);
		Bitmap bitmap = MEMORY.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url, isLoadOnlyFromCache);
				// A failed or cache-only miss leaves whatever the view already shows.
				if (bmp == null) {
					return;
				}
				if (url.startsWith("http")) {
					MEMORY.put(url, bmp);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 这一行已经换成别的图片时不再设置
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, boolean onlyCache) {
		if (!url.startsWith("http")) {
			return BitmapFactory.decodeFile(url);
		}
		// The cache file is named by the decimal string of the address's hashCode, which can be
		// negative, for example "-1234567".
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		// In cache-only mode a missing file returns null here, so no network request is made.
		if (bitmap != null || onlyCache) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			// Decoding from the written file means the download is also in the file cache next
			// time. On any exception the file is deleted so a partial download is not decoded
			// later.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}
}
