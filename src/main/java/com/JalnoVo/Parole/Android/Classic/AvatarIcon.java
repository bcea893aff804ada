package com.JalnoVo.Parole.Android.Classic;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.list.PlainList;

import com.JalnoVo.Android.Widget.GridPanel;
import com.JalnoVo.Android.Widget.LazyItemsAdapter;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppEvents;
import com.JalnoVo.Parole.Android.Attach.ActivityShowAnhang;
import com.JalnoVo.Parole.Android.Attach.AnhangThumb;
import com.JalnoVo.Parole.Android.Attach.RecordPair;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.MimeContent;
import com.JalnoVo.Parole.Node2;

/**
 * The attachments of a node as icons with their names in a GridPanel; a click shows the
 * attachment. While locked (the safe cannot be read) the icons cannot be clicked.
 */
public class AvatarIcon extends LazyItemsAdapter<Node2.ChildLink, View> {
	private final GridPanel grid;
	private final LayoutInflater inflater;
	private final PlainList<Node2.ChildLink> links = new PlainList<Node2.ChildLink>();
	private Node2 node;
	private boolean locked;

	public AvatarIcon(GridPanel grid, LayoutInflater inflater) {
		this.grid = grid;
		this.inflater = inflater;
		setSource(links);
		grid.setAdapter(this);
	}

	/** Shows the attachments of node. */
	public void setNode(Node2 node) {
		this.node = node;
		reload();
	}

	/** Reads the node's attachments anew. */
	public void reload() {
		links.clear();
		if (node == null) return;
		for (Node2.ChildLink link : node.getLinks())
			if (link.isActive()) links.add(link);
	}

	public boolean isEmpty() {
		return links.isEmpty();
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		grid.refresh(false);
	}

	@Override
	protected View createView(Node2.ChildLink link) {
		return inflater.inflate(getLayoutId(link), grid, false);
	}

	@Override
	protected int getLayoutId(Node2.ChildLink link) {
		return R.layout.knoten_attached_item;
	}

	@Override
	protected void bindItem(View view, final Node2.ChildLink link) {
		MimeContent content = link.getContent();
		((ImageView) view.findViewById(R.id.kai_icon)).setImageResource(
			AnhangThumb.iconFor(content == null ? null : content.getKind()));
		String name = content == null ? null : content.getDisplayName();
		((TextView) view.findViewById(R.id.kai_name)).setText(name == null ? "" : name);
		view.setEnabled(!locked);
		view.setAlpha(locked ? 0.5f : 1f);
		view.setOnClickListener(locked ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the screen's handler opens it (the tree screen's AttachmentOpenHandler), else it opens here
				RecordPair pair = new RecordPair(node, link);
				if (!AppEvents.attachmentOpened.matches(v, pair))
					ParoleActivity.start(v.getContext(), ActivityShowAnhang.class, pair);
			}
		});
	}
}
