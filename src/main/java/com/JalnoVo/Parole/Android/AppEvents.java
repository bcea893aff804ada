package com.JalnoVo.Parole.Android;

import android.net.Uri;
import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.ArticleData;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.Android.Attach.RecordPair;

/**
 * The app's event sources. Each carries one kind of event from the view where it happens
 * (matches(view, item)) to the handler registered on that view, on a view above it or on its
 * screen.
 */
public class AppEvents {
	/** A role's node is to be shown as a tree (ActivityRollen opens ActivityClassic with it). */
	public static final ItemListView<ClassicRequest> classicRequested = new ItemListView<ClassicRequest>();
	/** A node was chosen in a list. */
	public static final ItemListView<Node2> knotenSelected = new ItemListView<Node2>();
	/** A link was tapped in a view. */
	public static final ItemListView<Uri> linkEvents = new ItemListView<Uri>();
	/** The receivers of a mail are to be shown. */
	public static final ItemListView<ArticleData> receiversHandlers = new ItemListView<ArticleData>();
	/** A mail identity shown in a message was chosen. */
	public static final ItemListView<MailIdentity> easyKnotenHandlers = new ItemListView<MailIdentity>();
	/** A mail identity was chosen in a list or tree. */
	public static final ItemListView<MailIdentity> identityListView = new ItemListView<MailIdentity>();
	/** The tree screen's commands on its current node: a handler on each command's button. */
	public static final ItemListView<Node2> knotenCommands = new ItemListView<Node2>();
	/** A node is to be shared with another app. */
	public static final ItemListView<Node2> shareRequested = new ItemListView<Node2>();
	/** The text of a search bar: submitted, typed or cleared. */
	public static final ItemListView<String> searchEvents = new ItemListView<String>();
	/** The tree screen's commands that take no node: refresh, recheck, reset, unlock, unselect. */
	public static final ItemListView<Object> screenEvents = new ItemListView<Object>();
	/** A page of the tree screen is to be opened. */
	public static final ItemListView<PageEntry> pageRequested = new ItemListView<PageEntry>();
	/** An attachment is to be opened. */
	public static final ItemListView<RecordPair> attachmentOpened = new ItemListView<RecordPair>();

	/** Goes from a view to a node it refers to: the tree screen shows the node. */
	public static class ReferenceNavigator {
		public static void show(View from, Node2 node) {
			if (node != null) ParoleActivity.openKnoten(from.getContext(), ActivityClassic.class, node);
		}
	}
}
