// Stand-in for the Play Billing client (not the real SDK): the connection listener.
package com.android.billingclient.api;

public interface e {
	void onBillingSetupFinished(g result);

	void onBillingServiceDisconnected();
}
