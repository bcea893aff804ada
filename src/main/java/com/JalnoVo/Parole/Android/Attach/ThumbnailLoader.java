package com.JalnoVo.Parole.Android.Attach;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

/**
 * Makes the small preview images of picture files, decoding no more of a picture than the
 * preview needs.
 */
public class ThumbnailLoader
{
	/** Edge of a preview in pixels. */
	private static final int SIZE = 96;

	/**
	 * @param path a picture file
	 * @return its centre, scaled to a SIZE square, or null if it is no picture the platform decodes
	 */
	public static Bitmap loadImage(String path)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / SIZE);
		options.inJustDecodeBounds = false;
		Bitmap image = BitmapFactory.decodeFile(path, options);
		if (image == null)
			return null;
		return ThumbnailUtils.extractThumbnail(image, SIZE, SIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
