package com.JalnoVo.Parole.Android.Attach;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import app.serial.ByteSources;
import app.serial.Segment;
import app.serial.SkipSource;
import app.util.FormatUtils;
import app.util.Logger;
import app.util.WrappedException;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.LocalWebService;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.MimeContent;
import com.JalnoVo.Parole.Node2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows one attachment (the RecordPair it is started with) in a WebView, served by the app's local
 * web server, and hands it to another app on request. ActivityShowAnhangDetails (its Details
 * button) shows its name, type and size above it.
 */
public class ActivityShowAnhang extends ParoleActivity {
	private Node2.ChildLink link;
	private AnhangProvider.Attachment shared;
	private File copy;

	/** Whether the name, type and size of the attachment are shown. */
	protected boolean showDetails() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object arg = getArgument();
		link = arg instanceof RecordPair ? ((RecordPair) arg).link : null;
		if (link == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_show_anhang);
		MimeContent content = link.getContent();
		if (content != null && content.getDisplayName() != null) setTitle(content.getDisplayName());

		TextView details = findViewById(R.id.san_details);
		if (showDetails()) {
			Segment data = link.getValue();
			details.setText(getString(R.string.san_details, content == null ? "" : content.resolveName(),
				AttachTypes.mimeTypeOf(content), FormatUtils.formatBytes(data == null ? 0 : data.getLength())));
			details.setVisibility(View.VISIBLE);
		}
		// the plain screen offers the one with the details
		View more = findViewById(R.id.san_btnDetails);
		if (showDetails()) more.setVisibility(View.GONE);
		else more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchActivity(ActivityShowAnhangDetails.class, getArgument());
			}
		});
		findViewById(R.id.san_btnShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});

		LocalWebService web = getLocalWebService();
		String url = web == null ? null : web.resolveUrl(web.getAttachmentUrl(link));
		if (url == null) Toast.makeText(this, R.string.san_noServer, Toast.LENGTH_LONG).show();
		else ((WebView) findViewById(R.id.san_web)).loadUrl(url);
	}

	/** Lets the user choose the app and the form (web link, file, content) to hand the attachment over in. */
	private void share() {
		try {
			if (shared == null) shared = Attachments.share(link);
		} catch (IOException e) {
			Logger.warn("ShowAnhang", "share", e);
			Toast.makeText(this, R.string.san_noData, Toast.LENGTH_LONG).show();
			return;
		}
		final ShareSelectDialog dialog = new ShareSelectDialog(appContext, shared);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				handOver(dialog);
			}
		});
		dialog.show();
	}

	private void handOver(ShareSelectDialog dialog) {
		Intent intent = dialog.buildIntent();
		if (intent == null) return;
		try {
			// the web link needs the entry on the server, the file link the copy in the cache folder
			if (dialog.getKindIndex() == 0) shared.saveToStore();
			else if (dialog.getKindIndex() == 1) writeCopy();
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
		} catch (IOException | ActivityNotFoundException e) {
			Logger.warn("ShowAnhang", "hand over", e);
			Toast.makeText(this, R.string.pa_noViewer, Toast.LENGTH_LONG).show();
		}
	}

	private void writeCopy() throws IOException {
		SkipSource source = link.openSource();
		if (source == null) throw new IOException("attachment data missing");
		File file = shared.cachedFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(ByteSources.readAll(source));
		} catch (WrappedException e) {
			throw new IOException(e);
		}
		copy = file;
	}

	@Override
	protected void onDestroy() {
		if (shared != null) shared.release();
		if (copy != null) copy.delete();
		super.onDestroy();
	}
}
