// Stand-in for the Play Billing client (not the real SDK): purchase flow params and (a_2) their builder.
package com.android.billingclient.api;

public class f {
	l details;

	public static a_2 e() { return new a_2(); }

	public static class a_2 {
		private final f p = new f();
		public void b(l details) { p.details = details; }
		public f a() { return p; }
	}
}
