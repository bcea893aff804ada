// Stand-in for the app store's billing service, written for this project: that service can't be
// had here. It answers unpaid and not subscribed, and the store takes no purchase: only a test's
// own call (setPaid, setSubscribed) changes what it answers.
package billing;

/**
 * The purchase and subscription state of the app, as the app store's billing service tells it.
 */
public final class AppStore {

	private static volatile boolean paid;
	private static volatile boolean subscribed;

	private AppStore() {
	}

	/** True once the app is bought. */
	public static boolean isPaid() {
		return paid;
	}

	/** True while a subscription runs. */
	public static boolean isSubscribed() {
		return subscribed;
	}

	/**
	 * Asks the store to buy product (a purchase or a subscription). The stand-in's store takes no
	 * payment: the answer is false and nothing changes.
	 */
	public static boolean requestPurchase(String product) {
		return false;
	}

	/** For tests: what the store answers to isPaid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** For tests: what the store answers to isSubscribed. */
	public static void setSubscribed(boolean value) {
		subscribed = value;
	}
}
