package com.JalnoVo.Parole.Android.File;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.serial.DateTime;
import app.serial.PersistentList;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.SessionManager;

/**
 * A row of a token list: a share grant of the safe with its validity and uses. A tap opens the
 * token's details; its delete button drops the grant and tells the list through tokenItems.
 */
public class TokenRowView extends LinearLayout {
	/** Changes of listed tokens, handed to the selector of the list the row is in. */
	public static final ItemListView<Object> tokenItems = new ItemListView<Object>();

	/**
	 * The safe's tokens; used-up or expired ones only withUsedUp, live ones (that never expire)
	 * only withLive. Null when the safe has no grants.
	 */
	public static PersistentList<SessionManager.ManagedSession> listTokens(Document doc, boolean withUsedUp,
			boolean withLive) {
		SessionManager sm = doc == null ? null : doc.getSessions();
		if (sm == null) return null;
		DateTime now = DateTime.now();
		PersistentList<SessionManager.ManagedSession> list = new PersistentList<SessionManager.ManagedSession>();
		for (int i = 0; i < sm.getSessions().size(); i++) {
			SessionManager.ManagedSession ms = sm.getSessions().get(i);
			SessionManager.Grant g = ms == null ? null : ms.resolveGrant();
			if (g == null || (!withUsedUp && !g.isUsableAt(now)) || (!withLive && g.isLive())) continue;
			list.add(ms);
		}
		return list;
	}

	/** The grant's name, validity and uses, one a line. */
	public static String describe(Context c, SessionManager.Grant g) {
		String valid = g.isLive() ? c.getString(R.string.atd_always)
				: c.getString(R.string.atd_until, java.text.DateFormat.getDateInstance().format(g.getExpiry().toCalendar().getTime()));
		String uses = g.isUnlimited() ? c.getString(R.string.atd_unlimited)
				: c.getString(R.string.atd_uses, g.getRemainingUses(), g.getMaxUses());
		return g.getName() + "\n" + valid + ", " + uses;
	}

	private final TextView text;
	private SessionManager.ManagedSession token;

	public TokenRowView(Context context) {
		super(context);
		text = new TextView(context);
		addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		Button delete = new Button(context);
		delete.setText(R.string.trv_delete);
		addView(delete);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Document d = ParoleActivity.document;
				if (token != null && d != null && d.getSessions().dropSession(token)) {
					ActivityCreateMailIdentity.save(d);
					tokenItems.matches(TokenRowView.this, token);
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionManager.Grant g = token == null ? null : token.resolveGrant();
				if (g != null) ParoleActivity.launch(ParoleActivity.from(getContext()), ActivityTokenDetails.class, g);
			}
		});
	}

	public void setToken(SessionManager.ManagedSession token) {
		this.token = token;
		SessionManager.Grant g = token.resolveGrant();
		text.setText(g == null ? "" : describe(getContext(), g));
	}
}
