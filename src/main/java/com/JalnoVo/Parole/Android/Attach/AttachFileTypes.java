package com.JalnoVo.Parole.Android.Attach;

import com.JalnoVo.Parole.MediaType;

import java.io.File;
import java.io.FileFilter;

/**
 * The kinds of files on the device as attachments: which files the file picker offers for
 * attaching, and the media type of a file by its extension (from AttachTypes).
 */
public class AttachFileTypes
{
	/** Any visible file can be attached. */
	public static final FileFilter attachmentFilter = new FileFilter()
	{
		@Override
		public boolean accept(File f)
		{
			return f.isFile() && !f.isHidden();
		}
	};

	/** The attachable files of a known type, which a click can open in an app that shows them. */
	public static final FileFilter clickableAttachmentFilter = new FileFilter()
	{
		@Override
		public boolean accept(File f)
		{
			String name = f.getName();
			int dot = name.lastIndexOf('.');
			return attachmentFilter.accept(f) && (dot >= 0) && (AttachTypes.mimeFor(name.substring(dot + 1)) != null);
		}
	};

	/**
	 * @param ext an extension (without dot), or null
	 * @return Image, Audio, Video, Text or Html by its MIME type; File for any other file
	 */
	public static MediaType typeOfExtension(String ext)
	{
		String mime = AttachTypes.mimeFor(ext);
		if (mime == null)
			return MediaType.File;
		if (mime.startsWith("image/"))
			return MediaType.Image;
		if (mime.startsWith("audio/"))
			return MediaType.Audio;
		if (mime.startsWith("video/"))
			return MediaType.Video;
		if (mime.equals("text/plain"))
			return MediaType.Text;
		if (mime.equals("text/html"))
			return MediaType.Html;
		return MediaType.File;
	}
}
