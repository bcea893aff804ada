/*
 * Screen that only inflates one layout on creation and otherwise relies on the ParoleActivity base
 * class.
 */
package com.JalnoVo.Parole.Android.Trust;

import android.os.Bundle;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;

public class ActivityInstallTrustPlugin extends ParoleActivity
{
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install_trust_plugin);
	}
}
