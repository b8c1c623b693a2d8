package com.daltalix.ui.business.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceUtil;
import com.daltalix.ui.util.ThreadPoolManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The SDK's image loader: bundled images from the assets, remote images over HTTP, kept in a
 * small in-memory cache. displayImage loads on the thread pool and sets the bitmap on the main
 * thread.
 */
public class ImageLoaderProvider implements AsyncImageApi {

	private static final String tag = "ImageLoaderProvider";

	/** How many bitmaps the memory cache keeps; the least recently used one is dropped first. */
	private static final int CACHE_SIZE = 40;

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	private static ImageLoaderProvider instance = null;

	private final Context context;

	private final Handler mainHandler;

	private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > CACHE_SIZE;
		}
	};

	/** The URL each view waits for, so a reused view only gets the image it asked for last. */
	private final Map<ImageView, String> pendingViews = new WeakHashMap<ImageView, String>();

	private ImageLoaderProvider(Context context) {
		this.context = context;
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized ImageLoaderProvider getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new ImageLoaderProvider(app != null ? app : context);
		}
		return instance;
	}

	private Bitmap getCached(String key) {
		synchronized (cache) {
			return cache.get(key);
		}
	}

	private void putCached(String key, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		synchronized (cache) {
			cache.put(key, bitmap);
		}
	}

	@Override
	public Bitmap loadBitmap(String fileName) {
		if (fileName == null) {
			return null;
		}
		String key = "asset:" + fileName;
		Bitmap bitmap = getCached(key);
		if (bitmap != null) {
			return bitmap;
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(in);
			putCached(key, bitmap);
		} catch (Exception e) {
			LogUtil.d(tag, "no bundled image " + fileName + ": " + e.getMessage());
		} finally {
			closeQuietly(in);
		}
		return bitmap;
	}

	@Override
	public Drawable loadDrawable(String fileName) {
		Bitmap bitmap = loadBitmap(fileName);
		if (bitmap == null) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), fileName);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	@Override
	public Bitmap loadImageSync(String url) {
		if (url == null || url.trim().length() <= 0) {
			return null;
		}
		Bitmap bitmap = getCached(url);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.d(tag, "image " + url + " answered " + code);
				return null;
			}
			in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				LogUtil.d(tag, "image " + url + " could not be decoded");
			}
			putCached(url, bitmap);
			return bitmap;
		} catch (Exception e) {
			LogUtil.d(tag, "image " + url + " failed: " + e.getMessage());
			return null;
		} finally {
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public void displayImage(String url, ImageView view) {
		displayImage(url, view, null);
	}

	@Override
	public void displayImage(final String url, final ImageView view, final Drawable defaultImage) {
		if (view == null) {
			return;
		}
		synchronized (pendingViews) {
			pendingViews.put(view, url);
		}
		Bitmap cached = url == null ? null : getCached(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (defaultImage != null) {
			view.setImageDrawable(defaultImage);
		}
		if (url == null || url.trim().length() <= 0) {
			return;
		}
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImageSync(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pendingViews) {
							if (!url.equals(pendingViews.get(view))) {
								return;
							}
							pendingViews.remove(view);
						}
						// On failure the default image stays.
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	@Override
	public Drawable getDrawable(String name) {
		if (name == null) {
			return null;
		}
		int id = ResourceUtil.getStaticIntField(context, "drawable", name);
		if (id != 0) {
			try {
				return context.getResources().getDrawable(id);
			} catch (Exception e) {
				LogUtil.e(tag, e);
			}
		}
		return loadDrawable(name + ".png");
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
				// nothing left to release
			}
		}
	}
}
