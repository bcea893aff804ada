/*
 * Enumerates four states: NoSubs, Locked, Notlocked and Mixed.
 */
package com.JalnoVo.Parole;

public enum SubscriptionStatus {
	NoSubs,
	Locked,
	Notlocked,
	Mixed,
}
