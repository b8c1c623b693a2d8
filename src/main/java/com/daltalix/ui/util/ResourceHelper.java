package com.daltalix.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.daltalix.ui.ui.AdsManager;

/**
 * Looks up the SDK's resources by name in the app package, so the SDK code needs no R class. A
 * name that is not there gives null (0 for a colour) and a log line.
 */
public class ResourceHelper {

	private static final String tag = "ResourceHelper";

	private static ResourceHelper instance = null;

	private Context context = null;
	private Resources resources = null;
	private String packageName = null;

	private ResourceHelper(Context context) {
		bind(context);
	}

	public static synchronized ResourceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceHelper(context);
		}
		return instance;
	}

	private void bind(Context ctx) {
		Context app = ctx.getApplicationContext();
		context = app != null ? app : ctx;
		resources = context.getResources();
		packageName = context.getPackageName();
	}

	/**
	 * Binds the helper to the given context's package, then calls the callback.
	 */
	public void initResources(Context ctx, AdsManager.IResource callback) {
		if (ctx != null) {
			bind(ctx);
		}
		LogUtil.d(tag, "资源初始化完成:" + packageName);
		if (callback != null) {
			callback.resourceInitCallback();
		}
	}

	public Resources getResources() {
		return resources;
	}

	/**
	 * Id of the resource of this type ("id", "layout", "drawable", …) and name, 0 when there is
	 * none.
	 */
	private int getId(String type, String name) {
		int id = resources.getIdentifier(name, type, packageName);
		if (id == 0) {
			LogUtil.d(tag, "no " + type + " named " + name);
		}
		return id;
	}

	/**
	 * Inflates the layout with the caller's context (which carries its theme), without a parent.
	 */
	public View getLayout(Context ctx, String name) {
		int id = getId("layout", name);
		if (id == 0) {
			return null;
		}
		return LayoutInflater.from(ctx).inflate(id, null);
	}

	/**
	 * Inflates the layout with root giving its layout params, attached to root when attachToRoot.
	 */
	public View getLayout(Context ctx, String name, ViewGroup root, boolean attachToRoot) {
		int id = getId("layout", name);
		if (id == 0) {
			return null;
		}
		return LayoutInflater.from(ctx).inflate(id, root, attachToRoot);
	}

	/**
	 * The view with the id of this name inside parent, or null.
	 */
	public View findView(View parent, String name) {
		if (parent == null) {
			return null;
		}
		int id = getId("id", name);
		if (id == 0) {
			return null;
		}
		return parent.findViewById(id);
	}

	public Drawable getDrawable(String name) {
		int id = getId("drawable", name);
		if (id == 0) {
			return null;
		}
		return resources.getDrawable(id);
	}

	public String getString(String name) {
		int id = getId("string", name);
		if (id == 0) {
			return null;
		}
		return resources.getString(id);
	}

	public int getColor(String name) {
		int id = getId("color", name);
		if (id == 0) {
			return 0;
		}
		return resources.getColor(id);
	}

	public Animation getAnimation(Context ctx, String name) {
		int id = getId("anim", name);
		if (id == 0) {
			return null;
		}
		return AnimationUtils.loadAnimation(ctx, id);
	}
}
