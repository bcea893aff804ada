package com.JalnoVo.Parole.Android.Attach;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.MediaType;

/**
 * The icons of attachments and files by their kind.
 */
public class AnhangThumb {

	/** The drawable of the kind (a plain file's for Unknown and null). */
	public static int iconFor(MediaType kind) {
		if (kind == null) return R.drawable.anhang_file;
		switch (kind) {
			case Image:
				return R.drawable.anhang_image;
			case Audio:
				return R.drawable.anhang_audio;
			case Video:
				return R.drawable.anhang_video;
			case Text:
			case Html:
				return R.drawable.anhang_text;
			case Download:
				return R.drawable.anhang_download;
			default:
				return R.drawable.anhang_file;
		}
	}
}
