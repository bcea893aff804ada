package com.JalnoVo.Parole.Android;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that tells when it is on screen: the Runnable given to setOnAllDone runs once, posted
 * after the view's first draw (or at once when the view was drawn before). The info bar's first
 * text block holds one (ib_loader), so the tip pages start loading once the bar shows.
 */
public class DrawInformerView extends View {
	private Runnable onAllDone;
	private boolean drawn;

	public DrawInformerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAllDone(Runnable onAllDone) {
		this.onAllDone = onAllDone;
		if (drawn) inform();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawn) return;
		drawn = true;
		inform();
	}

	private void inform() {
		Runnable done = onAllDone;
		onAllDone = null;
		if (done != null) post(done);
	}
}
