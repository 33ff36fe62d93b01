/*
 * Adds ads to the shared game activity by owning an optional ChartboostSDK wrapper and a Google
 * Mobile Ads banner view. onCreate builds the wrapper except in instant apps, and each lifecycle
 * callback forwards to the wrapper and the banner when they exist, so every public ad method
 * checks chartboostSDK for null first. onAfterInit turns the Chartboost listener on and
 * initializes Mobile Ads from an optional string resource. The banner view is created on show and
 * destroyed on hide, always on the UI thread, and m_adViewVisible carries the requested visibility
 * from the caller's thread to it.
 */
package com.selnedor.game.shared;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.wrappers.InstantApps;
import com.selnedor.game.IFilesExtractionObserver;
import com.selnedor.game.IFramePainter;
import com.selnedor.game.IScreenOffReaction;

public abstract class GameActivityBase extends GameActivityBaseCore implements SensorEventListener, IScreenOffReaction, IFramePainter, IFilesExtractionObserver {
	
	protected ChartboostSDK chartboostSDK = null;
	/**
	 * Read by ChartboostSDK.init, which already runs from the constructor in onCreate; a later
	 * change reaches the SDK only if init runs again through initChartboost.
	 */
	private boolean isAdPersonalizationEnabled=false;


	public void allowPersonalizedAds(boolean b_allow) {
    	this.isAdPersonalizationEnabled = b_allow;
    }

	public boolean isAdPersonalizationEnabled() {
		return this.isAdPersonalizationEnabled;
	}
	
	private native void nativeOnScoreloopTOSAccepted();


	
	private AdView m_adView = null;
	/**
	 * Last visibility requested through setBannerVisible, written on the caller's thread and
	 * applied to the view inside the UI runnable.
	 */
	private int m_adViewVisible=View.GONE;


	protected native void nativeAbandonSkillzGame() ;


	
	protected native boolean nativeStartSkillzGame(String skillzGameMode, int skillzScoreBoard) ;

	/**
	 * Nothing changes while the splash screen is up; otherwise the banner shows only when both
	 * native checks are true, so banners enabled but not wanted on the current screen means a
	 * hide.
	 */
	private void updateBannerVisibility() {
		if (this.isSplashScreenVisible())
			return;
		// leave the banner alone while the web view is on screen
		if (null == this.m_webView || !this.m_webView.isShown())
			this.setBannerVisible(this.nativeJavaBannerAdsEnabled() && this.nativeShouldShowBannerCurrently());
	}

	/**
	 * Scales the smart banner's pixel size per axis by screenResolutionChangeAspect, e.g. 1080x150
	 * with scale 0.5 on both axes gives 540x75, the casts truncating fractions; with banners
	 * disabled it returns (0,0).
	 */
	protected Point getAdMobBannerSize(){
		if (!this.inner_disable_ad_banner()) {   
			int w = AdSize.SMART_BANNER.getWidthInPixels(this);
			int h = AdSize.SMART_BANNER.getHeightInPixels(this);

			final float xScale = screenResolutionChangeAspect().x;
			final float yScale = screenResolutionChangeAspect().y;
		
			w = (int) (w * xScale);
			h = (int) (h * yScale);

			return new Point(w, h);
		}
		else return new Point();
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Chartboost is not used when running as an instant app
		if (!InstantApps.isInstantApp(this))
			this.chartboostSDK = new ChartboostSDK(this);
		
		
		
	}



	@Override protected void onResume(){
		super.onResume();
		if (null != this.m_adView)
			this.m_adView.resume();
		if (null != this.chartboostSDK)
			this.chartboostSDK.onResume();
	}
	
	protected void onPostResume() {
		super.onPostResume();
		if (null != this.chartboostSDK)
			this.chartboostSDK.onPostResume();
	}

	@Override protected void onPause(){
		if (null != this.m_adView) 
			this.m_adView.pause();
		super.onPause();
		if (null != this.chartboostSDK)
			this.chartboostSDK.onPause();
	}

	@Override protected void onStart() {
		super.onStart();
		if (null != this.chartboostSDK)
			this.chartboostSDK.onStart();
	}

	@Override protected void onStop() {
		if (null != this.chartboostSDK)
			this.chartboostSDK.onStop();
		super.onStop();
	}

	@Override protected void onDestroy() {
		if (null != this.m_adView)
			this.m_adView.destroy();
		if (null != this.chartboostSDK)
			this.chartboostSDK.onDestroy();
		
		
		super.onDestroy();
	}

	/**
	 * The SDK sees the back press first; default handling runs only when there is no wrapper or
	 * the SDK returns false.
	 */
	@Override public void onBackPressed() {
		if (null == this.chartboostSDK || !this.chartboostSDK.onBackPressed())
			super.onBackPressed();
	}

	
	
	public	native void nativeOnSizeChanged(int width, int height);
	
	
	
	
	
