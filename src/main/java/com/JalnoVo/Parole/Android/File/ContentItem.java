package com.JalnoVo.Parole.Android.File;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Profile;

/**
 * A row of the account screen (ActivityKontoInfo): a profile, the account it stands for on a
 * server, with its name, the days its subscription has left and a refresh button. A tap on the
 * name goes to the selectors of openList, one on the button to those of refreshList.
 */
class ContentItem {
	static final ItemListView<Profile> refreshList = new ItemListView<Profile>();
	static final ItemListView<Profile> openList = new ItemListView<Profile>();

	private final Profile profile;
	private final View view;

	ContentItem(final Profile profile, ViewGroup parent) {
		this.profile = profile;
		view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ki_konto_line, parent, false);
		parent.addView(view);
		show();
		view.findViewById(R.id.ki_kontoName).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openList.matches(v, profile);
			}
		});
		view.findViewById(R.id.ki_kontoRefresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshList.matches(v, profile);
			}
		});
	}

	private void show() {
		String name = profile.getName();
		((TextView) view.findViewById(R.id.ki_kontoName)).setText(name != null ? name : profile.getWireId().toString());
		Profile.Subscription subscription = profile.getSubscription();
		int days = subscription == null ? 0 : subscription.daysRemaining();
		((TextView) view.findViewById(R.id.ki_kontoDetails)).setText(days > 0
				? view.getResources().getString(R.string.ki_kontoDays, days) : "");
	}

	/** Shows the profile anew and marks it as the source of an account of the safe. */
	void refresh() {
		show();
		view.setSelected(true);
	}
}
