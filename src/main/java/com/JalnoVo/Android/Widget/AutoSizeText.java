package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that shrinks its text, down to half the size it was given, so the widest line fits
 * the width it gets; a shorter text grows back to the given size.
 */
public class AutoSizeText extends TextView {
	private float maxTextSize;
	private boolean fitting;

	public AutoSizeText(Context context) {
		this(context, null);
	}

	public AutoSizeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// A size set from outside is the new upper bound; the sizes fitText sets are not.
		if (!fitting) {
			maxTextSize = getTextSize();
			fitText(getWidth());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
			fitText(MeasureSpec.getSize(widthMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// A view of fixed width is not measured again for a new text, so it is fitted here.
		fitText(getWidth());
	}

	private void fitText(int viewWidth) {
		// Runs from TextView's constructor too, before maxTextSize is known.
		if (maxTextSize <= 0) return;
		int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (available <= 0) return;

		TextPaint paint = new TextPaint(getPaint());
		float minSize = Math.max(1f, maxTextSize / 2);
		float size = maxTextSize;
		paint.setTextSize(size);
		float width = widestLine(paint);
		if (width > available) {
			// The width grows about linearly with the size; the loop corrects the rounding.
			size = Math.max(minSize, (float) Math.floor(size * available / width));
			paint.setTextSize(size);
			while ((size > minSize) && (widestLine(paint) > available)) {
				size = Math.max(minSize, size - 1);
				paint.setTextSize(size);
			}
		}

		if (size == getTextSize()) return;
		fitting = true;
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		fitting = false;
	}

	private float widestLine(TextPaint paint) {
		CharSequence text = getTransformationMethod() == null ? getText()
				: getTransformationMethod().getTransformation(getText(), this);
		float widest = 0;
		int start = 0;
		int length = text.length();
		while (start <= length) {
			int end = start;
			while ((end < length) && (text.charAt(end) != '\n')) end++;
			widest = Math.max(widest, paint.measureText(text, start, end));
			start = end + 1;
		}
		return widest;
	}
}
