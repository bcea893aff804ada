package com.JalnoVo.Parole.Android.Modern;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.JalnoVo.Android.Widget.TextViewLinks;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppEvents;
import com.JalnoVo.Parole.Android.Mail.EMailIdentityInfoView;
import com.JalnoVo.Parole.Android.Mail.MailIdentityTokenView;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.ViewVisibility;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.Node2;

/**
 * The easy view of an entry (the node it is started on): its name and, for a mail identity, its
 * addresses (a tap writes a mail to one), its PGP key (EMailIdentityInfoView) and its tokens and SMTP choice
 * (MailIdentityTokenView).
 */
public class ActivityEasyKnoten extends ParoleActivity {
	private Node2 node;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easy_knoten);
		node = restoreKnoten(savedInstanceState);
		// an address tapped writes a mail to it (LinkUriHandler on the screen's root)
		final TextViewLinks addresses = findViewById(R.id.aek_addresses);
		addresses.setOnLinkClickListener(new TextViewLinks.OnLinkClickListener() {
			@Override
			public boolean onLinkClick(Uri uri) {
				return AppEvents.linkEvents.matches(addresses, uri);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (node == null) return;
		MailIdentity identity = node instanceof MailIdentity ? (MailIdentity) node : null;
		((TextView) findViewById(R.id.aek_name)).setText(node.getName());
		((TextView) findViewById(R.id.aek_addresses)).setText(identity == null ? "" : String.join("\n", identity.getAddresses()));
		((EMailIdentityInfoView) getFragmentManager().findFragmentById(R.id.aek_info)).setIdentity(identity);
		MailIdentityTokenView tokens = (MailIdentityTokenView) getFragmentManager().findFragmentById(R.id.aek_tokens);
		ViewVisibility.setVisible(tokens.getView(), identity != null);
		tokens.setIdentity(identity);
	}
}
