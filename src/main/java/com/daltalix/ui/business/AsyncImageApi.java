package com.daltalix.ui.business;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Images of the SDK: bundled ones (assets, by file name) and remote ones (by URL).
 */
public interface AsyncImageApi {

	/** A bundled image from the assets, e.g. "ge_ret.png"; null if it cannot be read. */
	public abstract Drawable loadDrawable(String fileName);

	/** A bundled image from the assets as a bitmap; null if it cannot be read. */
	public abstract Bitmap loadBitmap(String fileName);

	/** Downloads the image at url on the calling thread; null on any failure. */
	public abstract Bitmap loadImageSync(String url);

	/** Loads the image at url in the background and shows it in the view. */
	public abstract void displayImage(String url, ImageView view);

	/**
	 * Like {@link #displayImage(String, ImageView)}, showing defaultImage until the image is
	 * loaded and when it cannot be loaded.
	 */
	public abstract void displayImage(String url, ImageView view, Drawable defaultImage);

	/** A default image by name (drawable resource of the app, else "name.png" in the assets). */
	public abstract Drawable getDrawable(String name);
}
