/*
 * Fragment showing the attachments of one node in a grid through AvatarIcon, with an attach button
 * and an empty placeholder that both open the attachment activity for that node. onCreateView must
 * run before setNode, which binds the lock to the node, loads the adapter and updates the empty
 * state. The lock hides the button and placeholder while locked, and an optional Checkable is kept
 * checked whenever attachments exist.
 */
package com.JalnoVo.Parole.Android.Classic;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.JalnoVo.Android.Widget.BarButton;
import com.JalnoVo.Android.Widget.GridPanel;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ListCodec;
import com.JalnoVo.Parole.Android.Attach.ActivityAttach;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Node2;

public class KnotenAttachedView extends Fragment {
	private View rootView;
	private GridPanel attachmentGrid;
	private BarButton attachButton;
	private AvatarIcon attachmentAdapter;
	private View emptyView;

	private Node2 attachedNode;
	private Checkable checkTarget;

	/**
	 * Uses all three views, so it must not fire before onCreateView has assigned them.
	 */
	private ListCodec lock = new ListCodec(false) {
		@Override
		public void onChanged(boolean locked) {
			attachmentAdapter.setLocked(locked);
			attachButton.setVisibility(locked ? View.GONE : View.VISIBLE);
			emptyView.setVisibility(attachmentAdapter.isEmpty() && !locked ? View.VISIBLE : View.GONE);
		}
	};

	public KnotenAttachedView() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.knoten_attached_view, container, false);
		attachButton = rootView.findViewById(R.id.kav_btnAttach);
		attachButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAttachments();
			}
		});
		attachmentGrid = rootView.findViewById(R.id.kav_attachList);
		attachmentAdapter = new AvatarIcon(attachmentGrid, inflater);
		emptyView = rootView.findViewById(R.id.kav_noAttachment);
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAttachments();
			}
		});
		return rootView;
	}

	private void updateEmptyState() {
		// The placeholder shows only when there are no attachments and editing is unlocked.
		emptyView.setVisibility(attachmentAdapter.isEmpty() && !lock.active ? View.VISIBLE : View.GONE);
		if (checkTarget != null) {
			checkTarget.setChecked(!attachmentAdapter.isEmpty());
		}
	}

	private void openAttachments() {
		// Without a node, taps on the button or placeholder do nothing.
		if (attachedNode == null) {
			return;
		}
		ParoleActivity.openKnoten(attachButton.getContext(), ActivityAttach.class, attachedNode);
	}

	public void setNode(Node2 node) {
		this.attachedNode = node;
		lock.bind(attachedNode);
		attachmentAdapter.setNode(node);
		// Runs after the adapter has the new node, so the placeholder and check target reflect
		// that node's attachments.
		updateEmptyState();

	}

	public void refresh() {
		attachmentAdapter.reload();
		updateEmptyState();
	}

	public void setCheckTarget(Checkable checkTarget) {
		this.checkTarget = checkTarget;
	}

}
