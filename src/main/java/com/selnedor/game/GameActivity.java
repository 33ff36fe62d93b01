/*
 * Connects the shared game activity to Google Play sign-in, leaderboards and achievements, Play
 * billing with server-side purchase checks, four ad SDKs and backup restore, and hands the
 * outcomes to native code through native methods, mostly posted with runOnGlSurface. onCreate
 * prepares the sign-in client and the restore observer, and onAfterInit starts billing. A
 * successful billing setup fetches product details and replays owned purchases through
 * queryPurchases, which onResume repeats. A purchase whose state is 1 reaches its consume or
 * acknowledge handler only after verifyPurchase gets a matching reply from the verification
 * server. Granted non-consumables and subscriptions are remembered as per-SKU booleans in default
 * shared preferences, which later queries compare against to report lost ownership.
 */
package com.selnedor.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.selnedor.common.ProductInfo;
import com.selnedor.game.ads.AdMobSDKSupport;
import com.selnedor.game.ads.FacebookAdSDKSupport;
import com.selnedor.game.ads.IRewardedAdSupport;
import com.selnedor.game.ads.MyTargetSDKSupport;
import com.selnedor.game.ads.NativeAdViewBridgeInterface;
import com.selnedor.game.ads.UnityAdsSDKSupport;
import com.selnedor.game.shared.GameActivityBase;
import com.selnedor.game.shared.GameActivityBaseCore;
import com.selnedor.game.util.AsyncHttpPostJSONRequest;
import com.selnedor.game.util.HttpPostJSONRequest;
import com.selnedor.game.util.iab.Purchase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the concrete game activity; the two hooks isGoogleSignInAllowed and
 * allow_rendering_on_pause both default to false here.
 */
public abstract class GameActivity extends GameActivityBase {
	
	// Request codes for the UIs that we show with startActivityForResult:
	final static int RC_SIGN_IN = 9001;
	/**
	 * Used for the achievements and leaderboard screens; onActivityResult only reacts to
	 * RC_SIGN_IN, so results returned under this code are ignored.
	 */
	final static int RC_UNUSED = 9002;

	
	// The billing client
	private c_2 mBillingClient;

	/**
	 * Starts true and is cleared by initInAppBilling. The disconnect callback reconnects only
	 * while it is false, so terminateInAppBilling sets it before ending the connection; without
	 * that, closing the client would trigger a new connection attempt.
	 */
	boolean m_billing_client_terminated_intentionally = true;  
	
	/**
	 * Built in onCreate with the default games sign-in options; beginUserInitiatedSignIn and
	 * signInSilently do nothing while it is still null.
	 */
	private GoogleSignInClient mGoogleSignInClient;
	
	// Achievements and scores clients
	private AchievementsClient mAchievementsClient;
	/**
	 * Both are set by onConnected and cleared by onDisconnected, and every submit or show method
	 * checks them for null, so those calls are silently skipped while signed out.
	 */
	private LeaderboardsClient mLeaderboardsClient;

	static final int RC_REQUEST = 10001; // request code for the purchase flow

	/**
	 * Filled by the two response listeners below and null until their first successful response;
	 * rerequestProductsDetails re-queries only a list that is still null, and getProductInfo picks
	 * one of them per product.
	 */
	List<l> mIAPsSkuDetails; 
	List<l> mSubsSkuDetails;

	/**
	 * On result code 0 it replaces the cached list and tells native code the products are
	 * available; on any other code the previous list, possibly still null, is kept and nothing is
	 * reported.
	 */
	n mIAPsSkuDetailsResponceListener = new n(){
			@Override
			public void onSkuDetailsResponse(g billingResult, List<l> skuDetails) {
				if(billingResult.b() == 0){
					mIAPsSkuDetails = skuDetails;
					nativeOnProductListReceived();
				} else {
					String msg = "mSkuDetailsResponceListener::onSkuDetailsResponse - not OK: "+billingResult.a();
				}
			}
		};
	/**
	 * Same as the in-app listener but fills the subscription list; native code is notified once
	 * per successful response, so it may hear twice when both lists arrive.
	 */
	n mSubsSkuDetailsResponceListener = new n(){
			@Override
			public void onSkuDetailsResponse(g billingResult, List<l> skuDetails) {
				if(billingResult.b() == 0){
					mSubsSkuDetails = skuDetails;
					nativeOnProductListReceived();
				} else {
					String msg = "mSkuDetailsResponceListener::onSkuDetailsResponse - not OK: "+billingResult.a();
				}
			}
		};
	
	/**
	 * Receives purchase updates from the billing client built in initInAppBilling. A purchase
	 * whose f() is among the subscription SKUs from native code goes to handleSubscription; any
	 * other goes to the consumable or non-consumable handler chosen by
	 * nativeIsInAppProductConsumable. The handler runs inside verifyPurchase's callback, so it
	 * runs only after the verification server confirms the purchase.
	 */
	k mPurchasesUpdatedListener =
		new k() {
			@Override
			public void onPurchasesUpdated(g billingResult, List<j> purchases) {
                int resultCode = billingResult.b();		
				if (resultCode == 0 && purchases != null) {
                    // Every purchase of the update is verified and handled in turn.
                    for(j purchase : purchases){
                        String msg = "Purchase update: " + purchase.c() + ", purchase: "+purchase;
                        // The handlers consume or acknowledge through mBillingClient, so once
                        // billing has been terminated the loop returns and the rest of this update
                        // is not processed.
                        if (mBillingClient == null) {
                            return;
                        }

                        // Checked first so a subscription SKU never reaches the consumable or
                        // non-consumable handlers.
                        if(Arrays.asList(nativeGetInAppSubscriptionsSKUs()).contains(purchase.f())) {
                            verifyPurchase(purchase, () -> handleSubscription(purchase));
                            continue;
                        }

                        // Read once here and captured by the callback, which may run much later,
                        // after the network round trip.
                        final boolean isConsumable = nativeIsInAppProductConsumable(purchase.f());
                        verifyPurchase(purchase, () -> {
                                if (isConsumable) {
                                    handleConsumablePurchase(purchase);
                                } else {
                                    handleNonConsumablePurchase(purchase);
                                }
                            });
			        }
				} else if (resultCode != 1 && resultCode != 7) {
					String msg = "onPurchasesUpdated() - result code: " + resultCode;
				}
			}
		};
	
	/**
	 * Finds the first run of digits with an optional one- or two-digit fraction after a comma or
	 * dot. For a formatted price "€1,99" it matches "1,99", which getProductInfo turns into 1.99;
	 * for "US$4.99" it matches "4.99".
	 */
	static final String PRICE_REGEXP = "[0-9]+([,.][0-9]{1,2})?";
	static final Pattern pricePattern = Pattern.compile(PRICE_REGEXP);
	
	/**
	 * initAds creates each SDK wrapper at most once; AdMob and Facebook stay null when their
	 * resources are missing. Only AdMob receives the pause, resume and destroy calls below.
	 */
	private AdMobSDKSupport m_AdMob = null;
	private FacebookAdSDKSupport m_FacebookAd = null;
	private MyTargetSDKSupport m_MyTargetSDK = null;
	private UnityAdsSDKSupport m_UnityAds = null;
	
	/**
	 * Created in onCreate only when the APP_PREFIX_FOR_SAVE_FILES string resource exists;
	 * otherwise both stay null.
	 */
	private BackupManager m_backupManager = null;
	private RestoreObserver m_backupRestoreObserver = null;
	
