package com.JalnoVo.Parole.Android.Attach;

import com.JalnoVo.Parole.MediaType;
import com.JalnoVo.Parole.MimeContent;

import java.io.File;
import java.io.FileFilter;

/**
 * The kinds of files by their extension, and the file filters of the file selection: the files
 * that can be attached (of a known type) and those the app shows itself when clicked.
 */
public class AttachFileTypes {

	/** Visible files of a known type. */
	public static final FileFilter attachmentFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return isFile(file) && typeOfExtension(extensionOf(file)) != MediaType.Unknown;
		}
	};

	/** Visible files the attachment screen shows itself: images, sound, video, text and web pages. */
	public static final FileFilter clickableAttachmentFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			if (!isFile(file)) return false;
			switch (typeOfExtension(extensionOf(file))) {
				case Image:
				case Audio:
				case Video:
				case Text:
				case Html:
					return true;
				default:
					return false;
			}
		}
	};

	/**
	 * @param ext an extension, with or without dot
	 * @return the kind of its MIME type: Image, Audio, Video, Text, Html, File for other known types,
	 *         Unknown for unknown ones
	 */
	public static MediaType typeOfExtension(String ext) {
		String mime = AttachTypes.mimeFor(ext);
		if (mime == null) return MediaType.Unknown;
		MediaType kind = new MimeContent(mime, 0, null).getKind();
		return kind == MediaType.Unknown ? MediaType.File : kind;
	}

	private static boolean isFile(File file) {
		return file != null && file.isFile() && !file.isHidden();
	}

	private static String extensionOf(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : name.substring(dot + 1);
	}
}
