// Stand-in for the Play Billing client (not the real SDK): the sku details listener.
package com.android.billingclient.api;

import java.util.List;

public interface n {
	void onSkuDetailsResponse(g result, List<l> details);
}
