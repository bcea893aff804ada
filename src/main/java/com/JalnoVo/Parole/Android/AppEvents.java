package com.JalnoVo.Parole.Android;

import android.net.Uri;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.MailIdentity;

/**
 * The app's event sources. Each carries one kind of event from the view where it happens
 * (matches(view, item)) to the handler registered on that view, on a view above it or on its
 * screen.
 */
public class AppEvents {
	/** A link was tapped in a view. */
	public static final ItemListView<Uri> linkEvents = new ItemListView<Uri>();
	/** A mail identity shown in a message was chosen. */
	public static final ItemListView<MailIdentity> easyKnotenHandlers = new ItemListView<MailIdentity>();
	/** A mail identity was chosen in a list or tree. */
	public static final ItemListView<MailIdentity> identityListView = new ItemListView<MailIdentity>();
}
