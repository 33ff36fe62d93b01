// Stand-in for the Play Billing client (not the real SDK): the acknowledge listener.
package com.android.billingclient.api;

public interface b_2 {
	void onAcknowledgePurchaseResponse(g result);
}
