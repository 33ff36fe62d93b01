// Stand-in for the Play Billing client (not the real SDK): the consume listener.
package com.android.billingclient.api;

public interface i {
	void onConsumeResponse(g result, String token);
}
