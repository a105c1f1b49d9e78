package mm.sms.purchasesdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.Logger;

/**
 * Loads the dialogs' art from the assets and keeps it until release, and holds the sizes and
 * layout flags that AppContext.prepare sets for the screen.
 */
public class ResourceLoader {

	public static float textSize = 14;
	public static float titleTextSize = 18;
	public static float footerTextSize = 10;
	public static float buttonTextSize = 18;
	public static int buttonTopMargin = 10;
	public static int titlePaddingTop = 4;
	public static int titlePaddingBottom = 4;
	public static int infoMarginTop = 10;
	public static boolean isLandscape = false;
	public static boolean useAlternateLayout = false;

	private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * The bitmap of an asset, or null when it can't be read. A compiled nine-patch keeps its
	 * chunk.
	 */
	public static synchronized Bitmap loadBitmap(Context context, String path) {
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			InputStream in = context.getAssets().open(path);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.error("ResourceLoader", "can't load " + path, e);
			return null;
		}
		if (bitmap != null) {
			cache.put(path, bitmap);
		}
		return bitmap;
	}

	/**
	 * The bitmap scaled by the screen density, as art drawn for a density of 1.
	 */
	public static Bitmap loadScaledBitmap(Context context, String path) {
		Bitmap bitmap = loadBitmap(context, path);
		if (bitmap == null || AppContext.density == 1) {
			return bitmap;
		}
		int width = Math.max(1, (int) (bitmap.getWidth() * AppContext.density));
		int height = Math.max(1, (int) (bitmap.getHeight() * AppContext.density));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap loadAssetBitmap(String path) {
		return loadBitmap(AppContext.getContext(), path);
	}

	public static synchronized void release() {
		cache.clear();
	}
}
