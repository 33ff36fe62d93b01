// Stand-in for the Play Billing client (not the real SDK): consume params and (a_2) their builder.
package com.android.billingclient.api;

public class h {
	String token;

	public static a_2 b() { return new a_2(); }

	public static class a_2 {
		private final h p = new h();
		public void b(String token) { p.token = token; }
		public h a() { return p; }
	}
}
