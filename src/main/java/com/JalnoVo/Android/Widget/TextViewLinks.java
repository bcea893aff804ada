package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text view whose links (<a href> of a string resource, or those android:autoLink finds) can be
 * clicked; a click goes to the OnLinkClickListener first, e.g. for links of an own scheme such as
 * "pgp:Show", and opens the link as usual when the listener does not take it.
 */
public class TextViewLinks extends TextView {

	public interface OnLinkClickListener {
		/** @return true when the link was handled. */
		boolean onLinkClick(Uri uri);
	}

	private OnLinkClickListener linkListener;

	public TextViewLinks(Context context) {
		this(context, null);
	}

	public TextViewLinks(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setOnLinkClickListener(OnLinkClickListener listener) {
		linkListener = listener;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, (type == BufferType.EDITABLE) ? type : BufferType.SPANNABLE);

		// The links of the text (and those autoLink added) are swapped for spans that ask the
		// listener first.
		CharSequence shown = getText();
		if (!(shown instanceof Spannable)) return;
		Spannable spannable = (Spannable) shown;
		for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
			if (span instanceof LinkSpan) continue;
			int start = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			int flags = spannable.getSpanFlags(span);
			spannable.removeSpan(span);
			spannable.setSpan(new LinkSpan(span.getURL()), start, end, flags);
		}
	}

	private class LinkSpan extends URLSpan {
		LinkSpan(String url) {
			super(url);
		}

		@Override
		public void onClick(View widget) {
			OnLinkClickListener listener = linkListener;
			if ((listener != null) && listener.onLinkClick(Uri.parse(getURL()))) return;
			super.onClick(widget);
		}
	}
}
