package com.JalnoVo.Parole.Android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.list.PlainList;

import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.TreeBrowser;
import com.JalnoVo.Parole.Android.Classic.ClassicRow;
import com.JalnoVo.Parole.Android.Setup.SetupConfig;

import java.io.File;

/**
 * The app's main screen (the launcher): the tree of the open safe, from its root down to the
 * current node and the nodes under it, as the model's TreeBrowser walks it. A tap on a node makes
 * it the current one. Without an open safe it shows the main menu; on the first run (no safe yet)
 * it sends the user to the setup, else it opens the safe open last.
 */
public class ActivityClassic extends ParoleActivity {

	/** The node whose children the list shows. */
	Node2 currentNode;
	/** The list of the tree's nodes. */
	LazyListView mainView;
	private TextView emptyView;
	private TreeBrowser browser;
	private final NodeAdapter adapter = new NodeAdapter();
	private PlainList<Node2> noNodes;

	/** A row a node. */
	private static class NodeAdapter extends LazyListAdapter<Node2, ClassicRow> {
		@Override
		protected Node2 getItemFromView(ClassicRow view) {
			return view.getKnoten();
		}

		@Override
		protected void bindItem(ClassicRow view, Node2 value) {
			view.setKnoten(value);
		}

		@Override
		protected int getLayoutId(Node2 value) {
			return R.layout.classic_row;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classic);
		mainView = findViewById(R.id.ac_nodeList);
		emptyView = findViewById(R.id.ac_empty);
		mainView.setItems(adapter);
		mainView.setSelector(mainView.new Selector() {
			@Override
			public boolean onSelect(Object item) {
				return item instanceof Node2 && showNode((Node2) item, true);
			}
		});
		if (!hasDocument()) openStartDocument();
		showDocument();
	}

	/**
	 * Opens the safe open last; on the first run (no safe yet) the setup makes one.
	 */
	private void openStartDocument() {
		String last = AppSettings.current.lastFile.get();
		if (last != null && new File(last).isFile()) {
			AppSettings.instance.openFile(last, null, 0, false, false);
		} else if (SetupConfig.instance.firstActivity != null) {
			startActivity(new Intent(this, SetupConfig.instance.firstActivity));
		}
	}

	@Override
	protected boolean requiresUnlock() {
		return true;
	}

	@Override
	public void refresh() {
		super.refresh();
		showDocument();
	}

	/** Shows the open safe's tree, or the main menu when no safe is open. */
	private void showDocument() {
		boolean shown = hasDocument() && !document.license.isLocked();
		if (browser != null && (!shown || browser.getOwner() != document)) {
			browser.close();
			browser = null;
		}
		if (shown && browser == null) {
			if (currentNode == null) currentNode = document.getCurrentNode();
			browser = new TreeBrowser(document, currentNode);
			adapter.setSource(browser.items);
			browser.restart();
		}
		// a list is bound once: an empty one of its own each time the tree goes
		if (!shown && adapter.getSource() != noNodes) adapter.setSource(noNodes = new PlainList<Node2>());
		mainView.setVisibility(shown ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(shown ? View.GONE : View.VISIBLE);
		emptyView.setText(!hasDocument() ? R.string.ac_noDocument : R.string.ac_locked);
		if (!hasDocument()) getPanel().show();
	}

	/**
	 * Makes node the current one: the list shows the tree down to it and its children. False when
	 * there is no such node.
	 */
	public boolean showNode(Node2 node, boolean select) {
		if (node == null || browser == null) return false;
		currentNode = node;
		if (select) document.select(node);
		browser.setSelected(node);
		return true;
	}

	@Override
	public void onBackPressed() {
		Node2 parent = currentNode == null ? null : currentNode.getParent();
		if (!getPanel().isShown() && parent != null && browser != null) showNode(parent, true);
		else super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (browser != null) browser.close();
		super.onDestroy();
	}
}
