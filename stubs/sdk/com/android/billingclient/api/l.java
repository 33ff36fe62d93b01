// Stand-in for the Play Billing client (not the real SDK): the details of one product.
package com.android.billingclient.api;

public class l {
	final String type;
	private final String sku, price, currency, trial, period;

	// type "inapp" or "subs"; price as the store formats it, e.g. "$1.99"
	public l(String type, String sku, String price, String currency, String trial, String period) {
		this.type = type;
		this.sku = sku;
		this.price = price;
		this.currency = currency;
		this.trial = trial;
		this.period = period;
	}

	public String d() { return sku; }

	public String b() { return price; }

	public String c() { return currency; }

	public String a() { return trial; }

	public String e() { return period; }
}
