package com.PelleRix.Doris.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the in-app billing service: no store is reachable here, so it always answers
 * unpaid. initialize reports the service as initialised, every purchase ends in a billing error
 * and no product is owned.
 */
public class BillingHelper {

	/**
	 * Response code of the billing service when billing is unavailable.
	 */
	public static final int BILLING_UNAVAILABLE = 3;

	/**
	 * Callbacks of the billing service.
	 */
	public interface BillingListener {
		void onProductPurchased(String productId, PurchaseDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	private final BillingListener listener;

	public BillingHelper(Context context, String licenseKey, BillingListener listener) {
		this.listener = listener;
	}

	/**
	 * Connects to the billing service; the stand-in reports it initialised at once.
	 */
	public void initialize() {
		listener.onBillingInitialized();
	}

	/**
	 * Starts a purchase; no store answers, so it ends in a billing error.
	 */
	public boolean purchase(Activity activity, String productId) {
		listener.onBillingError(BILLING_UNAVAILABLE, null);
		return false;
	}

	/**
	 * Nothing is owned.
	 */
	public boolean isProductPurchased(String productId) {
		return false;
	}

	/**
	 * No purchase flow is ever started, so no result belongs to it.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Releases the connection to the billing service.
	 */
	public void release() {
	}
}
