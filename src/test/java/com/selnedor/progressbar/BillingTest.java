/*
 * Robolectric tests of the activity's in-app billing: product queries, purchases, restoring owned
 * items on resume, server verification, the subscriptions page and the purchases-updated listener.
 * up() calls Games.reset, fills Engine's SKU lists and c_2's product list, and starts a local
 * HttpServer whose reply depends on the request's ProductId. The server's URL goes into a system
 * property, which down() clears after stopping the server. Results are read from the
 * nativeOnPurchaseStateChanged calls in Engine.calls(), from the request bodies the server keeps
 * in got, and from FlurryAgent.events.
 */
package com.selnedor.progressbar;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.g;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.flurry.android.FlurryAgent;
import com.selnedor.common.ProductInfo;
import com.selnedor.enginestub.Engine;
import com.selnedor.game.GameActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * U names the system property that carries the verification URL; P starts each engine purchase
     * report, which ends with the SKU and a code.
     */
    static final String U = "purchase.verification.url", P = "nativeOnPurchaseStateChanged(";
    /**
     * Synchronized because the server's handler adds requests on its own thread while the tests
     * read them.
     */
    final List<JSONObject> got = Collections.synchronizedList(new ArrayList<>());
    HttpServer srv;
    ActivityController<ProgressbarGameActivity> ctl;
    ProgressbarGameActivity a;

    @Before
    public void up() throws IOException {
        Games.reset();
        Engine.inAppSkus = new String[]{"c", "n", "u"};
        Engine.subscriptionSkus = new String[]{"s"};
        Engine.consumableSkus.add("c");
        // Each engine in-app SKU gets a product at US$1,99 and s a subscription at 4,5 €, while x
        // is one the engine never asked for, so its info stays null.
        for (String s : Engine.inAppSkus) c_2.products.add(new l("inapp", s, "US$1,99", "USD", "", ""));
        c_2.products.add(new l("subs", "s", "4,5 €", "EUR", "P3D", "P1M"));
        c_2.products.add(new l("inapp", "x", "$3", "USD", "", ""));
        // The verification server; its reply depends on the ProductId.
        srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/", ex -> {
            try {
                JSONObject q = new JSONObject(new String(ex.getRequestBody().readAllBytes(), UTF_8));
                got.add(q);
                String p = q.getString("ProductId");
                // The reply depends on the ProductId: bad gets the broken body {, and an s
                // followed by one digit gets that digit as Status (s5 gives 5). id gets a
                // different RequestId, fn gets a different RequestFunction, and any other name
                // gets Status 0 with its own RequestId echoed; none gets that valid body but with
                // HTTP 500.
                String r = p.equals("bad") ? "{" : new JSONObject()
                        .put("Status", p.matches("s\\d") ? p.charAt(1) - '0' : 0)
                        .put("RequestId", p.equals("id") ? "other" : q.getString("RequestId"))
                        .put("RequestFunction", p.equals("fn") ? "Other" : "ValidatePurchase").toString();
                byte[] b = r.getBytes(UTF_8);
                ex.sendResponseHeaders(p.equals("none") ? 500 : 200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            } catch (JSONException e) {
                // The handler may only throw IOException, so bad JSON in a request is wrapped.
                throw new IOException(e);
            }
        });
        srv.start();
        System.setProperty(U, "http://127.0.0.1:" + srv.getAddress().getPort() + "/verify");
    }

    @After
    public void down() {
        srv.stop(0);
        System.clearProperty(U);
    }

    void build() {
        ctl = Robolectric.buildActivity(ProgressbarGameActivity.class).setup();
        a = ctl.get();
        Games.settle(a);
    }

    void resume() {
        // Pausing and then resuming triggers the resume-time purchase check that the restore tests
        // rely on.
        ctl.pause().resume();
        Games.settle(a);
    }

    int n(String sku, int code) {
        return Collections.frequency(Engine.calls(), P + sku + ", " + code + ")");
    }

    /**
     * Polls with Games.waitUntil because the report follows an HTTP round trip and may come after
     * a plain settle.
     */
    void await(String sku, int code) throws InterruptedException {
        Games.waitUntil(a, () -> n(sku, code) > 0);
    }

    List<String> reports() {
        List<String> r = new ArrayList<>();
        for (String c : Engine.calls()) if (c.startsWith(P)) r.add(c);
        return r;
    }

    @Test // the engine's SKUs are queried per type; product info parsed; a re-request only repeats the notice
    public void products() {
        build();
        // Two notices arrive after build, one per product type queried.
        assertEquals(2, Collections.frequency(Engine.calls(), "nativeOnProductListReceived()"));
        ProductInfo c = a.getProductInfo("c"), s = a.getProductInfo("s");
        // Prices parse from strings with a comma decimal: US$1,99 gives 1.99 with symbol $, and
        // 4,5 € gives 4.5 with €.
        assertEquals(1.99f, c.price, 0);
        assertEquals("USD", c.currencyCode);
        assertEquals("$", c.currencySymbol);
        assertEquals(4.5f, s.price, 0);
        assertEquals("€", s.currencySymbol);
        assertEquals("P3D", s.freeTrialPeriod);
        assertEquals("P1M", s.subscriptionPeriod);
        assertNull(a.getProductInfo("x"));
        int before = Engine.calls().size();
        a.rerequestProductsDetails();
        Games.settle(a);
        assertEquals(Arrays.asList("nativeOnProductListReceived()"), Engine.calls().subList(before, Engine.calls().size()));
    }

    @Test // unpaid flow: nothing; paid: verified then consumed / acknowledged and reported 0
    public void purchases() throws InterruptedException {
        // u is not in the paid list, so its flow ends with no report, nothing owned and no server
        // request.
        c_2.paid.addAll(Arrays.asList("c", "n", "s"));
        build();
        a.requestPurchase("u");
        Games.settle(a);
        assertTrue(reports().isEmpty() && c_2.owned.isEmpty() && got.isEmpty());
        a.requestPurchase("c");
        await("c", 0);
        // c is consumable in Engine.consumableSkus, so after its report it is no longer owned; n
        // and s stay, which makes two.
        assertTrue(c_2.owned.isEmpty());
        a.requestPurchase("n");
        a.requestSubscriptionPurchase("s");
        await("n", 0);
        await("s", 0);
        assertEquals(2, c_2.owned.size());
        for (j p : c_2.owned) assertTrue(p.g());
        assertEquals(3, got.size());
        assertEquals(Arrays.asList(P + "c, 0)", P + "n, 0)", P + "s, 0)"), reports());
    }

    @Test // restore on resume: 7 once; no longer purchased: 8 once
    public void restore() throws InterruptedException {
        c_2.owned.add(new j("inapp", "n", 1, true));
        c_2.owned.add(new j("subs", "s", 1, true));
        build();
        await("n", 7);
        await("s", 7);
        // Resuming verifies n and s again, so each verified event reaches 2, but the 7 is not
        // reported a second time.
        resume();
        Games.waitUntil(a, () -> Collections.frequency(FlurryAgent.events, "iap_verified {product_id=n}") == 2
                && Collections.frequency(FlurryAgent.events, "iap_verified {product_id=s}") == 2);
        c_2.owned.clear();
        c_2.owned.add(new j("inapp", "n", 2, true));
        c_2.owned.add(new j("subs", "s", 0, true));
        // Two resumes after the change report 8 for each SKU just once.
        resume();
        resume();
        assertEquals(Arrays.asList(P + "n, 7)", P + "s, 7)", P + "n, 8)", P + "s, 8)"), reports());
    }

    @Test // the local server named by the setting verifies; only Status 0, this RequestId and ValidatePurchase pass
    public void verification() throws Exception {
        // Only ok passes; each of the other eight fails one check of the reply table in up(), and
        // none of them reaches the engine.
        String[] skus = {"id", "fn", "s5", "s6", "s7", "s4", "bad", "none", "ok"};
        for (String s : skus) c_2.owned.add(new j("inapp", s, 1, true));
        build();
        await("ok", 7);
        assertEquals(Arrays.asList(P + "ok, 7)"), reports());
        assertEquals(skus.length, got.size());
        JSONObject q = got.get(skus.length - 1);
        assertEquals("ok", q.get("ProductId"));
        // The requests come in the order the items were added, ok last, and its Token is the value
        // d() returns for the owned entry.
        assertEquals(c_2.owned.get(skus.length - 1).d(), q.get("Token"));
        assertEquals(a.getPackageName(), q.get("SenderId"));
        assertNotEquals(q.get("RequestId"), got.get(0).get("RequestId"));
        // Only four of the eight rejections are counted here: three fraud events and one without a
        // response.
        assertEquals(3, Collections.frequency(FlurryAgent.events, "iap_fraud_detected"));
        assertEquals(1, Collections.frequency(FlurryAgent.events, "iap_verification_no_response"));
    }

    @Test // deep link to the active subscription, else the general page
    public void subscriptionsPage() {
        build();
        c_2.owned.add(new j("subs", "t", 0, true));
        c_2.owned.add(new j("subs", "s", 1, true));
        // Cleared so the next started activity is this page's intent, not one from startup.
        shadowOf(a).clearNextStartedActivities();
        a.showSubscriptionsPage();
        // The format takes the SKU first and then the package name; s is the entry the link must
        // name.
        assertEquals(String.format(GameActivity.SUBSCRIPTION_DEEPLINK_URI, "s", a.getPackageName()),
                shadowOf(a).getNextStartedActivity().getDataString());
        c_2.owned.clear();
        a.showSubscriptionsPage();
        assertEquals(GameActivity.SUBSCRIPTION_URI, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test // an update [subscription, in-app] handles both
    public void updateSubsThenInApp() throws InterruptedException {
        build();
        List<j> ps = Arrays.asList(new j("subs", "s", 1, false), new j("inapp", "n", 1, false));
        c_2.owned.addAll(ps);
        k lsn = ReflectionHelpers.getField(a, "mPurchasesUpdatedListener");
        // The listener is called directly, with a g built through its int constructor and both
        // items, subscription first.
        lsn.onPurchasesUpdated(ReflectionHelpers.callConstructor(g.class, ClassParameter.from(int.class, 0)), ps);
        await("s", 0);
        await("n", 0);
    }

    @Test // a failed subscription query keeps a restored subscription; a successful one clears it
    public void failedSubsQuery() throws InterruptedException {
        c_2.owned.add(new j("subs", "s", 1, true));
        build();
        await("s", 7);
        c_2.owned.clear();
        // Code 6 for subs makes the subscription query fail, and the restored s must not be
        // reported 8 until a query succeeds.
        c_2.queryCode.put("subs", 6);
        resume();
        assertEquals(0, n("s", 8));
        c_2.queryCode.clear();
        resume();
        assertEquals(1, n("s", 8));
    }
}
