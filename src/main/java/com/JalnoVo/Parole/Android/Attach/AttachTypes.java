package com.JalnoVo.Parole.Android.Attach;

import android.webkit.MimeTypeMap;

import app.util.StringUtils;

import com.JalnoVo.Parole.MimeContent;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The file extensions (without dot) and MIME types of attachments: the types the app serves and
 * shares itself, the platform's MimeTypeMap for the others.
 */
public class AttachTypes
{
	private static final String OCTET_STREAM = "application/octet-stream";

	/** Extension to MIME type; for extensionFor the first extension of a type wins. */
	private static final LinkedHashMap<String, String> types = new LinkedHashMap<String, String>();

	static
	{
		add("image/jpeg", "jpg", "jpeg");
		add("image/png", "png");
		add("image/gif", "gif");
		add("image/bmp", "bmp");
		add("image/webp", "webp");
		// AudioRecorder records THREE_GPP with AMR_NB.
		add("audio/3gpp", "3gp");
		add("audio/amr", "amr");
		add("audio/mpeg", "mp3");
		add("audio/mp4", "m4a");
		add("audio/ogg", "ogg");
		add("audio/x-wav", "wav");
		add("video/mp4", "mp4");
		add("video/webm", "webm");
		add("text/plain", "txt");
		add("text/html", "html", "htm");
		add("application/pdf", "pdf");
	}

	private static void add(String mimeType, String... extensions)
	{
		for (String ext : extensions)
			types.put(ext, mimeType);
	}

	/** The extensions of the attachment types, without dot. */
	public static Iterable<String> getExtensions()
	{
		return types.keySet();
	}

	/**
	 * @param ext an extension, with or without dot, in any case
	 * @return its MIME type, or null if unknown
	 */
	public static String mimeFor(String ext)
	{
		if (StringUtils.isEmpty(ext))
			return null;
		if (ext.startsWith("."))
			ext = ext.substring(1);
		ext = ext.toLowerCase(Locale.US);
		String mime = types.get(ext);
		return mime != null ? mime : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
	}

	/**
	 * @param mimeType a MIME type, parameters (";charset=...") allowed
	 * @return the extension (without dot) for it, or null if unknown
	 */
	public static String extensionFor(String mimeType)
	{
		mimeType = MimeContent.stripParams(mimeType);
		if (StringUtils.isEmpty(mimeType))
			return null;
		mimeType = mimeType.toLowerCase(Locale.US);
		for (Map.Entry<String, String> e : types.entrySet())
			if (e.getValue().equals(mimeType))
				return e.getKey();
		return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
	}

	/**
	 * The type of an attachment: its content type, or where that is missing or only
	 * application/octet-stream, the type of its name's extension.
	 *
	 * @return the MIME type (with the content type's parameters), or null if unknown
	 */
	public static String mimeTypeOf(MimeContent content)
	{
		if (content == null)
			return null;
		String type = content.getContentType();
		String bare = content.getMimeType();
		if (!StringUtils.isEmpty(bare) && !OCTET_STREAM.equalsIgnoreCase(bare))
			return type;

		String name = content.resolveName();
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String byName = dot < 0 ? null : mimeFor(name.substring(dot + 1));
		return byName != null ? byName : (StringUtils.isEmpty(bare) ? null : type);
	}
}