	/**
	 * Rewarded-ad providers scanned by isAnyRewardedAdShowing; filled only through
	 * registerRewardedAdProvider.
	 */
	private ArrayList<IRewardedAdSupport> m_providers = new ArrayList<IRewardedAdSupport>();

/**
 * Holds the text from showInputDialog so the runnable posted to the GL surface can read it after
 * the click handler has returned.
 */
private String m_promo_code = "";
	/**
	 * Called by verifyPurchase only when the server confirms the purchase; a rejection, a
	 * malformed reply or a failed request never calls it.
	 */
	public interface PurchaseVerificationListener {
		public void onVerified();
	}	
	
	/**
	 * Default verification endpoint; both verifyPurchase and PurchaseVerifier post to the address
	 * returned by purchaseVerificationUrl.
	 */
	static final String PURCHASE_VERIFICATION_URL = "https://purchase-verification.example/verify_purchase/android";
	
	// The system property purchase.verification.url points verification at another server.
	static String purchaseVerificationUrl() {
		return System.getProperty("purchase.verification.url", PURCHASE_VERIFICATION_URL);
	}
	/**
	 * Non-consumable purchases are flagged per SKU in default shared preferences under this
	 * prefix; for SKU "premium" the key is "non_consumable_purchase_premium".
	 */
	private static final String PURCHASE_KEY_PREFIX = "non_consumable_purchase_";

	/**
	 * Receives only the purchases verifyPurchaseList found valid, in their original order; the
	 * list is empty when none passed.
	 */
	public interface PurchaseListVerificationListener {
		public void onVerified(List<j> purchases);
	}

	protected GameActivity() {
	}

	/**
	 * Hook for subclasses; while it returns false, isGoogleSignInRequired returns false whatever
	 * sign-in state is stored.
	 */
	protected boolean isGoogleSignInAllowed() {
		return false;
	}
	
	protected boolean allow_rendering_on_pause() {
		return false;
	}
	
	/**
	 * Rendering may continue during pause only when the subclass opts in and some registered
	 * provider reports a rewarded ad on screen at that moment.
	 */
	@Override
	protected final boolean inner_allow_rendering_on_pause() {
		return allow_rendering_on_pause() && isAnyRewardedAdShowing();
	}
	
	/**
	 * Looks up each unit id by resource name in the app's package. getIdentifier returns 0 for a
	 * name that does not exist, so a missing unit is passed to the constructor as null or left out
	 * of the native ad table.
	 */
	private final AdMobSDKSupport createAdMobInstance() {
		int resId_banner_ad_unit = 0;
		int resId_interstitial_ad_unit = 0;
		int resId_interstitial_video_ad_unit = 0;
		int resId_rewarded_video_ad_unit = 0;
		int resId_admob_native_interstitial_ad_unit = 0;
		int resId_admob_native_custom_ad_unit = 0;
		int resId_admob_native_banner_gameplay_ad_unit = 0;
		int resId_admob_native_banner_menu_ad_unit = 0;
		
		String pkg = getPackageName();
		resId_banner_ad_unit = getResources().getIdentifier("admob_banner_ad_unit_id", "string", pkg);
		resId_interstitial_ad_unit = getResources().getIdentifier("admob_interstitial_ad_unit_id", "string", pkg);
		resId_interstitial_video_ad_unit = getResources().getIdentifier("admob_interstitial_video_ad_unit_id", "string", pkg);
		resId_rewarded_video_ad_unit = getResources().getIdentifier("admob_rewarded_video_ad_unit_id", "string", pkg);
		
		resId_admob_native_custom_ad_unit = getResources().getIdentifier("ADMOB_NATIVE_CUSTOM_AD", "string", pkg);
		resId_admob_native_interstitial_ad_unit = getResources().getIdentifier("ADMOB_NATIVE_INTERSTITIAL_AD", "string", pkg);
		resId_admob_native_banner_menu_ad_unit = getResources().getIdentifier("ADMOB_NATIVE_BANNER_AD_MENU", "string", pkg);
		resId_admob_native_banner_gameplay_ad_unit = getResources().getIdentifier("ADMOB_NATIVE_BANNER_AD_GAMEPLAY", "string", pkg);
		
		// Holds only the native placements whose resources exist, keyed by the same name used for
		// the resource lookup.
		Hashtable<String, String> native_ads_info = new Hashtable<String, String>();				
		if (resId_admob_native_custom_ad_unit != 0) native_ads_info.put("ADMOB_NATIVE_CUSTOM_AD", getResources().getString(resId_admob_native_custom_ad_unit));
		if (resId_admob_native_interstitial_ad_unit != 0) native_ads_info.put("ADMOB_NATIVE_INTERSTITIAL_AD", getResources().getString(resId_admob_native_interstitial_ad_unit));
		if (resId_admob_native_banner_menu_ad_unit != 0) native_ads_info.put("ADMOB_NATIVE_BANNER_AD_MENU", getResources().getString(resId_admob_native_banner_menu_ad_unit));
		if (resId_admob_native_banner_gameplay_ad_unit != 0) native_ads_info.put("ADMOB_NATIVE_BANNER_AD_GAMEPLAY", getResources().getString(resId_admob_native_banner_gameplay_ad_unit));
		
		// AdMob is created only when an interstitial unit id exists; otherwise null is returned
		// and not registered as a provider.
		if (resId_interstitial_ad_unit != 0 || resId_interstitial_video_ad_unit != 0) {
			m_AdMob = new AdMobSDKSupport(
					this, 	
					resId_banner_ad_unit != 0 ? getResources().getString(resId_banner_ad_unit) : null,
					resId_interstitial_ad_unit != 0 ? getResources().getString(resId_interstitial_ad_unit) : null,
					resId_interstitial_video_ad_unit != 0 ? getResources().getString(resId_interstitial_video_ad_unit) : null,
					resId_rewarded_video_ad_unit != 0 ? getResources().getString(resId_rewarded_video_ad_unit) : null,					
					native_ads_info												
				);
		}
		
		return m_AdMob;
	}
	
	/**
	 * Builds the wrapper only when app_facebook_id exists, and then passes each missing placement
	 * as null. Without that id it returns m_FacebookAd unchanged, which is null when called from
	 * initAds.
	 */
	private final FacebookAdSDKSupport createFacebookAdInstance() {
		String pkg = getPackageName();
		int id = getResources().getIdentifier("app_facebook_id", "string", pkg);		
		int native_interstitial_ad_id = getResources().getIdentifier("FACEBOOK_NATIVE_INTERSTITIAL_AD", "string", pkg);
		int native_banner_gameplay_id = getResources().getIdentifier("FACEBOOK_NATIVE_BANNER_AD_GAMEPLAY", "string", pkg);
		int native_banner_menu_id = getResources().getIdentifier("FACEBOOK_NATIVE_BANNER_AD_MENU", "string", pkg);
		int native_custom_ad_id = getResources().getIdentifier("FACEBOOK_NATIVE_CUSTOM_AD", "string", pkg);
		int rewarded_video_ad_id = getResources().getIdentifier("FACEBOOK_REWARDED_VIDEO_AD", "string", pkg);
		int interstitial_ad_id = getResources().getIdentifier("FACEBOOK_INTERSTITIAL_AD", "string", pkg);
		
		if (id != 0) {
			m_FacebookAd = new FacebookAdSDKSupport(
					this,
					getResources().getString(id),
					native_interstitial_ad_id != 0 ? getResources().getString(native_interstitial_ad_id) : null,
					native_banner_gameplay_id != 0 ? getResources().getString(native_banner_gameplay_id) : null,
					native_banner_menu_id != 0 ? getResources().getString(native_banner_menu_id) : null,
					native_custom_ad_id != 0 ? getResources().getString(native_custom_ad_id) : null,
					rewarded_video_ad_id != 0 ? getResources().getString(rewarded_video_ad_id) : null,
					interstitial_ad_id != 0 ? getResources().getString(interstitial_ad_id) : null
				);
		}
		
		return m_FacebookAd;
	}
	
