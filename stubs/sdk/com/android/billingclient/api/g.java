// Stand-in for the Play Billing client (not the real SDK): a billing result (b() response code, a() debug message).
package com.android.billingclient.api;

public class g {
	private final int code;

	g(int code) { this.code = code; }

	public int b() { return code; }

	public String a() { return "code " + code; }
}
