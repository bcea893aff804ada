/*
 * Binds a ValueSelector to a timeout in seconds through a PiecewiseScale built from Units.TIME and
 * the unit labels, so slider position and time convert both ways. The constructor shows the saved
 * timeout or the default, and saveTime writes the chosen seconds back. bindTime lets the selector
 * also show the remaining time of a TimedCipher.
 */
package com.JalnoVo.Parole.Android.password;

import app.util.PiecewiseScale;

import com.JalnoVo.Android.Widget.ValueSelector;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.TimedCipher;
import com.JalnoVo.Parole.Units;

/*
 * Ein Wertesteller um die Verschlüsselungszeit auszuwählen
 * inkl. einer Anzeige der Restzeit.
 */
public class TimeoutSelector {
	private ValueSelector selector;
	private PiecewiseScale units;

	public TimeoutSelector(ValueSelector b) {
		selector = b;
		// toValue maps seconds to a slider position, and toMeasurement maps a position back, with
		// scaled holding the seconds.
		units = new PiecewiseScale(Units.TIME, b.getContext().getResources().getStringArray(R.array.unitsZeit));

		b.setHintProvider(new ValueSelector.HintProvider() {
			@Override
			public String getHint(float value) {
				return units.toMeasurement(value).toString();
			}
		});

		// zuletzt gespeicherte Zeit, sonst der Standardwert
		float seconds = AppSettings2.values.timeoutSeconds.get();
		// A zero or negative stored value counts as unset.
		if (seconds <= 0f)
			seconds = AppSettings2.defaultTimeout;

		b.setValue(units.toValue(seconds).value);
	}

	// Gewählte Zeit in Millisekunden
	public int getTimeMillis() {

		// For example, a selection of 30 seconds gives 30000; the int cast drops any fraction of a
		// millisecond.
		return (int) (1000 * units.toMeasurement(selector.getValue()).scaled);
	}

	// Gewählte Zeit in Sekunden
	public float getTimeValue() {

		return units.toMeasurement(selector.getValue()).scaled;
	}

	// Zeigt die Restzeit des TimedCipher an.
	public void bindTime(TimedCipher cipher) {
		if (cipher == null) {
			// With no cipher the actual value is shown as zero and no provider is installed.
			selector.setIstValue(0f);
			return;
		}

		selector.setIstValueProvider(new ValueSelector.IstValueProvider() {

			@Override
			public ValueSelector.IstValue getIstValue() {

				// Integer division gives whole seconds, so less than one second left counts as
				// zero.
				final long remaining = cipher.remainingMillis() / 1000;

				if (remaining <= 0)
					return new ValueSelector.IstValue(0f, 0, false);

				final PiecewiseScale.Measurement m = units.toValue(remaining);
				// A positive position is shown as it is. Below the first position the value comes
				// from toRatio, and the last IstValue argument is true.
				if (m.value > 0)
					return new ValueSelector.IstValue(m.value, 1000, false);

				final float value = Math.max(0, units.toRatio(m.value));

				return new ValueSelector.IstValue(value, (value > 0) ? 150 : 0, true);
			}
		});
	}

	// Speichert die gewählte Zeit in den Einstellungen.
	public void saveTime() {
		// Stores the seconds in scaled form, the same unit the constructor reads back.
		final PiecewiseScale.Measurement time = units.toMeasurement(selector.getValue());
		AppSettings2.values.timeoutSeconds.set(time.scaled);
	}

	public void setVisibility(int visibility) {
		selector.setVisibility(visibility);
	}
}
