// Stand-in for the Play Billing client (not the real SDK): acknowledge params and (a_3) their builder.
package com.android.billingclient.api;

public class a_2 {
	String token;

	public static a_3 b() { return new a_3(); }

	public static class a_3 {
		private final a_2 p = new a_2();
		public void b(String token) { p.token = token; }
		public a_2 a() { return p; }
	}
}
