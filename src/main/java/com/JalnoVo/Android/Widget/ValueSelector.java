package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.JalnoVo.DataSafe.R;

/**
 * Slider for a value (the "Soll") between android:min and android:max of its layout tag (0 and 1
 * by default), in steps of android:stepSize (0: any value). Above the knob it shows the value's
 * hint, and along the track an actual value (the "Ist", e.g. the time a password has left), fixed
 * or asked again and again from an IstValueProvider.
 */
public class ValueSelector extends View {
	// Sorted by attribute id, as obtainStyledAttributes needs.
	private static final int[] ATTRS = { android.R.attr.max, android.R.attr.stepSize, android.R.attr.min };

	public interface HintProvider {
		String getHint(float value);
	}

	public interface IstValueProvider {
		IstValue getIstValue();
	}

	public interface OnValueSelectorChangeListener {
		/**
		 * @param valid false while the value is being dragged, true once it is set
		 * @param firstCall true for the call that setOnValueSelectorChangeListener makes
		 */
		void onValueChanged(ValueSelector valueSelect, float value, boolean valid, boolean firstCall);
	}

	/** An actual value: asked again after refreshMillis (0: not again), shown as a warning if so. */
	public static class IstValue {
		public final float value;
		public final int refreshMillis;
		public final boolean warning;

		public IstValue(float value, int refreshMillis, boolean warning) {
			this.value = value;
			this.refreshMillis = refreshMillis;
			this.warning = warning;
		}
	}

	private final float min;
	private final float max;
	private final float step;
	private float value;
	private float istValue;
	private boolean istWarning;
	private IstValueProvider istProvider;
	private HintProvider hintProvider;
	private OnValueSelectorChangeListener changeListener;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint istPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final float knobRadius;
	private final float gap;

	private final Runnable istRefresh = new Runnable() {
		@Override
		public void run() {
			refreshIst();
		}
	};

	public ValueSelector(Context context) {
		this(context, null);
	}

	public ValueSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		float top = a.getFloat(0, 1f);
		step = Math.max(0f, a.getFloat(1, 0f));
		min = a.getFloat(2, 0f);
		max = Math.max(top, min);
		a.recycle();
		value = min;
		istValue = min;

		float density = getResources().getDisplayMetrics().density;
		knobRadius = 10 * density;
		gap = 4 * density;
		trackPaint.setColor(context.getColor(R.color.kit_widgets_valueSelector_track));
		trackPaint.setStrokeWidth(3 * density);
		trackPaint.setStrokeCap(Paint.Cap.ROUND);
		istPaint.setStrokeWidth(6 * density);
		istPaint.setStrokeCap(Paint.Cap.ROUND);
		knobPaint.setColor(context.getColor(R.color.kit_widgets_valueSelector_value));
		textPaint.setColor(knobPaint.getColor());
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		changeValue(value, true);
	}

	public void setHintProvider(HintProvider provider) {
		hintProvider = provider;
		invalidate();
	}

	public void setOnValueSelectorChangeListener(OnValueSelectorChangeListener listener) {
		changeListener = listener;
		if (listener != null) listener.onValueChanged(this, value, true, true);
	}

	/** Shows a fixed actual value; a provider set before is no longer asked. */
	public void setIstValue(float value) {
		istProvider = null;
		removeCallbacks(istRefresh);
		istValue = value;
		istWarning = false;
		invalidate();
	}

	public void setIstValueProvider(IstValueProvider provider) {
		istProvider = provider;
		refreshIst();
	}

	private void refreshIst() {
		removeCallbacks(istRefresh);
		if (istProvider == null) return;
		IstValue ist = istProvider.getIstValue();
		if (ist == null) return;
		istValue = ist.value;
		istWarning = ist.warning;
		invalidate();
		if (ist.refreshMillis > 0) postDelayed(istRefresh, ist.refreshMillis);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshIst();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(istRefresh);
		super.onDetachedFromWindow();
	}

	private void changeValue(float newValue, boolean valid) {
		newValue = Math.max(min, Math.min(max, newValue));
		if (step > 0) newValue = Math.min(max, min + Math.round((newValue - min) / step) * step);
		if (newValue == value) return;
		value = newValue;
		invalidate();
		if (changeListener != null) changeListener.onValueChanged(this, value, valid, false);
	}

	private String hintText() {
		if (hintProvider != null) return hintProvider.getHint(value);
		if ((step > 0) && (step == Math.round(step))) return Integer.toString(Math.round(value));
		return String.format("%.2f", value);
	}

	private float trackLeft() {
		return getPaddingLeft() + knobRadius;
	}

	private float trackRight() {
		return getWidth() - getPaddingRight() - knobRadius;
	}

	private float xOf(float v) {
		if (max <= min) return trackLeft();
		float ratio = Math.max(0f, Math.min(1f, (v - min) / (max - min)));
		return trackLeft() + ratio * (trackRight() - trackLeft());
	}

	private float valueAt(float x) {
		float width = trackRight() - trackLeft();
		if (width <= 0) return value;
		return min + (x - trackLeft()) / width * (max - min);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int height = (int) Math.ceil(getPaddingTop() + (fm.descent - fm.ascent) + gap + 2 * knobRadius
				+ getPaddingBottom());
		int width = (int) Math.ceil(getPaddingLeft() + 16 * knobRadius + getPaddingRight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textBase = getPaddingTop() - fm.ascent;
		float trackY = getPaddingTop() + (fm.descent - fm.ascent) + gap + knobRadius;

		canvas.drawLine(trackLeft(), trackY, trackRight(), trackY, trackPaint);
		if (istValue > min) {
			istPaint.setColor(getContext().getColor(istWarning
					? R.color.kit_widgets_valueSelector_istWarning : R.color.kit_widgets_valueSelector_ist));
			canvas.drawLine(trackLeft(), trackY, xOf(istValue), trackY, istPaint);
		}

		float x = xOf(value);
		knobPaint.setAlpha(isEnabled() ? 255 : 96);
		canvas.drawCircle(x, trackY, knobRadius, knobPaint);

		String hint = hintText();
		if (hint != null) {
			// The hint stays above the knob, but inside the view.
			float half = textPaint.measureText(hint) / 2;
			float textX = Math.max(getPaddingLeft() + half, Math.min(getWidth() - getPaddingRight() - half, x));
			canvas.drawText(hint, textX, textBase, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				setPressed(true);
				changeValue(valueAt(event.getX()), false);
				return true;
			case MotionEvent.ACTION_MOVE:
				changeValue(valueAt(event.getX()), false);
				return true;
			case MotionEvent.ACTION_UP:
				changeValue(valueAt(event.getX()), false);
				performClick();
				// fall through: the value the finger left is the one set
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				getParent().requestDisallowInterceptTouchEvent(false);
				if (changeListener != null) changeListener.onValueChanged(this, value, true, false);
				return true;
		}
		return super.onTouchEvent(event);
	}
}