	/**
	 * Unlike the AdMob and Facebook factories, this always builds an instance. In both modes a
	 * placement is present or 0 according to its resource; only the slot number differs.
	 */
	private final MyTargetSDKSupport createMyTargetInstance(boolean test_mode) {
		int resId_native_interstitial_ad_unit = 0;
		int resId_native_custom_ad_unit = 0;
		int resId_native_banner_gameplay_ad_unit = 0;
		int resId_native_banner_menu_ad_unit = 0;
		int resId_rewarded_ad_unit = 0;
		
		String pkg = getPackageName();
		resId_native_interstitial_ad_unit = getResources().getIdentifier("MYTARGET_NATIVE_INTERSTITIAL_AD", "string", pkg);
		resId_native_banner_gameplay_ad_unit = getResources().getIdentifier("MYTARGET_NATIVE_BANNER_AD_GAMEPLAY", "string", pkg);
		resId_native_banner_menu_ad_unit = getResources().getIdentifier("MYTARGET_NATIVE_BANNER_AD_MENU", "string", pkg);
		resId_native_custom_ad_unit = getResources().getIdentifier("MYTARGET_NATIVE_CUSTOM_AD", "string", pkg);
		resId_rewarded_ad_unit = getResources().getIdentifier("MYTARGET_REWARDED_VIDEO_AD", "string", pkg);
		
		// Fixed slot numbers replace the configured ones for every placement that has a resource.
		if (test_mode) {
			m_MyTargetSDK = new MyTargetSDKSupport(
							this, 									
							resId_native_interstitial_ad_unit != 0 ? 6590 : 0,
		 					resId_native_banner_gameplay_ad_unit != 0 ? 6590 : 0,
		 					resId_native_banner_menu_ad_unit != 0 ? 6590 : 0,	
							resId_native_custom_ad_unit != 0 ? 6590 : 0,
							resId_rewarded_ad_unit != 0 ? 45101 : 0
						);
		} else {
			// The resource text is parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException out of initAds.
			m_MyTargetSDK = new MyTargetSDKSupport(
					this, 									
					resId_native_interstitial_ad_unit != 0 ? Integer.parseInt(getResources().getString(resId_native_interstitial_ad_unit)) : 0,
 					resId_native_banner_gameplay_ad_unit != 0 ? Integer.parseInt(getResources().getString(resId_native_banner_gameplay_ad_unit)) : 0,
 					resId_native_banner_menu_ad_unit != 0 ? Integer.parseInt(getResources().getString(resId_native_banner_menu_ad_unit)) : 0,	
					resId_native_custom_ad_unit != 0 ? Integer.parseInt(getResources().getString(resId_native_custom_ad_unit)) : 0,
					resId_rewarded_ad_unit != 0 ? Integer.parseInt(getResources().getString(resId_rewarded_ad_unit)) : 0
				);
		}
		return m_MyTargetSDK;
	}
	
	/**
	 * Needs no resources and is always created.
	 */
	private final UnityAdsSDKSupport createUnityAdsInstance() {
		m_UnityAds = new UnityAdsSDKSupport(this);
		return m_UnityAds;
	}
	
