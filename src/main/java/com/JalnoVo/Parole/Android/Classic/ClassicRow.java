package com.JalnoVo.Parole.Android.Classic;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Android.Widget.ImageFitView;
import com.JalnoVo.Android.Widget.SelfScrollableContainer;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.KnotenExpander;
import com.JalnoVo.Parole.Android.KnotenStatusIndicator;
import com.JalnoVo.Parole.Android.StatusIcons;
import com.JalnoVo.Parole.Node2;

/**
 * Row of the tree list: shows a node (setKnoten) with the open/closed marker when it has children,
 * its icon, its name and its status. A click on the name selects the node in its LazyListView, one
 * on the icon checks or unchecks the row; a click on the marker or the status, and a check, go to
 * the handlers of expandHandlers, statusHandlers and checkHandlers registered on the row or a view
 * above it (ItemListView), which get the node.
 */
public class ClassicRow extends SelfScrollableContainer {
	public static final ItemListView<Node2> expandHandlers = new ItemListView<Node2>();
	public static final ItemListView<Node2> statusHandlers = new ItemListView<Node2>();
	public static final ItemListView<Node2> checkHandlers = new ItemListView<Node2>();

	protected final NameView nameView;
	protected final ImageFitView imageView;
	protected final KnotenExpander expander;
	protected final KnotenStatusIndicator statusIndicator;
	/** Whether the row shows an icon of its own (an icon level above 0). */
	protected boolean hasImage;
	private Node2 knoten;

	private final OnClickListener clicks = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == nameView) onRowClicked();
			else if (v == imageView) toggle();
			else if (knoten != null) (v == expander ? expandHandlers : statusHandlers).matches(v, knoten);
		}
	};

	public ClassicRow(Context context) {
		this(context, null);
	}

	public ClassicRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.classic_row_content, this);
		nameView = findViewById(R.id.cr_name);
		imageView = findViewById(R.id.cr_image);
		expander = findViewById(R.id.cr_expander);
		statusIndicator = findViewById(R.id.cr_status);
		if (getBackground() == null) setBackgroundResource(R.drawable.rows_row_bg);
		nameView.setOnClickListener(clicks);
		imageView.setOnClickListener(clicks);
		expander.setOnClickListener(clicks);
		statusIndicator.setOnClickListener(clicks);
	}

	public Node2 getKnoten() {
		return knoten;
	}

	public void setKnoten(Node2 knoten) {
		this.knoten = knoten;
		refreshAll();
	}

	/** Shows the node anew: name, icon, marker (only for a node with children) and status. */
	public void refreshAll() {
		Node2 k = knoten;
		nameView.setText(k == null ? null : k.getName());
		hasImage = StatusIcons.setIcon(k, imageView);
		// the icon is the check target on every row: one without an icon of its own shows level 0's
		if (!hasImage) imageView.setImageResource(StatusIcons.forLevel(0).imageId);
		boolean parent = k != null && k.getChildren().size() > 0;
		expander.setVisibility(parent ? VISIBLE : INVISIBLE);
		expander.setLevel(parent && k.isExpanded() ? 1 : 0);
		// 1 flagged, 2 changed since saved, 3 both
		int status = k == null ? 0 : (k.isFlagged() ? 1 : 0) | (k.getState() != 0 ? 2 : 0);
		statusIndicator.setStatusLevel(status);
	}

	@Override
	public void refresh(boolean changed) {
		if (changed) refreshAll();
		super.refresh(changed);
	}

	@Override
	public void setChecked(boolean on) {
		super.setChecked(on);
		nameView.setSelectedKnoten(on);
	}

	@Override
	protected void applySelection(boolean on) {
		super.applySelection(on);
		if (knoten != null) checkHandlers.matches(this, knoten);
	}

	/** The name of the node; bold while the node is checked. */
	public static class NameView extends TextView {
		public NameView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setSelectedKnoten(boolean selected) {
			setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}
	}
}
