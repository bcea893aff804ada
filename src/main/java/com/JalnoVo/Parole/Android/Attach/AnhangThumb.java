package com.JalnoVo.Parole.Android.Attach;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.MediaType;

/**
 * The icon an attachment (or a file that could be one) is shown with, by its media type.
 */
public class AnhangThumb
{
	/** @return the drawable of the type; a plain file's for any type without one of its own */
	public static int iconFor(MediaType type)
	{
		if (type == null)
			return R.drawable.anhang_thumb_file;
		switch (type)
		{
		case Image:
			return R.drawable.anhang_thumb_image;
		case Audio:
			return R.drawable.anhang_thumb_audio;
		case Video:
			return R.drawable.anhang_thumb_video;
		case Text:
		case Html:
			return R.drawable.anhang_thumb_text;
		default:
			return R.drawable.anhang_thumb_file;
		}
	}
}
