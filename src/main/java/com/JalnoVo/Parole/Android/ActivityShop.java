package com.JalnoVo.Parole.Android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import billing.AppStore;

import com.JalnoVo.DataSafe.R;

/**
 * The shop: it tells whether the app is bought or subscribed, as the app store answers, and asks
 * the app store for a purchase or a subscription. Its result is RESULT_OK once the app is bought.
 */
public class ActivityShop extends ParoleActivity {
	private TextView state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		state = findViewById(R.id.shop_state);
		findViewById(R.id.shop_purchase).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Commands().purchase();
			}
		});
		findViewById(R.id.shop_subscribe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Commands().subscribe();
			}
		});
		showState();
	}

	@Override
	public void refresh() {
		super.refresh();
		if (state != null) showState();
	}

	private void showState() {
		boolean paid = AppStore.isPaid(), subscribed = AppStore.isSubscribed();
		state.setText(paid ? R.string.shop_paid : subscribed ? R.string.shop_subscribed : R.string.shop_unpaid);
		findViewById(R.id.shop_purchase).setEnabled(!paid);
		findViewById(R.id.shop_subscribe).setEnabled(!paid && !subscribed);
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
	}
}
