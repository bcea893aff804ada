/*
 * Draws a shadow along one edge of the view, chosen by position 0 to 3 for top, right, bottom and
 * left. A positive value slides in a gradient strip of thickness size from that edge, fading from
 * the opaque base color at the edge to transparent. A negative value instead draws a drawable over
 * half the clamped amount. The thickness comes from the nearest ScrollEdgeSource ancestor, found
 * once while measuring and re-read whenever a shadow is drawn. Rectangles, gradient and colors are
 * cached behind ready flags, which setters, size changes and drawable-state changes clear.
 */
package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

public class EdgeShadowView extends View {
	public interface ScrollEdgeSource {
		float getScrollEdgeSize();
	}
	public EdgeShadowView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public EdgeShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public EdgeShadowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	private int[] drawableIds;
	private int size;
	private int position;

	private float value;

	private Paint gradientPaint = new Paint();
	private Drawable drawable;
	private RectF shapeRect = new RectF();
	private LinearGradient gradient;
	private boolean shapeReady;
	private Rect drawRect = new Rect();
	private boolean rectReady;
	private boolean colorsReady;
	private ColorStateList baseColors;

	private int startColor;

	private int endColor;

	private ScrollEdgeSource scrollParent;
	private boolean parentSearched;

	/**
	 * Keeps value within -size..size, so movement beyond the strip thickness changes nothing that
	 * is drawn.
	 */
	private float clampToSize(float value) {
		if (value<-size)
			return -size;

		if (value>size)
			return size;

		return value;
	}
	private void updateEdgeSize() {
		if (scrollParent==null)
			return;

		// Rounded to whole pixels; setSize returns early when the size is unchanged, so re-reading
		// it on each draw causes no relayout.
		int size = Math.round(scrollParent.getScrollEdgeSize());

		setSize(size);
	}
	private boolean updateShape() {
		if (shapeReady)
			return true;

		// Example with size 20 and value 8 at the top edge: the strip spans -12 to 8, so only its
		// last 8 pixels show.
		float value = clampToSize(this.value);
		if (value<=0f)
			return false;

		int width = getWidth();
		int height = getHeight();
		if (width<=0||height<=0)
			return false;

		// Only the sides that vary by position are set; the others keep the zeros of the fresh
		// RectF.
		switch (position) {
			case 0: {
				shapeRect.bottom = value;
				shapeRect.top = shapeRect.bottom - size;
				shapeRect.right = width;
				break;
			}
			case 2: {
				shapeRect.top = height - value;
				shapeRect.bottom = shapeRect.top + size;
				shapeRect.right = width;
				break;
			}
			case 1: {
				shapeRect.left = width - value;
				shapeRect.right = shapeRect.left + size;
				shapeRect.bottom = height;
				break;
			}
			case 3: {
				shapeRect.right = value;
				shapeRect.left = shapeRect.right - size;
				shapeRect.bottom = height;
				break;
			}
		}
		shapeReady = true;
		return true;
	}
	private boolean ensureDrawable() {
		updateEdgeSize();
		if (updateRect()==false)
			return false;
		if (drawable!=null)
			return true;

		drawable = getResources().getDrawable(drawableIds[position]);
		return drawable!=null;
	}
	private boolean updateRect() {
		if (rectReady)
			return true;

		// Negated and halved with integer division, so value -15 gives 7 pixels; a positive value
		// ends up non-positive and draws nothing.
		int value = -Math.round(clampToSize(this.value));
		value /= 2;
		if (value<=0)
			return false;

		int width = getWidth();
		int height = getHeight();
		if (width<=0||height<=0)
			return false;

		switch (position) {
			case 0: {
				drawRect.bottom = value;
				drawRect.right = width;
				break;
			}
			case 1: {
				drawRect.left = width - value;
				drawRect.right = width;
				drawRect.bottom = height;
				break;
			}
			case 2: {
				drawRect.top = height - value;
				drawRect.right = width;
				drawRect.bottom = height;
				break;
			}
			case 3: {
				drawRect.right = value;
				drawRect.bottom = height;
				break;
			}
		}
		rectReady = true;
		return true;
	}
	private boolean ensureGradient() {
		updateEdgeSize();
		// A cached gradient is reused until invalidateCache clears it.
		if (this.gradient!=null)
			return true;
		if (updateShape()==false)
			return false;

		updateColors();

		// Side edges run the gradient across the strip's width, and top and bottom edges run it
		// across its height.
		if (isVertical()) {
			gradient = new LinearGradient(shapeRect.left, 0, shapeRect.right, 0,
					startColor, endColor, Shader.TileMode.CLAMP);
		}
		else
			gradient = new LinearGradient(0, shapeRect.top, 0, shapeRect.bottom,
					startColor, endColor, Shader.TileMode.CLAMP);

		gradientPaint.setShader(gradient);
		return true;
	}
	private void findParentEdge() {
		if (parentSearched)
			return;
		// Set before the walk, so a view with no ScrollEdgeSource ancestor is not searched again.
		parentSearched = true;

		ViewParent parent = getParent();
		while (parent!=null) {
			if (parent instanceof ScrollEdgeSource) {
				scrollParent = (ScrollEdgeSource)parent;
				return;
			}
			parent = parent.getParent();
		}
	}
	private int getBaseColor() {
		if (baseColors==null)
			return Color.BLACK;

		// Falls back to black when no color list is set or the list has no entry for the current
		// state.
		return baseColors.getColorForState(getDrawableState(), Color.BLACK);
	}
	private void invalidateCache() {
		this.gradient = null;
		this.shapeReady = false;
		this.rectReady = false;
	}
	/**
	 * Sets alpha to full and keeps the RGB bits.
	 */
	private static int toOpaque(int color) {
		return color | 0xff000000;
	}
	private void updateColors() {
		if (colorsReady)
			return;

		colorsReady = true;

		int base = getBaseColor();

		// Top and left gradients start opaque and right and bottom ones end opaque, so the opaque
		// side always lies at the view's border.
		if (position==0||position==3) {
			startColor = toOpaque(base);
			endColor = stripAlpha(base);
		} else {
			startColor = stripAlpha(base);
			endColor = toOpaque(base);
		}
	}
	public int getPosition() {
		return position;
	}
	public int getSize() {
		return size;
	}
	public float getValue() {
		return value;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// A new drawable state may pick a different base color from baseColors.
		colorsReady = false;
		return super.onCreateDrawableState(extraSpace);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A value of zero draws nothing.
		if (value<0f)
			drawDrawable(canvas);
		else if (value>0f)
			drawGradient(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		findParentEdge();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// The strip thickness fixes the width for side edges and the height for top and bottom
		// edges.
		if (isVertical())
			width = size;
		else
			height = size;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}



	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both cached rectangles depend on width and height.
		invalidateCache();
		requestLayout();
		invalidate();
	}
	public void setPosition(int position)
	{
		// Folds any int into 0..3.
		if (position<0)
			position = 3-(-position)%4;
		else
			position %= 4;
		if (this.position==position)
			return;

		this.position = position;
		colorsReady = false;

		// Fresh rectangles, so sides set for the previous position do not carry over into the new
		// one.
		this.shapeRect = new RectF();
		this.drawRect = new Rect();
		this.drawable = null;
		invalidateCache();
	}
	public void setSize(int size) {
		if (size==this.size) return;

		// Negative sizes are stored as 0.
		this.size = Math.max(0, size);

		invalidateCache();
		requestLayout();
		invalidate();
	}

	public void setValue(float value) {
		if (value==this.value) return;
		// Redraws only when the clamped value moves: with size 20, going from 30 to 40 stores 40
		// but draws the same strip.
		boolean changed = clampToSize(this.value) != clampToSize(value);

		this.value = value;
		if (changed==false)
			return;

		invalidateCache();
		invalidate();
	}
	private void drawDrawable(Canvas canvas) {
		if (ensureDrawable()) {
			drawable.setBounds(drawRect);
			drawable.draw(canvas);
		}
	}

	public boolean isVertical() {
		return position == 3 || position == 1;
	}

	private void drawGradient(Canvas canvas) {
		if (ensureGradient()) {
			canvas.drawRect(shapeRect, gradientPaint);
		}
	}

	/**
	 * Clears alpha to zero and keeps the RGB bits, giving the transparent end of the gradient.
	 */
	private static int stripAlpha(int color) {
		return color & 0xffffff;
	}
}