	/**
	 * Builds a non-cancelable warning dialog whose second button opens the help page in a browser.
	 * The page address is resolved when the dialog is built, so a later locale change does not
	 * affect this dialog.
	 */
	private Dialog createDialog(int titleId, int messageId) {
		
		// The %lang% and %region% placeholders in the help address are filled from the default
		// locale before parsing.
		String helpUrl = replaceLanguageAndRegion(getString(GameActivityBaseCore.R_APP_HELP_URL));
		final Uri helpUri = Uri.parse(helpUrl);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);			
		builder.setTitle(titleId)
			.setIcon(android.R.drawable.stat_sys_warning)
			.setMessage(messageId)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, null)
			.setNegativeButton(GameActivityBaseCore.R_APP_LEARN_MORE, new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent goBrowser = new Intent(Intent.ACTION_VIEW, helpUri);
					GameActivity.this.startActivity(goBrowser);
				}
			});
		return builder.create();
	}
	
	/**
	 * Creates both games clients for the account before reporting success, so they are in place by
	 * the time native code hears of the sign-in.
	 */
	private void onConnected(GoogleSignInAccount googleSignInAccount) {
		mAchievementsClient = Games.a(this, googleSignInAccount);
		mLeaderboardsClient = Games.b(this, googleSignInAccount);

		onSignInSucceeded();		
	}
	
	/**
	 * The clients are cleared first so submit and show calls become no-ops; then the failure is
	 * stored and sent to native code.
	 */
	private void onDisconnected() {
		mAchievementsClient = null;
		mLeaderboardsClient = null;
		onSignInFailed();
	}	
	
	/**
	 * Builds the billing client with mPurchasesUpdatedListener and starts its connection with i().
	 * When setup reports code 0, the listener requests details for the in-app SKUs and the
	 * subscription SKUs supplied by native code, then replays owned purchases through
	 * queryPurchases; any other code goes to complain.
	 */
	private void initInAppBilling() {
		m_isInAppPurchasesSupported = true;
		
		// Cleared before connecting so that a disconnect at any point after this, even during
		// setup, leads to another connection attempt.
		m_billing_client_terminated_intentionally = false;

		final c_2.a_2 builder;
		builder = c_2.f(this);
		builder.c(mPurchasesUpdatedListener);
		builder.b();
		final c_2 bc = builder.a();
		
		// Stored before the connection starts because the setup and disconnect callbacks read the
		// field, not the local.
		mBillingClient = bc;
		
		bc.i(
			new e() {
				@Override
				public void onBillingServiceDisconnected() {
					String debug_msg = "Billing client disconnected " + (m_billing_client_terminated_intentionally ? "intentionally" : "not intentionally");
				
					// Passes this same listener back to i(), so each successful reconnection
					// repeats the product-detail requests and queryPurchases.
					if (!m_billing_client_terminated_intentionally) {
						mBillingClient.i(this);
					}
				}
				
				@Override
				public void onBillingSetupFinished(g billingResult) {
					if(billingResult.b() == 0){
						//response is ok, we can query IAPs and Subscriptions
						
						c_2 billingClient = mBillingClient;
						m.a_2 skuDetailsParams = m.c();
						skuDetailsParams.b(Arrays.asList(nativeGetInAppProductsSKUs()));
						skuDetailsParams.c("inapp");
						n listener = mIAPsSkuDetailsResponceListener;
		
						billingClient.h(skuDetailsParams.a(), listener);

						billingClient = mBillingClient;
						skuDetailsParams = m.c();
						skuDetailsParams.b(Arrays.asList(nativeGetInAppSubscriptionsSKUs()));
						skuDetailsParams.c("subs");
						listener = mSubsSkuDetailsResponceListener;
		
						billingClient.h(skuDetailsParams.a(), listener);
						
						queryPurchases();
					} else {
						complain("Problem setting up in-app billing: " + billingResult.a());
					}
				}
			}
		);
	}
	
	/**
	 * Does nothing without a client. The flag is raised before c() so the resulting disconnect
	 * callback does not reconnect, and the field is cleared so later billing paths see no client.
	 */
	private void terminateInAppBilling() {
		if (mBillingClient != null) {
			m_billing_client_terminated_intentionally = true;
			mBillingClient.c();
			mBillingClient = null;
		}
	}
	
	/**
	 * Implemented in native code. Restore, promo-code and sign-in results are posted to the GL
	 * surface first, while nativeOnProductListReceived is called directly from the billing
	 * response listeners and rerequestProductsDetails.
	 */
	private native void nativeOnBackupRestoreFinished(boolean success);
	
	public native void nativeOnPromoCodeInput(String code);
	
	protected native void nativeOnProductListReceived();
	
	protected native void nativeOnSignInFailed();
	
	protected native void nativeOnSignInSucceeded();
	
	private boolean isAnyRewardedAdShowing() {
		for(IRewardedAdSupport p : m_providers) {
			if (p.isRewardedAdShowing())
				return true;
		}		
		
		return false;
	}
	
	/**
	 * Ignores null (an SDK without ids) and duplicates, so a repeated initAds does not list a provider twice.
	 */
	private void registerRewardedAdProvider(IRewardedAdSupport p) {
		if (p == null || m_providers.contains(p))
			return;
		
		m_providers.add(p);
	}
	
	// Dispose of the billing client when the activity is destroyed
	@Override
	protected void onDestroy() {
		// Billing is closed and AdMob released before the base class tears down the activity.
		terminateInAppBilling();
        
        if (m_AdMob != null) {
        	m_AdMob.onDestroy(this);
        }

		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// AdMob is paused before the base class runs, and in onResume it is resumed after it.
		if (m_AdMob != null) {
			m_AdMob.onPause(this);
		}
		
		super.onPause();
	}
	
	@Override
	public void eraseSavedData() {
		super.eraseSavedData();
		
		// Besides the base class data, removes a marker file named after the app version code,
		// e.g. "unity_ads_crash_42" for version 42; a missing file is ignored.
		String fileName = "unity_ads_crash_" + getVersionCode();
		File file = new File(GameActivity.this.getFilesDir(), fileName);
		if(file.exists()) {
			file.delete();
		}		
	}
	
	@Override
	public void onAfterInit() {
		super.onAfterInit();
				
		// In-app billing is not initialized on Amazon devices
		String deviceModel = android.os.Build.MODEL;
		String manufature = android.os.Build.MANUFACTURER;
		String product = android.os.Build.PRODUCT;
		// Each test is a case-sensitive substring match, so a model "Kindle Fire" or the
		// manufacturer "Amazon" skips billing. mBillingClient then stays null, and the billing
		// methods that check for a client do nothing.
		boolean isKindle = deviceModel.matches(".*(Kindle).*")
			|| manufature.matches(".*(Amazon).*")
			|| product.matches(".*(Kindle).*");			
		
		if (!isKindle) {
			initInAppBilling();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The Play services check, which may show a resolution dialog, runs only when the device
		// is online. Silent sign-in and the purchase query run on every resume; queryPurchases
		// does nothing until the billing client exists and its d() returns true.
		if (isInternetAvailable()) {
			checkGooglePlayServices();
		}
		signInSilently();

		queryPurchases();
		
		if (m_AdMob != null) {
			m_AdMob.onResume(this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only sign-in results are handled here, and the base class is not called. A failed
		// sign-in resets the games clients, reports the failure, and shows the exception message,
		// or "unknown error" when that message is null or empty.
		if (requestCode == RC_SIGN_IN) {
            com.google.android.gms.tasks.Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = "unknown error";
                }
                onDisconnected();

                new AlertDialog.Builder(GameActivity.this)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_isInAppPurchasesSupported = true;

		if (mGoogleSignInClient == null) {
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
            mGoogleSignInClient = GoogleSignIn.getClient(this, signInOptions);
        }

		// Backup restore support is set up only for games that define APP_PREFIX_FOR_SAVE_FILES;
		// getIdentifier returns 0 otherwise.
		int saveFilesPrefixId = getResources().getIdentifier("APP_PREFIX_FOR_SAVE_FILES", "string", getPackageName());
		
		if (saveFilesPrefixId != 0) {
			m_backupManager = new BackupManager(this);
			m_backupRestoreObserver = new RestoreObserver() {
				@Override
				public void onUpdate(int nowBeingRestored, String currentPackage) {						
					super.onUpdate(nowBeingRestored, currentPackage);
				}

				@Override
				public void restoreFinished(final int error) {
					super.restoreFinished(error);
					// The restore outcome is forwarded on the GL surface, and native code is told
					// of success only when error is 0.
					runOnGlSurface(
								new Runnable() {
									@Override
									public void run() {
										nativeOnBackupRestoreFinished(error == 0);
									}
	
								}
							);
					}

				@Override
				public void restoreStarting(int numPackages) {
					super.restoreStarting(numPackages);
				}
			};			
		}
		
		// Leaderboards and achievements are set up by the base class; queryPurchases here does
		// nothing unless the billing client already exists and its d() returns true.
		initLeaderboards();
		initAchivements();
		queryPurchases();
   }

	@Override
	protected Dialog onCreateDialog(int id) {
		// Maps dialog ids: 1 builds the cannot-connect dialog, 2 the billing-not-supported dialog,
		// and any other id returns null.
		if (id != 1) {
			if (id != 2) {
				return null;
			}
			return createDialog(GameActivityBaseCore.R_APP_BILLING_NOT_SUPPORTED_TITLE,
					GameActivityBaseCore.R_APP_BILLING_NOT_SUPPORTED_MESSAGE);
		}
		return createDialog(GameActivityBaseCore.R_APP_CANNOT_CONNECT_TITLE,
				GameActivityBaseCore.R_APP_CANNOT_CONNECT_MESSAGE);
	}

	@Override
	protected void onSplashHidden() {
		super.onSplashHidden();
	}

	/**
	 * Does nothing before onCreate has built the client; the outcome arrives in onActivityResult
	 * under RC_SIGN_IN.
	 */
	protected void beginUserInitiatedSignIn() {
		if (mGoogleSignInClient != null) {
            startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        }
	}

	/**
	 * isGooglePlayServicesAvailable returns 0 when the services are usable. For any other code a
	 * resolution dialog is shown only if the user can fix the problem, and false is returned in
	 * both cases.
	 */
	protected final boolean checkGooglePlayServices() {
		final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int code = apiAvailability.isGooglePlayServicesAvailable(this);
		final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1;

		if (code != 0) {
			if (apiAvailability.isUserResolvableError(code)) {
				apiAvailability.getErrorDialog(this, code, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
			}
			return false;
		}

		return true;
	}
	
	@Override
	public void submitScore() {
		//Submit the new score to the Google Play leaderboard.
		String msg = "submitScore(" + getGameModeName() + ")";
		// Submits only when the games client exists, the current mode has a leaderboard and an
		// account is signed in; the mode name is read from the base class on each call.
		if (mLeaderboardsClient != null && leaderboardExists(getGameModeName()) && isSignedIn()) {
			mLeaderboardsClient.s(getLeaderboard(getGameModeName()), getGameResult());
		}
	}
	
	@Override
	public void rerequestProductsDetails() {
		// When both lists are cached, native code is simply told again. Otherwise, with a billing
		// client whose d() returns true, only the missing lists are requested on the UI thread and
		// the response listeners notify native code; without such a client nothing happens.
		if (mIAPsSkuDetails != null && mSubsSkuDetails != null) {
			nativeOnProductListReceived();			
		} else if (mBillingClient != null && mBillingClient.d()) {
			runOnUiThread(
				new Runnable() {
					@Override 
					public void run() {
						if (mIAPsSkuDetails == null) {
							c_2 billingClient = mBillingClient;
							m.a_2 skuDetailsParams = m.c();
							skuDetailsParams.b(Arrays.asList(nativeGetInAppProductsSKUs()));
							skuDetailsParams.c("inapp");
			
							n listener = mIAPsSkuDetailsResponceListener;
							billingClient.h(skuDetailsParams.a(), listener);
						}
						if (mSubsSkuDetails == null) {
							c_2 billingClient = mBillingClient;
							m.a_2 skuDetailsParams = m.c();
							skuDetailsParams.b(Arrays.asList(nativeGetInAppSubscriptionsSKUs()));
							skuDetailsParams.c("subs");
			
							n listener = mSubsSkuDetailsResponceListener;
							billingClient.h(skuDetailsParams.a(), listener);
						}
					}
				}
			);
		}
	}
	
	@Override
	public void submitAchievement(String achievementName, double value) {
		// The base class always records the achievement; the Play call is added only when there is
		// a client, a mapping for the name and a signed-in account.
		super.submitAchievement(achievementName, value);
		if (mAchievementsClient != null && achievementExists(achievementName) && isSignedIn()) {
			mAchievementsClient.r(getAchievement(achievementName));
		}
	}
	
	@Override
	public void showScore(int gameResult, int gameModeID) {
		if (isInternetAvailable() && isSignedIn()) {
			runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
						}
					});
		}
	}		

	/**
	 * Shows a non-cancelable dialog with one text field and a single button, so the dialog can
	 * only be closed by that button. The entered text, possibly empty, is stored in m_promo_code
	 * and passed to native code on the GL surface.
	 */
	public void showInputDialog(final String caption, final String message, final String button_text) {		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// create an alert builder
				final AlertDialog.Builder builder
				= new AlertDialog.Builder(GameActivity.this);
				builder.setTitle(caption);
				builder.setMessage(message);

				// add a EditText
				final EditText input = new EditText(GameActivity.this);
				input.setInputType(InputType.TYPE_CLASS_TEXT);
				builder.setView(input);

				// add a button
				builder.setPositiveButton(
						button_text,
						// send data from the
						// AlertDialog to the Activity
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								m_promo_code = input.getText().toString();
								runOnGlSurface(
										new Runnable() {
											@Override
											public void run() {
												nativeOnPromoCodeInput(m_promo_code);
											}
										});
							}
						});

				// create and show
				// the alert dialog
				builder.setCancelable(false);
				final AlertDialog dialog = builder.create();

				dialog.show();


			}
		});
	}


	public void showAchievements() {
		if (mAchievementsClient != null && isInternetAvailable() && isSignedIn()) {
			runOnUiThread(new Runnable() {						
				@Override
				public void run() {
					// The achievements screen opens when q() succeeds; there is no failure
					// listener, so a failed task shows nothing.
					mAchievementsClient.q().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							startActivityForResult(intent, RC_UNUSED);
						}
					});
				}
			});
		}
	}
	
	public void showLeaderboard(final String modeName) {
		if (mLeaderboardsClient != null && isInternetAvailable() && isSignedIn()) {	
			runOnUiThread(new Runnable() {						
					@Override
					public void run() {
						// A mode with a leaderboard opens that board; any other name falls back to
						// the list of all leaderboards. In both cases an ActivityNotFoundException
						// from launching the screen is swallowed.
						if (leaderboardExists(modeName)) {
							mLeaderboardsClient
								.r(getLeaderboard(modeName))
								.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Intent>() {
									@Override
									public void onSuccess(Intent intent) {
										try {
											startActivityForResult(intent, RC_UNUSED);
										} catch(ActivityNotFoundException ex) {
											;
										}
									}
								});		
						} else {
							//Go to main leaderboards page instead
							mLeaderboardsClient
								.q()
								.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Intent>() {
									@Override
									public void onSuccess(Intent intent) {
										try {
											startActivityForResult(intent, RC_UNUSED);
										} catch(ActivityNotFoundException ex) {
											;
										}
									}
								});
						}
					}
				});
		}
	}
	
	@Override
	public void showLeaderboards(){
		if (mLeaderboardsClient != null && isInternetAvailable() && isSignedIn()) {
			runOnUiThread(new Runnable() {	
				@Override
				public void run() {
					mLeaderboardsClient
						.q()
						.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Intent>() {
							@Override
							public void onSuccess(Intent intent) {
								startActivityForResult(intent, RC_UNUSED);
							}
						});
				}
			});
		}
	}	
	
	/**
	 * Runs on every resume. Success builds the games clients; failure resets them and reports
	 * failure to native code, so a user who never signed in gets a failure notice on each resume.
	 */
	protected void signInSilently() {
		if (mGoogleSignInClient != null) {
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                    new com.google.android.gms.tasks.OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                onConnected(task.getResult());
                            } else {
                                task.getException();
                                onDisconnected();
                            }
                        }
                    });
        }
	}
	
	/**
	 * Based on the last account saved by GoogleSignIn, not on the games clients, so it can be true
	 * before onConnected has run.
	 */
	protected boolean isSignedIn() {
		return (GoogleSignIn.getLastSignedInAccount(this) != null);
	}

	protected void signOut() {
		// Does nothing without a signed-in account; otherwise onDisconnected runs when sign-out
		// completes, whether or not it succeeded.
		if (!isSignedIn()) {
			return;
		}

		mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                        onDisconnected();
                    }
                });
	}
	
	public void onSignInFailed() {
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		// The stored flag is written only when it changes, so repeated failures on each resume do
		// not commit again, while native code is told every time.
		if (sp.getBoolean(KEY_IS_SIGNED_IN, false)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(KEY_IS_SIGNED_IN, false);
			editor.commit();
		}
		runOnGlSurface(
			new Runnable() {
				@Override
										
				public void run() {
		            nativeOnSignInFailed();
				}
			}
			);
	}
	
    public void onSignInSucceeded() {
    	SharedPreferences sp = getPreferences(MODE_PRIVATE);
		// Mirrors onSignInFailed: the flag is set to true only if it was false, and native code is
		// notified on the GL surface.
		if (!sp.getBoolean(KEY_IS_SIGNED_IN, false)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(KEY_IS_SIGNED_IN, true);
			editor.commit();
		}
    	runOnGlSurface(
			new Runnable() {
				@Override
										
				public void run() {
		            nativeOnSignInSucceeded();
				}
			});
    }

	@Override
	public void allowPersonalizedAds(boolean allow) {
		super.allowPersonalizedAds(allow);
	}
	@Override
	public void requestPurchase(String sku) {
		String msg = "Launching purchase flow for " + sku;	
		
		
		// Looks up the details for the SKU in the in-app list and starts the purchase flow on the
		// UI thread for the first match. An unknown SKU, a missing client or a client whose d()
		// returns false does nothing. The result arrives later in mPurchasesUpdatedListener.
		final c_2 mBillingClient = this.mBillingClient;
		

		if(mBillingClient != null && mBillingClient.d()) {	
			for(final l skuDetails : mIAPsSkuDetails){
				if(skuDetails.d().equals(sku)){
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    f.a_2 flowParams = f.e();
                                    flowParams.b(skuDetails);
                                    GameActivity.this.mBillingClient.e(GameActivity.this, flowParams.a());
                                }
                            }
                    );
					break;
				}
			}
		}
	}
	
	@Override
	public void requestSubscriptionPurchase(String itemSku) {
		String msg = "Launching purchase flow for " + itemSku;	
		
        final c_2 mBillingClient = this.mBillingClient;
		if(mBillingClient != null && mBillingClient.d()) {	
			// Same lookup as requestPurchase, but in the subscription list; the launch result code
			// is read only to build a status message.
			final List<l> subsList = mSubsSkuDetails;
			for(final l skuDetails : subsList){
				if(skuDetails.d().equals(itemSku)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            f.a_2 flowParams = f.e();
                            flowParams.b(skuDetails);
                            int responseCode = GameActivity.this.mBillingClient.e(GameActivity.this, flowParams.a()).b();
                            String msg = "Launch billing flow for " + itemSku + " : "
                                    + (responseCode == 0 ?
                                    "ok" : "failed with " + responseCode + " response code");
                        }
                    });
					break;
				}

			}
		} 
	}
	
	// test mode makes myTarget use test ad slots instead of the configured ones
	public void initAds(boolean _test_mode_for_myTarget) {
		// Creates each SDK at most once. A factory that returns null leaves its field null and
		// registers nothing, so a later call tries again; with no AdMob interstitial resources,
		// every call repeats the lookup and still gets null. Facebook is set up only on Android
		// 6.0 (API 23) and later.
		if (m_AdMob == null) {
			m_AdMob = createAdMobInstance();
			registerRewardedAdProvider(m_AdMob);
		}
		
		if (m_FacebookAd == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			m_FacebookAd = createFacebookAdInstance();
			registerRewardedAdProvider(m_FacebookAd);
		}
		
		if (m_MyTargetSDK == null) {
			m_MyTargetSDK = createMyTargetInstance(_test_mode_for_myTarget);
			registerRewardedAdProvider(m_MyTargetSDK);
		}
		
		if (m_UnityAds == null) {
			m_UnityAds = createUnityAdsInstance();
			registerRewardedAdProvider(m_UnityAds);
		}
	}
	
	/**
	 * These three helpers read and write the per-SKU non-consumable flag in default shared
	 * preferences; commit writes synchronously before returning. An SKU that was never flagged
	 * reads as false.
	 */
	final boolean isPurchaseRestored(String sku) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return prefs.getBoolean(PURCHASE_KEY_PREFIX + sku, false);
	}	
	
	final void reportPurchaseRestored(String sku) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PURCHASE_KEY_PREFIX + sku, true).commit();
	}
	
	final void reportPurchaseCleared(String sku) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PURCHASE_KEY_PREFIX + sku, false).commit();
	}

	/**
	 * Formatted with the SKU first and the package name second.
	 */
	public static final String SUBSCRIPTION_DEEPLINK_URI = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
	public static final String SUBSCRIPTION_URI = "https://play.google.com/store/account/subscriptions";
	/**
	 * Prefix of the per-SKU subscription flags, kept apart from the non-consumable flags; for SKU
	 * "monthly" the key is "subscription_monthly".
	 */
	private static final String SUBSCRIPTION_KEY_PREFIX = "subscription_";

	/**
	 * Opens the deep link for the first subscription returned by g("subs") whose c() is 1. If
	 * there is no client, its d() returns false, the query code is non-zero or no purchase
	 * matches, sku stays empty and the general subscriptions page opens.
	 */
	public void showSubscriptionsPage(){
		String sku = "";
		c_2 billingClient = mBillingClient;
		if(billingClient != null && billingClient.d()){
			j.a_2 subsResult = billingClient.g("subs");
			if(subsResult.c() == 0) {
				for(j purchase : subsResult.b()){
					if(purchase.c() == 1){
						sku = purchase.f();
						break;
					}
				}
			}
		}
		String url = sku.isEmpty() ? SUBSCRIPTION_URI : String.format(SUBSCRIPTION_DEEPLINK_URI, sku, getPackageName());
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}
	
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();		
		return true;
	}
	
	/**
	 * Verifies each purchase in turn on a new thread with PurchaseVerifier, whose requests block,
	 * and hands the valid ones to the listener on the UI thread. A null listener returns before
	 * any request is sent; an empty input produces an empty result.
	 */
	void verifyPurchaseList(final List<j> purchaseList, final PurchaseListVerificationListener listener) {
		if (listener == null) {
			return;
		}
		new Thread(
				new Runnable() {
					@Override
					public void run() {						
						List<j> result = new ArrayList<j>();
						
						for(j p : purchaseList) {
							final PurchaseVerifier verifier;
							verifier = new PurchaseVerifier(p);
							if (verifier.isValid()) {
								result.add(p);
							}
						}
						
						runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									listener.onVerified(result);							
								}
							}
						);
					}
				}
				).start();
	}
	
	/**
	 * Posts one purchase's token and product id to the verification server. The listener is called
	 * only on a reply with Status 0 whose RequestId equals this call's id and whose
	 * RequestFunction is "ValidatePurchase". The request is created with code 1, and both
	 * callbacks act only when that code comes back. Rejections, malformed JSON and failed requests
	 * never reach the listener.
	 */
	void verifyPurchase(final j p, final PurchaseVerificationListener listener) {
		if (listener == null) {
			return;
		}
		
		// A new id per call lets the reply check reject a reply meant for a different request.
		final String requestID = UUID.randomUUID().toString();
		
		// The AsyncTask is created and executed on the UI thread, as AsyncTask requires.
		runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					AsyncTask<String, Void, String> t = new AsyncHttpPostJSONRequest(
							1, 
							new AsyncHttpPostJSONRequest.Listener() {
								
								@Override
								public void onRequestSucceeded(int get_code, String data) {
									if (get_code == 1) {
										JSONObject response;									
										try {
											response = new JSONObject(data);
											int status = response.getInt("Status");
											if (status == 0) {
												String request_id = response.getString("RequestId");
												String request_function = response.getString("RequestFunction");
												if (request_id.compareTo(requestID) == 0 //make sure the response belongs to this request
													&& request_function.compareTo("ValidatePurchase") == 0) {
													logAnalyticsEvent("iap_verified", "product_id", p.f());
													listener.onVerified();
												}
											} else if (status == 5 || status == 6 || status == 7) {
												logAnalyticsEvent("iap_fraud_detected");
												String msg = "Error: " + p.a() + " validation failed (Purchase was most likely a fraud attempt)";
											} else {
												String msg = "Error: " + p.a() + " validation failed";
											}
										} catch (JSONException ex) { 
											String msg = "Error: " + ex.getLocalizedMessage();
										}
									}
								}
								
								@Override
								public void onRequestFailed(int get_code) {
									if (get_code == 1) {
										logAnalyticsEvent("iap_verification_no_response");
										String msg = "Error: " + p.a() + " validation failed (due to unknown technical issue)";
									}
								}
							});
					
					String data;
					try {
						// The request body carries RequestId, SenderId set to the package name,
						// Token from d() and ProductId from f(); PurchaseVerifier sends the same
						// fields.
						JSONObject jsonData = new JSONObject();
						jsonData.put("RequestId", requestID);
						jsonData.put("SenderId", getPackageName());						
						jsonData.put("Token", p.d());
						jsonData.put("ProductId", p.f());
						data = jsonData.toString();						
					} catch (JSONException ex) {
						String msg = "Error: " + ex.getLocalizedMessage();
						return;
					}					
					
					if (data == null) {
						return;
					}
					
						
					if (!data.isEmpty()) {
						t.execute(purchaseVerificationUrl(), data);
					}
					
				}
			}
		);
	}
	
	/**
	 * The key under which onSignInSucceeded and onSignInFailed store the last sign-in result.
	 */
	private static final String KEY_IS_SIGNED_IN = "shs_google_play_signin_key";

	/**
	 * True only when the subclass allows Play sign-in and the last stored sign-in result was a
	 * success.
	 */
	protected final boolean isGoogleSignInRequired() {
		return isGoogleSignInAllowed() ? getPreferences(MODE_PRIVATE).getBoolean(KEY_IS_SIGNED_IN, false) : false;
	}
	
	public void setViewVisibility(NativeAdViewBridgeInterface _nadv, int _visibility) {
		if (_nadv != null) {
			_nadv.setVisibility(_visibility);
		}
	}
	
	public void updateViewFrameRect(NativeAdViewBridgeInterface _nadv,
									int _left,
									int _top,
									int _width,
									int _height)
	{
		if (_nadv != null) {
			// Frame values are divided by the scale from screenResolutionChangeAspect and
			// truncated: with scale (2.0, 1.5), a left of 200, top of 300, width of 400 and height
			// of 150 become 100, 200, 200 and 100.
			PointF scale = screenResolutionChangeAspect();
			_nadv.setPosition(
					(int)(_left / scale.x), 
					(int)(_top / scale.y), 
					(int)(_width / scale.x), 
					(int)(_height / scale.y)
					);
		}
	}
	
	public void destroyView(NativeAdViewBridgeInterface _nadv) {
		if (_nadv != null) {
			_nadv.destroy();
		}
	}
	
	
	@Override
	public ProductInfo getProductInfo(String product)
	{
		List<l> skusList;
		// The list is chosen by whether the product is a subscription SKU; if that list has not
		// arrived yet, or product is null, the result is null.
		skusList = Arrays.asList(nativeGetInAppSubscriptionsSKUs()).contains(product) ?
				mSubsSkuDetails : mIAPsSkuDetails;

		//native onProductListReceived() method will call getProductInfo() for each product
		//so here we look for product info
		if(product != null && skusList != null) {
			// Returns info for the first entry whose d() equals the product, and null when none
			// matches.
			for(l sku : skusList){
				if(sku.d().equals(product)) {
					ProductInfo pi = new ProductInfo();
					String priceStr = sku.b();
					// The first number in b() is taken as the price, with a comma fraction
					// separator turned into a dot, so "€1,99" becomes 1.99. When b() holds no
					// digits, the price is left unset.
					Matcher m = pricePattern.matcher(priceStr);
					if (m.find()) {
						try {
							priceStr = m.group(); 
							if (priceStr != null && !priceStr.isEmpty()) {
								priceStr = priceStr.replace(',', '.');
								pi.price = Float.parseFloat(priceStr);
							}
						} catch (NumberFormatException ex) {//just ignore
						}
					}
					// The currency symbol is looked up from the c() code through
					// java.util.Currency; trial and period values are copied as given.
					pi.currencyCode = sku.c();
					Currency cur = Currency.getInstance(pi.currencyCode);
					if (cur != null) {
						pi.currencySymbol = cur.getSymbol();
					}
					pi.freeTrialPeriod = sku.a();
					pi.subscriptionPeriod = sku.e();
					return pi;
				}
			}
		}
		return null;
	}
	
	/**
	 * Ignores null. Only a purchase whose c() is 1 is consumed, using its d() token, and
	 * purchaseStateChanged is called with 0 only after the consume reply has code 0, so a failed
	 * consume grants nothing. Any other state only builds a message.
	 */
	public void handleConsumablePurchase(final j purchase) {
		if (purchase == null) {
			return;
		}
		
		int purchaseState = purchase.c();
		if ( purchaseState  == 1) {
			h.a_2 consumeParams = h.b();
			consumeParams.b(purchase.d());

			i listener = new i() {
				@Override
				public void onConsumeResponse(g billingResult, String purchaseToken) {
					int resultCode = billingResult.b();
					if (resultCode == 0) {
						purchaseStateChanged(purchase.f(), resultCode);
					}
				}
			};
			
			mBillingClient.b(consumeParams.a(), listener);
		} else {
			String msg = "handleConsumablePurchase(" + purchase.f() + ") -> " + purchaseState;
		}
	}
	
	/**
	 * Handles three cases. With c() equal to 1 and g() false, the purchase is acknowledged and,
	 * once the reply has code 0, reported with 0 and flagged. With c() equal to 1 and g() true, it
	 * is reported with 7 only if not yet flagged, then flagged, so replaying the same purchase on
	 * a later query reports nothing. With any other state, a flagged SKU is reported with 8 and
	 * unflagged.
	 */
	public void handleNonConsumablePurchase(final j purchase) {
		final String sku = purchase.f();
		
		int purchaseState = purchase.c();
		if ( purchaseState  == 1) {
			if (!purchase.g()) {
				a_2.a_3 acknowledgePurchaseParams = a_2.b();
				acknowledgePurchaseParams.b(purchase.d());
				
				b_2 listener = new b_2() {
					@Override
					public void onAcknowledgePurchaseResponse(g billingResult) {
						final String debug_msg = "onAcknowledgePurchaseResponse(" + billingResult.b() + ")";
						if(billingResult.b() == 0){
							purchaseStateChanged(sku, billingResult.b()); // notify system of purchase added or restored
							reportPurchaseRestored(sku);
						}
					}
				};
				
				mBillingClient.a(acknowledgePurchaseParams.a(), listener);
			} else {
				if (!isPurchaseRestored(sku)) {
					purchaseStateChanged(sku, 7);
					reportPurchaseRestored(sku);
				}
			}
		} else {
			if (isPurchaseRestored(sku)) {
				purchaseStateChanged(sku, 8);
				reportPurchaseCleared(sku);
				String msg = "sku: " + sku + " aborted";
			}
		}
	}
	
	protected final String iabPublicKey()
	{
		// Casts the application, so the app class must be GameApp or a subclass; otherwise a
		// ClassCastException is thrown.
		return ((GameApp) getApplication()).getPublicKey();
	}
	
	/**
	 * Blocking counterpart of verifyPurchase: it builds the same request body and applies the same
	 * reply checks, but waits for HttpPostJSONRequest.execute and returns the outcome, so
	 * verifyPurchaseList calls it from its background thread.
	 */
	class PurchaseVerifier {
		public PurchaseVerifier(j purchase) {
			this.mPurchase = purchase;
			this.mVerified = false;
		}
		
		public boolean isValid() {
			// Reset so that each call reports the outcome of its own request.
			mVerified = false;
			
			final String requestID = UUID.randomUUID().toString();
			
			String msg = mPurchase.f() + " - isValid?";
			
			String data;
			try {
				JSONObject jsonData = new JSONObject();
				jsonData.put("RequestId", requestID);
				jsonData.put("SenderId", getPackageName());						
				jsonData.put("Token", mPurchase.d());
				jsonData.put("ProductId", mPurchase.f());
				data = jsonData.toString();						
			} catch (JSONException ex) {
				String errMsg = "Error: " + ex.getLocalizedMessage();
				return mVerified;
			}	
			
			if (data == null) {
				return mVerified;
			}
				
			if (!data.isEmpty()) {
				// A null response counts as no reply and is logged the same way as a failed
				// asynchronous request.
				String response_data =  HttpPostJSONRequest.execute(purchaseVerificationUrl(), data);
				
				if (response_data != null) {
					JSONObject response;
					try {
						response = new JSONObject(response_data);
						int status = response.getInt("Status");
						if (status == 0) {
							String request_id = response.getString("RequestId");
							String request_function = response.getString("RequestFunction");
							if (request_id.compareTo(requestID) == 0
									&& request_function.compareTo("ValidatePurchase") == 0) {
								logAnalyticsEvent("iap_verified", "product_id", mPurchase.f());
								mVerified = true;
							}
						} else if (status == 5 || status == 6 || status == 7) {
							logAnalyticsEvent("iap_fraud_detected");
							String errMsg = "Error: " + mPurchase.a() + " validation failed (Purchase was most likely a fraud attempt)";
						} else {
							String errMsg = "Error: " + mPurchase.a() + " validation failed";
						}
					} catch (JSONException ex) { 
						String errMsg = "Error: " + ex.getLocalizedMessage();
					}
				} else {
					logAnalyticsEvent("iap_verification_no_response");
					String errMsg = "Error: " + mPurchase.a() + " validation failed (due to unknown technical issue)";
				}
			}
			
			return mVerified;
		}
		
		private boolean mVerified = false;
		private final j mPurchase; 
	};	
	
	void alert(String message) {
		// Builds and shows a dialog directly, so it must be called on the UI thread.
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	void complain(String message) {
		String msg = "**** Error: " + message;
	}
	
	/**
	 * Does nothing unless the billing client exists and its d() returns true. It is called after
	 * billing setup, from onCreate and on each resume, and it handles one-time products first,
	 * then subscriptions.
	 */
	public void queryPurchases() {

		final c_2 billingClient = mBillingClient;
		if (billingClient != null && billingClient.d()) {
			// Query in-app purchases
			j.a_2 inappResult = billingClient.g("inapp");
			// A non-zero in-app query code skips all in-app handling but still goes on to the
			// subscription query.
			if(inappResult.c() == 0){
				for(final j purchase : inappResult.b()){
					final boolean isConsumable = nativeIsInAppProductConsumable(purchase.f());
					// Purchases whose c() is 1 are handled only after verification.
					if(purchase.c() == 1){

                        verifyPurchase(purchase, () -> {
                                if (isConsumable) {
                                    handleConsumablePurchase(purchase);
                                } else {
                                    handleNonConsumablePurchase(purchase);
                                }
                            });
					} else {
						// Unverified purchases in other states go straight to the handlers, which
						// grant nothing in that state; the non-consumable handler may only clear
						// an earlier flag.
						if(isConsumable) {
							handleConsumablePurchase(purchase);
						} else {
							handleNonConsumablePurchase(purchase);
						}
					}
				}
			}
			// Query subscriptions so we know if there are active ones
			List<String> subsSkus = Arrays.asList(nativeGetInAppSubscriptionsSKUs());
			// Collects the SKUs flagged as active before querying; each SKU the query returns is
			// removed, so what remains are flagged subscriptions that the store no longer lists.
			List<String> restoredSubsSkus = new ArrayList<String>(); 
			for(String sku : subsSkus){
				if (isSubscriptionRestored(sku)) {
					restoredSubsSkus.add(sku);
				}
			}
			// Only a successful subscription query may clear a flagged subscription.
			j.a_2 subsResult = billingClient.g("subs");
			if(subsResult.c() == 0) {
				for(final j purchase : subsResult.b()){
					restoredSubsSkus.remove(purchase.f());
					if(purchase.c() == 1){
						verifyPurchase(purchase, () -> handleSubscription(purchase));
					} else {
						handleSubscription(purchase);
					}
				}
			} else {
				String msg = "Subscriptions query -> " + subsResult.c();					
				restoredSubsSkus.clear();
			}
			// Example: with "monthly" and "yearly" flagged and only "monthly" returned, "yearly"
			// is reported with 8 and its flag is cleared. After a failed query the list is empty,
			// so nothing is cleared.
			for(String sku : restoredSubsSkus) {
				purchaseStateChanged(sku, 8);
				reportSubscriptionRestored(sku, false);
				String msg = "sku: " + sku + " subscription aborted";
			}			
		}		
	}

	final boolean isSubscriptionRestored(String sku) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return prefs.getBoolean(SUBSCRIPTION_KEY_PREFIX + sku, false);
	}

	final void reportSubscriptionRestored(String sku, boolean restored) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(SUBSCRIPTION_KEY_PREFIX + sku, restored).commit();
	}

	/**
	 * Same three cases as handleNonConsumablePurchase, but the flag is the subscription flag,
	 * written through reportSubscriptionRestored with true or false.
	 */
	public void handleSubscription(final j purchase) {
		final String sku = purchase.f();
		int purchaseState = purchase.c();
		if (purchaseState == 1) {
			if (!purchase.g()) {
				a_2.a_3 acknowledgePurchaseParams = a_2.b();
				acknowledgePurchaseParams.b(purchase.d());
				b_2 listener = new b_2() {
					@Override
					public void onAcknowledgePurchaseResponse(g billingResult) {
						final String debug_msg = "onAcknowledgePurchaseResponse(" + billingResult.b() + ")";
						if(billingResult.b() == 0){
							purchaseStateChanged(sku, billingResult.b()); // notify system of purchase added or restored
							reportSubscriptionRestored(sku, true);
						}
					}
				};
				mBillingClient.a(acknowledgePurchaseParams.a(), listener);
			} else {
				if (!isSubscriptionRestored(sku)) {
					purchaseStateChanged(sku, 7);
					reportSubscriptionRestored(sku, true);
				}
			}
		} else {
			if (isSubscriptionRestored(sku)) {
				purchaseStateChanged(sku, 8);
				reportSubscriptionRestored(sku, false);
				String msg = "sku: " + sku + " subscription aborted";
			}
		}
	}

	protected String replaceLanguageAndRegion(String url) {
		// Substitutes the lower-case language and country of the default locale:
		// "help/%lang%-%region%" becomes "help/en-us" for an en_US locale, and "help/en-" when the
		// locale has no country. A URL without placeholders is returned as is.
		if (url.contains("%lang%") || url.contains("%region%")) {
			Locale current = java.util.Locale.getDefault();
			return url.replace("%lang%", current.getLanguage().toLowerCase())
					.replace("%region%", current.getCountry().toLowerCase());
		}
		return url;
	}
}
