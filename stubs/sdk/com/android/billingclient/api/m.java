// Stand-in for the Play Billing client (not the real SDK): sku details query params and (a_2) their builder.
package com.android.billingclient.api;

import java.util.List;

public class m {
	List<String> skus;
	String type;

	public static a_2 c() { return new a_2(); }

	public static class a_2 {
		private final m p = new m();
		public void b(List<String> skus) { p.skus = skus; }
		public void c(String type) { p.type = type; }
		public m a() { return p; }
	}
}
