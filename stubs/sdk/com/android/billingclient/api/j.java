// Stand-in for the Play Billing client (not the real SDK): a purchase, and (a_2) a purchases query result.
package com.android.billingclient.api;

import java.util.List;

public class j {
	private static int seq;
	final String type, sku;
	private final int state, n;
	boolean acknowledged;

	// type "inapp" or "subs"; state 1 = purchased
	public j(String type, String sku, int state, boolean acknowledged) {
		this.type = type;
		this.sku = sku;
		this.state = state;
		this.acknowledged = acknowledged;
		this.n = ++seq;
	}

	public int c() { return state; }

	public String f() { return sku; }

	public String d() { return "token-" + n; }

	public String a() { return "GPA." + n; }

	public boolean g() { return acknowledged; }

	public static class a_2 {
		private final int code;
		private final List<j> list;

		a_2(int code, List<j> list) { this.code = code; this.list = list; }

		public int c() { return code; }

		public List<j> b() { return list; }
	}
}
