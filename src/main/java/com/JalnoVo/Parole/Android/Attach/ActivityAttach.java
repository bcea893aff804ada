package com.JalnoVo.Parole.Android.Attach;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.StringUtils;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.MediaType;
import com.JalnoVo.Parole.MimeContent;
import com.JalnoVo.Parole.Node2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Attaches a file to the node it is started on: one the user picks (read through the
 * ContentResolver) or one downloaded from a URL. A web page is not attached as it is: the user
 * chooses among its links in ActivitySelectUrl (its videos only, where it holds some), one video is
 * taken at once. The data goes encrypted into the open safe, which is saved.
 */
public class ActivityAttach extends ParoleActivity {
	/** Request code of the file choice. */
	public static final int REQUEST_FILE = 1;
	/** Request code of the link choice in ActivitySelectUrl. */
	public static final int REQUEST_LINK = 2;

	/** The links of a web page: href of a and src of the media tags. */
	private static final Pattern LINK = Pattern.compile(
		"<\\s*(a|video|source|audio|img|embed)\\b[^>]*?\\b(?:href|src)\\s*=\\s*[\"']([^\"'#]+)", Pattern.CASE_INSENSITIVE);

	private Node2 node;
	private EditText urlField;
	private TextView status;
	private View fileButton;
	private View urlButton;
	private boolean busy;
	/** The page the links chosen in ActivitySelectUrl come from. */
	private String referer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		node = restoreKnoten(savedInstanceState);
		setContentView(R.layout.activity_attach);
		((TextView) findViewById(R.id.aa_node)).setText(node == null ? "" : node.getName());
		status = findViewById(R.id.aa_status);
		urlField = findViewById(R.id.aa_url);
		fileButton = findViewById(R.id.aa_btnFile);
		fileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickFile();
			}
		});
		urlButton = findViewById(R.id.aa_btnUrl);
		urlButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = urlField.getText().toString().trim();
				if (!url.isEmpty()) download(url.contains("://") ? url : "http://" + url, true);
			}
		});
		showState(null);
	}

	/** Enables the buttons while attachments can be added and nothing is loading; shows text below. */
	private void showState(CharSequence text) {
		boolean available = node != null && Attachments.isAvailable(true);
		fileButton.setEnabled(available && !busy);
		urlButton.setEnabled(available && !busy);
		if (text == null && !available) text = getText(R.string.aa_notAvailable);
		if (text == null && busy) text = getText(R.string.aa_loading);
		status.setText(text);
	}

	private void pickFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		try {
			startActivityForResult(intent, REQUEST_FILE);
		} catch (ActivityNotFoundException e) {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			try {
				startActivityForResult(intent, REQUEST_FILE);
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(this, R.string.pa_noViewer, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = data == null ? null : data.getData();
		if (uri == null) return;
		if (requestCode == REQUEST_FILE && resultCode == RESULT_OK) {
			readFile(uri);
		} else if (requestCode == REQUEST_LINK) {
			// ActivitySelectUrl: 1 the link's content, 3 the video it is, 2 the page it leads to
			if (resultCode == 1 || resultCode == 3) download(uri.toString(), false);
			else if (resultCode == 2) download(uri.toString(), true);
		}
	}

	/** What a file or a download gave: the data with its name and type, and for a page its links. */
	private static class Loaded {
		String name;
		String type;
		byte[] data;
		String page;
		ArrayList<String> links;
		ArrayList<String> videos;
	}

	/** A step that runs in the background and gives what it loaded. */
	private interface Loader {
		Loaded load() throws Exception;
	}

	/** Runs loader in the background, then attaches or shows the links of what it loaded. */
	private void run(final Loader loader) {
		busy = true;
		showState(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Loaded result = null;
				Exception error = null;
				try {
					result = loader.load();
				} catch (Exception e) {
					Logger.warn("ActivityAttach", "load", e);
					error = e;
				}
				final Loaded done = result;
				final Exception failed = error;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						busy = false;
						if (isFinishing()) return;
						if (done == null) showState(getString(R.string.aa_failed, String.valueOf(failed.getLocalizedMessage())));
						else if (done.links != null) chooseLink(done);
						else attach(done);
					}
				});
			}
		}).start();
	}

	private void readFile(final Uri uri) {
		run(new Loader() {
			@Override
			public Loaded load() throws IOException {
				ContentResolver resolver = getContentResolver();
				Loaded file = new Loaded();
				file.name = displayName(uri);
				file.type = typeOf(resolver.getType(uri), file.name);
				InputStream in = resolver.openInputStream(uri);
				if (in == null) throw new IOException("no data: " + uri);
				try {
					file.data = readAll(in);
				} finally {
					in.close();
				}
				return file;
			}
		});
	}

	/** The name the provider gives the file, else the last part of its path. */
	private String displayName(Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			try (Cursor c = getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
				if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getString(0);
			} catch (RuntimeException e) {
				Logger.warn("ActivityAttach", "name of " + uri, e);
			}
		}
		String name = uri.getLastPathSegment();
		return StringUtils.isEmpty(name) ? getString(R.string.aa_unnamed) : name;
	}

	/** The given type, or where it is missing or only octet-stream, the type of the name's extension. */
	private static String typeOf(String type, String name) {
		String t = AttachTypes.mimeTypeOf(new MimeContent(type, 0, null, name, -1, null));
		return t == null ? "application/octet-stream" : t;
	}

	/**
	 * Downloads url; asPage: a web page gives its links to choose from, else its data is attached
	 * whatever it is.
	 */
	private void download(final String url, final boolean asPage) {
		final String from = referer;
		run(new Loader() {
			@Override
			public Loaded load() throws Exception {
				Download d = new Download(Uri.parse(url));
				d.userAgent = AppSettings2.current.userAgent.get();
				if (StringUtils.isEmpty(d.userAgent)) d.userAgent = null;
				d.referer = asPage ? null : from;
				d.withCookies();
				d.download();
				return d.result(asPage);
			}
		});
	}

	/** One video is taken at once; otherwise the user chooses among the videos, else the links. */
	private void chooseLink(Loaded page) {
		referer = page.page;
		if (page.videos.size() == 1) {
			download(page.videos.get(0), false);
		} else if (page.videos.size() > 1) {
			selectUrl(page.videos, 1);
		} else {
			page.links.add(0, page.page);
			selectUrl(page.links, 0);
		}
	}

	private void selectUrl(ArrayList<String> urls, int lateFilter) {
		ActivitySelectUrl.SelectUrlParams params = new ActivitySelectUrl.SelectUrlParams();
		params.urls.set(urls.toArray(new String[0]));
		params.referer.set(referer);
		params.lateFilter.set(lateFilter);
		Intent intent = new Intent(this, ActivitySelectUrl.class);
		params.writeIntent(intent);
		startActivityForResult(intent, REQUEST_LINK);
		showState(null);
	}

	private void attach(Loaded loaded) {
		if (!Attachments.add(node, loaded.name, loaded.type, loaded.data)) {
			showState(getString(R.string.aa_failed, loaded.name));
			return;
		}
		Toast.makeText(this, getString(R.string.aa_attached, loaded.name), Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		for (int n; (n = in.read(buffer)) >= 0;) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/** One download: the body with its type, and the links of a web page. */
	private static class Download extends HttpDownloader {
		private byte[] data;
		private String type;

		Download(Uri uri) {
			super(uri);
		}

		@Override
		protected void readResponse(HttpURLConnection cn, InputStream in) throws IOException {
			type = cn.getContentType();
			data = readAll(in);
		}

		Loaded result(boolean asPage) throws IOException {
			URL url = finalUrl != null ? finalUrl : sourceUrl;
			Loaded loaded = new Loaded();
			loaded.page = url.toString();
			loaded.data = data;
			loaded.name = nameOf(Uri.parse(loaded.page));
			loaded.type = typeOf(type, loaded.name);
			if (asPage && "text/html".equalsIgnoreCase(MimeContent.stripParams(loaded.type))) findLinks(loaded, url);
			return loaded;
		}

		/** The last part of the path (with the extension of type where it has none), else the host. */
		private String nameOf(Uri uri) {
			String name = uri.getLastPathSegment();
			if (StringUtils.isEmpty(name)) name = uri.getHost();
			String ext = AttachTypes.extensionFor(type);
			if (name != null && name.indexOf('.') < 0 && ext != null) name += "." + ext;
			return name;
		}

		private void findLinks(Loaded page, URL base) {
			String charset = new MimeContent(type, 0, null).getCharset();
			String html = new String(data, charset != null && Charset.isSupported(charset) ? Charset.forName(charset) : StandardCharsets.UTF_8);
			LinkedHashSet<String> links = new LinkedHashSet<String>();
			LinkedHashSet<String> videos = new LinkedHashSet<String>();
			Matcher m = LINK.matcher(html);
			while (m.find()) {
				String link;
				try {
					link = new URL(base, m.group(2).trim().replace("&amp;", "&")).toString();
				} catch (IOException e) {
					continue;
				}
				if (!link.startsWith("http://") && !link.startsWith("https://") || link.equals(page.page)) continue;
				links.add(link);
				String path = Uri.parse(link).getLastPathSegment();
				int dot = path == null ? -1 : path.lastIndexOf('.');
				if (m.group(1).equalsIgnoreCase("video")
					|| dot >= 0 && AttachFileTypes.typeOfExtension(path.substring(dot + 1)) == MediaType.Video)
					videos.add(link);
			}
			page.links = new ArrayList<String>(links);
			page.videos = new ArrayList<String>(videos);
		}
	}
}
