// Stand-in for the Play Billing client (not the real SDK): the purchases update listener.
package com.android.billingclient.api;

import java.util.List;

public interface k {
	void onPurchasesUpdated(g result, List<j> purchases);
}
