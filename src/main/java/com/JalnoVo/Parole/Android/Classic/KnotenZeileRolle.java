package com.JalnoVo.Parole.Android.Classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppEvents;
import com.JalnoVo.Parole.Android.ClassicRequest;
import com.JalnoVo.Parole.Node2;

/**
 * Row of the roles list (ActivityRollen): the role's title, the node in the role and whether the
 * screen's node (knoten) stands in it. A click on the title opens the role's node as a tree
 * (AppEvents.classicRequested), one on the node's name goes to that node (AppEvents.knotenSelected);
 * with editable set the check box puts knoten in the role or takes it out.
 */
public class KnotenZeileRolle extends LinearLayout {
	/** Whether the roles may be changed. */
	public boolean editable;
	/** The node the roles are shown for, null for none. */
	public Node2 knoten;

	private KnotenInRolle item;
	private TextView titleView, knotenView;
	private CheckBox hatView;

	private final OnClickListener clicks = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Node2 inRolle = item == null ? null : item.getKnoten();
			if (v == hatView) {
				item.setKnoten(hatView.isChecked() ? knoten : null);
				refresh();
			}
			else if (inRolle == null) return;
			else if (v == titleView) AppEvents.classicRequested.matches(v, new ClassicRequest(inRolle, item.rolle));
			else AppEvents.knotenSelected.matches(v, inRolle);
		}
	};

	public KnotenZeileRolle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = findViewById(R.id.kzr_title);
		knotenView = findViewById(R.id.kzr_knoten);
		hatView = findViewById(R.id.kzr_hat);
		titleView.setOnClickListener(clicks);
		knotenView.setOnClickListener(clicks);
		hatView.setOnClickListener(clicks);
	}

	public KnotenInRolle getKnotenInRolle() {
		return item;
	}

	public void setKnotenInRolle(KnotenInRolle item) {
		this.item = item;
		refresh();
	}

	/** Shows the role anew: its title, its node, and the check box for knoten. */
	public void refresh() {
		Node2 inRolle = item == null ? null : item.getKnoten();
		if (item == null) titleView.setText(null);
		else titleView.setText(item.titleRes);
		knotenView.setText(inRolle == null ? getContext().getString(R.string.kzr_leer) : inRolle.getName());
		hatView.setVisibility(knoten == null || item == null ? GONE : VISIBLE);
		hatView.setChecked(knoten != null && inRolle == knoten);
		hatView.setEnabled(editable);
	}
}