	public native void nativeChartboostFailedRewardedVideo();
	public native void nativeChartboostDidCompleteRewardedVideo(int amt);
	public native void nativeChartboostDidCacheRewardedVideo();

	
	public void setBannerVisible(final boolean b_visible){
		
		// A show is ignored while native code disables banners, but a hide always goes through so
		// an existing view can still be removed.
		if (!this.nativeJavaBannerAdsEnabled() && b_visible)
			return;
		// The visibility is stored before the UI thread runs; the runnable gives it to the view.
		this.m_adViewVisible = b_visible ? View.VISIBLE : View.GONE;
		this.runOnUiThread(new Runnable() { 

					@Override
					public void run() {
							// The ad view is created on a show when there is none. Portrait puts the
							// banner at the top and landscape at the bottom, each with a different
							// ad size.
							if (b_visible && !inner_disable_ad_banner()  && (null == m_adView)){ 
								m_adView = new AdView(GameActivityBase.this);
								m_adView.setAdUnitId(getString(R_APP_GOOGLE_ADS_ID));
								
								// Only the exact SCREEN_ORIENTATION_PORTRAIT value counts as
								// portrait; any other requested orientation, unspecified included,
								// takes the landscape size and bottom placement.
								final boolean bPortrait = GameActivityBase.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
								
								
								m_adView.setAdSize(bPortrait ? AdSize.SMART_BANNER : AdSize.g);
								
								final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.WRAP_CONTENT,
										FrameLayout.LayoutParams.WRAP_CONTENT,
										(bPortrait ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);              

								GameActivityBase.this.addContentView(m_adView, params);
								m_adView.setLayoutParams(params);

								m_adView.loadAd( new AdRequest.Builder().build());
								
								// Applies the stored field instead of VISIBLE: if a hide was
								// called after this show but before this runnable ran, the field
								// already holds GONE.
								m_adView.setVisibility(m_adViewVisible);	
									
							}
							
							else if (!b_visible && null != m_adView) {
								m_adView.setVisibility(m_adViewVisible);
								// Hiding removes and destroys the view and sets the field to null, so
								// the next show creates a new view and makes a fresh ad request.
								((ViewGroup) m_adView.getParent()).removeView(m_adView);
								m_adView.destroy();
								m_adView = null;
							}							
							
					}});
	
	}
	
	
	/**
	 * These show wrappers do nothing in an instant app, where no wrapper exists.
	 */
	public void showChartBoostInterstitialAd(){
		if (null != this.chartboostSDK)
			this.chartboostSDK.showChartBoostInterstitialAd();
	}

	public void showChartBoostRewardedVideoAd(){
		if (null != this.chartboostSDK)
			this.chartboostSDK.showChartBoostRewardedVideoAd();
	}
	
	public void showChartBoostVideoAd(){
		if (null != this.chartboostSDK)
			this.chartboostSDK.showChartBoostVideoAd();
		
	}
	/**
	 * Each availability check answers false when no wrapper exists, so callers never reach the SDK
	 * in an instant app.
	 */
	public boolean isChartBoostInterstitialAdAvailable(){		
		return null != this.chartboostSDK  && this.chartboostSDK.isChartBoostInterstitialAdAvailable();
		
	}

	public boolean isChartBoostRewardedVideoAdAvailable(){		
		return null != this.chartboostSDK  && this.chartboostSDK.isChartBoostRewardedVideoAdAvailable();
	}
	
	public boolean isChartBoostVideoAdAvailable(){		
		return null != this.chartboostSDK && this.chartboostSDK.isChartBoostVideoAdAvailable();
		
	}
	

	
	/**
	 * Runs init again, re-reading the resources and the current personalization choice.
	 */
	public void initChartboost(){
		if (this.chartboostSDK != null)
			this.chartboostSDK.init(); 
	}
	
	/**
	 * Chartboost notices start reaching native code only from here; the AdMob id resource is
	 * optional, and when it is absent (id 0) Mobile Ads is not initialized.
	 */
	@Override public void onAfterInit(){
		super.onAfterInit();
		
		if (null != this.chartboostSDK)
			this.chartboostSDK.turnListenerOn();
		
		int id_admob = this.getResources().getIdentifier("app_admob_id", "string", this.getPackageName());
		if (0 != id_admob) {
			String admobID = this.getString(id_admob);
			MobileAds.initialize(GameActivityBase.this.getApplicationContext(), admobID);
		}		
		
	}
	

	public native void nativeSetChartboost(String chartBoostID, String chartBoostSignature);  
	

	
	public native String nativeCheckIfAdIsAllowed(String description, int coverImageWidth, int coverImageHeight, float videoAspectRatio, boolean allowVerticalBanners, String provider);
	
	/**
	 * The web view is hidden only when it is VISIBLE, but the analytics event is logged on every
	 * call.
	 */
	public void hideFullscreenInterstitials(){
		runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				final WebView webView = m_webView;
				if (null != webView && webView.getVisibility() == View.VISIBLE){
					m_webView.setVisibility(View.GONE);
					
				}
				logAnalyticsEvent("hideFullscreenBanner");
		}});
	}

	
	public void showPocketChangeShopView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameActivityBase.this.logAnalyticsEvent("showPocketChangeShopView");
			}});
		
	}

	
}
