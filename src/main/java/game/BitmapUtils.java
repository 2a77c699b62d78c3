/*
 * Static helpers that load bitmaps, typefaces and strings through the resources and assets of
 * GameController's singleton activity, so every call needs that activity to be present. Decode
 * failures come back as null, and missing or empty strings come back as a default.
 */
package game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

public class BitmapUtils {

	public static synchronized Bitmap loadBitmap(Integer resId) {
		Bitmap bitmap = null;

		// A null id returns null without touching resources.
		if (resId == null)
			return null;

		try {
			// Any exception from decoding is swallowed, and null is returned.
			bitmap = BitmapFactory.decodeResource(
					GameController.getInstance().activity.getResources(), resId);
		} catch (Exception ignored) {
		}

		return bitmap;
	}

	public static Bitmap decodeSampledBitmap(int resId, int reqWidth,
			int reqHeight) {

		Resources res = GameController.getInstance().activity.getResources();

		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// Example: 2000x1500 requested at 300x300 gives halves of 1000x750. The sample size
			// goes 1 to 2 to 4, then stops because 1000/4 = 250 is not above 300. The decode is
			// then 500x375, still at least the request.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		Bitmap bitmap = null;
		try {
			// A failed decode, including running out of memory, returns null.
			bitmap = BitmapFactory.decodeResource(res, resId, options);
		} catch (Exception ignored) {
		} catch (OutOfMemoryError ignore) {
		}

		return bitmap;
	}

	public static synchronized Bitmap scaleBitmap(Bitmap bitmap, float width,
			float height, boolean recycle) {

		if (bitmap == null)
			return null;

		int w = (int) width;
		int h = (int) height;
		// A non-positive target size returns the original bitmap unchanged and never recycles it.
		if ((w <= 0) || (h <= 0))
			return bitmap;

		Bitmap scaleBitmap;
		if ((w != bitmap.getWidth()) || (h != bitmap.getHeight())) {
			scaleBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		} else {
			// At the same size, createBitmap may hand back the same instance; a copy is made then,
			// so recycling the source cannot destroy the result.
			scaleBitmap = Bitmap.createBitmap(bitmap);
			if (bitmap.equals(scaleBitmap))
				scaleBitmap = bitmap.copy(bitmap.getConfig(),
						bitmap.isMutable());
		}

		// The source is recycled only after the new bitmap exists.
		if (recycle) {
			synchronized (bitmap) {
				if (!bitmap.isRecycled())
					bitmap.recycle();
			}
		}

		return scaleBitmap;
	}

	public static Typeface loadTypeface(String font) {

		Typeface typeface = Typeface.SANS_SERIF;
		// "" or "SANS_SERIF" gives plain sans serif, and "SANS_SERIF_BOLD" gives bold italic. Any
		// other name is loaded as an asset path.
		if (!font.equals("")) {
			if (font.equals("SANS_SERIF_BOLD")) {
				typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
			} else if (!font.equals("SANS_SERIF")) {
				typeface = Typeface.createFromAsset(
						GameController.getInstance().activity.getAssets(),
						font);
			}
		}

		return typeface;
	}

	// Get a string resource value
	public static String getStringResource(int id, String defValue) {
		String value;
		// A null default becomes "", so a missing resource never yields null.
		if (defValue == null)
			defValue = "";
		try {
			value = GameController.getInstance().activity.getResources()
					.getString(id);
		} catch (Resources.NotFoundException e) {
			return defValue;
		}
		if (value.equals("")) // an empty string resource falls back to the default value
			value = defValue;
		return value;
	}
}
