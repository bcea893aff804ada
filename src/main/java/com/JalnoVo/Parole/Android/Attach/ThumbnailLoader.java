package com.JalnoVo.Parole.Android.Attach;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads small previews of image files: decoded at a reduced size, so large photos do not fill the
 * memory.
 */
public class ThumbnailLoader {
	/** The longest side of a preview, in pixels. */
	private static final int SIZE = 96;

	/** The image of the file at path reduced to about SIZE pixels, or null when it is no image. */
	public static Bitmap loadImage(String path) {
		if (path == null) return null;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= SIZE)
			options.inSampleSize *= 2;
		Bitmap image = BitmapFactory.decodeFile(path, options);
		if (image == null) return null;
		float scale = (float) SIZE / Math.max(image.getWidth(), image.getHeight());
		if (scale >= 1f) return image;
		return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
			Math.max(1, Math.round(image.getHeight() * scale)), true);
	}
}
