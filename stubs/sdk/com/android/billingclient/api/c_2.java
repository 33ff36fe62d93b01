// Stand-in for the Play Billing client (not the real SDK): the client; answers unpaid unless a test adds products, purchases or paid skus.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.*;

public class c_2 {
	public static final List<l> products = new ArrayList<>(); // sku details the store offers
	public static final List<j> owned = new ArrayList<>(); // owned purchases, as g(type) answers them
	public static final Set<String> paid = new HashSet<>(); // skus whose purchase flow succeeds
	public static final Map<String, Integer> queryCode = new HashMap<>(); // g(type) response code by type

	public static void reset() { products.clear(); owned.clear(); paid.clear(); queryCode.clear(); }

	public static class a_2 {
		private k listener;
		public void c(k listener) { this.listener = listener; }
		public void b() {}
		public c_2 a() { return new c_2(listener); }
	}

	public static a_2 f(Context context) { return new a_2(); }

	private final k listener;
	private boolean ready;

	c_2(k listener) { this.listener = listener; }

	static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

	/**
	 * Setup always finishes with code 0 in this stub, and the disconnect callback is never called,
	 * while the Play Billing client can report an error code or a lost connection.
	 */
	public void i(e listener) { post(() -> { ready = true; listener.onBillingSetupFinished(new g(0)); }); }

	public void c() { ready = false; }

	public boolean d() { return ready; }

	public void h(m params, n listener) {
		post(() -> {
			List<l> found = new ArrayList<>();
			for (l d : products) if (d.type.equals(params.type) && params.skus.contains(d.d())) found.add(d);
			listener.onSkuDetailsResponse(new g(0), found);
		});
	}

	public g e(Activity activity, f params) {
		l d = params.details;
		post(() -> {
			if (!paid.contains(d.d())) { listener.onPurchasesUpdated(new g(1), null); return; }
			j p = new j(d.type, d.d(), 1, false);
			owned.add(p);
			listener.onPurchasesUpdated(new g(0), new ArrayList<>(Collections.singletonList(p)));
		});
		return new g(0);
	}

	public j.a_2 g(String type) {
		List<j> found = new ArrayList<>();
		for (j p : owned) if (p.type.equals(type)) found.add(p);
		return new j.a_2(queryCode.getOrDefault(type, 0), found);
	}

	public void b(h params, i listener) {
		post(() -> {
			j p = find(params.token);
			owned.remove(p);
			listener.onConsumeResponse(new g(null == p ? 8 : 0), params.token);
		});
	}

	public void a(com.android.billingclient.api.a_2 params, b_2 listener) {
		post(() -> {
			j p = find(params.token);
			if (null != p) p.acknowledged = true;
			listener.onAcknowledgePurchaseResponse(new g(null == p ? 8 : 0));
		});
	}

	private static j find(String token) {
		for (j p : owned) if (p.d().equals(token)) return p;
		return null;
	}
}
