package common.android.activity.data;

import android.content.Intent;

import lib.core.data.record.AvatarIcon;

/**
 * A record of fields carried as the extras of an Intent, e.g. the result an activity returns.
 */
public class IntentExtras extends AvatarIcon {
	public void writeTo(Intent intent) {
		writeIntent(intent);
	}
}
