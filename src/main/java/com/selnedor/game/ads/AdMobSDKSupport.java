package com.selnedor.game.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.selnedor.game.shared.GameActivityBase;
import com.selnedor.game.shared.RuntimeConfiguration;
import com.selnedor.game.util.BlockingUIThreadTask;
import com.selnedor.game.util.ImageBuffer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

public class AdMobSDKSupport implements IActivityLifecycleEvents, IRewardedAdSupport {

    //local helpers:
    public static final String   RESOURCE_TYPE   = "string";

    //AD_UNIT_IDs:
    public static final String R_BANNER_AD_UNIT_ID                = "admob_banner_ad_unit_id";
    public static final String R_INTERSTITIAL_AD_UNIT_ID          = "admob_interstitial_ad_unit_id";
    public static final String R_INTERSTITIAL_VIDEO_AD_UNIT_ID    = "admob_interstitial_video_ad_unit_id";
    public static final String R_REWARDED_VIDEO_AD_UNIT_ID        = "admob_rewarded_video_ad_unit_id";
    public static final String R_ADMOB_NATIVE_CUSTOM_AD           = "ADMOB_NATIVE_CUSTOM_AD";
    public static final String R_ADMOB_NATIVE_INTERSTITIAL_AD     = "ADMOB_NATIVE_INTERSTITIAL_AD";
    public static final String R_ADMOB_NATIVE_BANNER_AD_GAMEPLAY  = "ADMOB_NATIVE_BANNER_AD_GAMEPLAY";
    public static final String R_ADMOB_NATIVE_BANNER_AD_MENU      = "ADMOB_NATIVE_BANNER_AD_MENU";

    //index of the rewarded video ad unit id in AD_UNIT_IDs:
    public static final int RewardedVideoAd_Type = 3;

    //native ad image size limits:
    private static final int MIN_SIZE_THRESHOLD = NativeAdInfo.getMinNativeBannerImageSize();
    private static final int MAX_SIZE_THRESHOLD = NativeAdInfo.getMaxNativeBannerImageSize("g");

    //AdMob FrameLayout.LayoutParams:
    static final FrameLayout.LayoutParams DEFAULT_FRAMELAYOUT_PARAMS = new FrameLayout.LayoutParams(40, 40, Gravity.NO_GRAVITY);

    //members:
    private final GameActivityBase gameActivity;
    private final String []        AD_UNIT_IDs;

    //ads:
    InterstitialAd                           interstitialAd       = null;
    InterstitialAd                           interstitialVideoAd  = null;
    RewardedVideoAd                          rewardedVideoAd      = null;
    private boolean                          rewardedVideoAdShowing = false;
    private boolean                          rewardedVideoAdAvailable = false;

    //native ads controllers:
    Hashtable<String, NativeAdController> nativeAdControllers = new Hashtable<>();

    //this method also does integrity checks on AD_UNIT_IDs - MUST call it:
    public
    AdMobSDKSupport(GameActivityBase gameActivity,
                    String bannerAdUnitId,
                    String interstitialAdUnitId,
                    String interstitialVideoAdUnitId,
                    String rewardedVideoAdUnitId,
                    Hashtable<String, String> nativeAdUnitIds) {

        //set members:
        this.gameActivity = gameActivity;

        //check ad unit ids:
        checkAdUnitsIDs(bannerAdUnitId, interstitialAdUnitId, interstitialVideoAdUnitId, rewardedVideoAdUnitId, nativeAdUnitIds);

        //init members:
        this.AD_UNIT_IDs = new String []{
                bannerAdUnitId,
                interstitialAdUnitId,
                interstitialVideoAdUnitId,
                rewardedVideoAdUnitId
        };

        //init the interstitial ad on the UI thread:
        if (null != interstitialAdUnitId && !interstitialAdUnitId.isEmpty())
        {
            final String adUnitId = interstitialAdUnitId;
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //create the interstitial ad:
                        interstitialAd = new InterstitialAd(gameActivity);
                        interstitialAd.setAdUnitId(adUnitId);
                        //add ad listener:
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                //reload the interstitial ad:
                                requestNewAd(interstitialAd);
                                //notify the game:
                                nativeAdMobDidCompleteInterstitialAd();
                                //default:
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load is reported to the game and retried after a wait.
                                nativeAdMobFailedInterstitialAd();
                                retryLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestNewAd(interstitialAd);
                                    }
                                });
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }
                        });
                        //preload an interstitial ad:
                        requestNewAd(interstitialAd);
                    }
                    catch(Throwable t)
                    {
                    }
                }
            });
        }//end if interstitial AdUnitId

        //init the interstitial video ad on the UI thread:
        if (null != interstitialVideoAdUnitId && !interstitialVideoAdUnitId.isEmpty())
        {
            final String adUnitId = interstitialVideoAdUnitId;
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //create the interstitial ad:
                        interstitialVideoAd = new InterstitialAd(gameActivity);
                        interstitialVideoAd.setAdUnitId(adUnitId);
                        //add ad listener:
                        interstitialVideoAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                //reload the interstitial ad:
                                requestNewAd(interstitialVideoAd);
                                //notify the game:
                                nativeAdMobDidCompleteInterstitialVideo();
                                //default:
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load is reported to the game and retried after a wait.
                                nativeAdMobFailedInterstitialVideo();
                                retryLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestNewAd(interstitialVideoAd);
                                    }
                                });
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }
                        });
                        //preload an interstitial ad:
                        requestNewAd(interstitialVideoAd);
                    }
                    catch(Throwable t)
                    {
                    }
                }
            });
        }//end if interstitial video AdUnitId

        //listen to rewards events (rewarded video etc.):
        initRewards();

        //instatiate native ads controllers:
        for(String key : nativeAdUnitIds.keySet())
        {
            // Entries with a null or empty key or ID are skipped silently, matching the checks in
            // checkAdUnitsIDs.
            if(null != key && !key.isEmpty())
            {
                String nativeAdUnitId = nativeAdUnitIds.get(key);
                if(null != nativeAdUnitId && !nativeAdUnitId.isEmpty())
                {
                    nativeAdControllers.put(key, new NativeAdController(key, nativeAdUnitId));
                }
            }
        }

        //init the SDK on the native side:
        nativeSetAdMob(AD_UNIT_IDs);
    }

    //integrity:
    private static void assertValid(String adUnitId)
    {
        // A ':' in an ID throws during construction, so the constructor fails before any ad is
        // created.
        if(null != adUnitId && adUnitId.contains(":"))
        {
            throw new RuntimeException("Error: Invalid ad unit ID(" + adUnitId + ")! [contains \":\" symbol]");
        }
    }

    //integrity:
    private static void checkAdUnitsIDs(String bannerAdUnitId,
                                        String interstitialAdUnitId,
                                        String interstitialVideoAdUnitId,
                                        String rewardedVideoAdUnitId,
                                        Hashtable<String, String> nativeAdUnitIds)
    {
        //run checks:
        assertValid(bannerAdUnitId);
        assertValid(interstitialAdUnitId);
        assertValid(interstitialVideoAdUnitId);
        assertValid(rewardedVideoAdUnitId);
        for(String key : nativeAdUnitIds.keySet())
        {
            if(null != key && !key.isEmpty())
            {
                String unitId = nativeAdUnitIds.get(key);
                if(null != unitId && !unitId.isEmpty())
                {
                    assertValid(unitId);
                }
            }
        }
    }

    //constructs a NativeAdView for usage in this library:
    private static UnifiedNativeAdView buildNativeAdView(Context context, UnifiedNativeAd unifiedAd, int visibilityType)
    {
        try {
            UnifiedNativeAdView nativeAdView = new UnifiedNativeAdView(context);
            nativeAdView.setLayoutParams(new FrameLayout.LayoutParams(40, 40, Gravity.NO_GRAVITY));

            MediaView  mediaView      = new MediaView(nativeAdView.getContext());
            Button     callToActionV  = new Button(nativeAdView.getContext());
            TextView   headlineView   = new TextView(nativeAdView.getContext());
            ImageView  iconView       = new ImageView(nativeAdView.getContext());

            iconView.setBackgroundColor(Color.TRANSPARENT);
            headlineView.setBackgroundColor(Color.TRANSPARENT);
            callToActionV.setBackgroundColor(Color.TRANSPARENT);
            mediaView.setBackgroundColor(Color.TRANSPARENT);

            nativeAdView.addView(mediaView);
            nativeAdView.addView(iconView);
            nativeAdView.addView(headlineView);
            nativeAdView.addView(callToActionV);

            nativeAdView.setMediaView(mediaView);
            nativeAdView.setIconView(iconView);
            nativeAdView.setHeadlineView(headlineView);
            nativeAdView.setCallToActionView(callToActionV);

            nativeAdView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            headlineView.setVisibility(View.VISIBLE);
            callToActionV.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.VISIBLE);

            nativeAdView.setNativeAd(unifiedAd);
            // The view is populated while visible, then switched to the requested visibility.
            // Callers pass INVISIBLE until the game positions it.
            nativeAdView.setVisibility(visibilityType);
            return nativeAdView;
        }
        catch (Throwable t)
        {
        }
        return null;
    }

    //this is used for Native Ads of all types:
    private class UnifiedNativeAdTask extends AsyncTask<Void, Void, NativeAdInfo>
    {
        private NativeAdListener listener;
        private UnifiedNativeAd  unifiedAd;
        private String           filterReason;

        //ctor:
        public UnifiedNativeAdTask(UnifiedNativeAd unifiedAd, String filterReason, NativeAdListener listener)
        {
            //set members:
            this.listener     = listener;
            this.unifiedAd    = unifiedAd;
            this.filterReason = filterReason;
        }//end UnifiedNativeAdTask()

        @Override
        protected NativeAdInfo doInBackground(Void... voids)
        {
            try {
                final NativeAdInfo nativeAdInfo = new NativeAdInfo();
                nativeAdInfo.provider  = "g";
                nativeAdInfo.filtered_out_reason = this.filterReason;

                //fill the icon image:
                nativeAdInfo.icon = convertNativeAdImage(unifiedAd.getIcon(), false);
                //fill the images info:
                nativeAdInfo.images = convertNativeAdImageList(this.unifiedAd.getImages(), true);

                //the ad view bridges are created on the UI thread:
                nativeAdInfo.ad_view_bridge   = null;
                nativeAdInfo.media_view_bridge= null;

                //get the video aspect:
                nativeAdInfo.video_aspect_x_to_y = (null != this.unifiedAd.getVideoController()) ? this.unifiedAd.getVideoController().getAspectRatio() : 0.0f;

                //fill the text fields:
                if (null != this.unifiedAd.getBody()) {
                    nativeAdInfo.body = this.unifiedAd.getBody().toString();
                }
                if (null != this.unifiedAd.getHeadline()) {
                    nativeAdInfo.title = this.unifiedAd.getHeadline().toString();
                }
                if (null != this.unifiedAd.getCallToAction()) {
                    nativeAdInfo.call_to_action = this.unifiedAd.getCallToAction().toString();
                }

                //run the following code on the UI thread and synchronize with it:
                Runnable uiTask = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //build the Native Ad View on the UI thread:
                            UnifiedNativeAdView nativeAdView = buildNativeAdView(gameActivity, unifiedAd, View.INVISIBLE);
                            if (null != nativeAdView)
                            {
                                //wrap the NativeAdView with an AdMobNativeAdViewBridge:
                                AdMobNativeAdViewBridge adViewBridge = new AdMobNativeAdViewBridge(gameActivity, nativeAdView);

                                //register the ad view:
                                adViewBridge.registerView();

                                //set the ad view bridge:
                                nativeAdInfo.ad_view_bridge = adViewBridge;

                                //create and set the NativeMediaView bridge:
                                nativeAdInfo.media_view_bridge = new AdMobMediaViewBridge(gameActivity, nativeAdView.getMediaView());
                            }
                        }
                        catch(Throwable t)
                        {
                        }

                        //UNLOCK!
                        synchronized(this)
                        {
                            //give a positive signal to the autolocker:
                            notify();
                        }
                    }
                };

                //AUTOLOCKING:
                synchronized (uiTask)
                {
                    //post code to the UI thread:
                    gameActivity.runOnUiThread(uiTask);

                    //wait for signal:
                    try {
                        // The wait is capped at 500 ms, so if the UI thread is busy the ad info is
                        // still returned, possibly with null view bridges. The lock on uiTask must
                        // be held before posting, or the UI thread could notify before this thread
                        // starts waiting and the signal would be lost.
                        uiTask.wait(500);
                    }
                    catch (java.lang.InterruptedException ie)
                    {

                    }
                }

                //done:
                return nativeAdInfo;
            }
            catch(Throwable t)
            {
            }
            return null;
        }//end doInBackground()

        @Override
        protected void onPostExecute(NativeAdInfo nativeAdInfo)
        {
            if(null != this.listener)
            {
                this.listener.onNativeAdLoaded(nativeAdInfo);
            }
        }//end onPostExecute()
    }//end UnifiedNativeAdTask

    private interface NativeAdListener
    {
        void onNativeAdLoaded(NativeAdInfo nativeAdInfo);
    }

    //converts an AdMob native ad image to an ImageBuffer so it can be used in C++:
    private static ImageBuffer convertNativeAdImage(NativeAd.Image nativeAdImage, boolean adjustToFit)
    {
        //validate:
        if(null == nativeAdImage)
        {
            return null;
        }
        // Only bitmap drawables can be turned into an ImageBuffer. Any other drawable type yields
        // null rather than an error.
        if(!(nativeAdImage.getDrawable() instanceof BitmapDrawable))
        {
            return null;
        }
        //convert:
        try
        {
            Bitmap bitmap = ((BitmapDrawable)nativeAdImage.getDrawable()).getBitmap();
            if(null != bitmap)
            {
                return ImageBuffer.convert(bitmap, MIN_SIZE_THRESHOLD, MAX_SIZE_THRESHOLD, adjustToFit);
            }
        }
        catch(Throwable t)
        {
        }
        return null;
    }//end convertNativeAdImage()

    //converts a list of AdMob native ad images to a list of ImageBuffer's so it can be used in C++:
    private static ArrayList<ImageBuffer> convertNativeAdImageList(List<NativeAd.Image> nativeAdImages, boolean adjustToFit)
    {
        ArrayList<ImageBuffer>  imageBufferList = new ArrayList<>();

        //validate:
        if(null != nativeAdImages)
        {
            for (NativeAd.Image nativeAdImage : nativeAdImages) {
                ImageBuffer nextImage = convertNativeAdImage(nativeAdImage, adjustToFit);
                if (null != nextImage) {
                    // Only the first image that converts is kept, so the list holds at most one
                    // entry.
                    imageBufferList.add(nextImage);
                    //only the first convertible image is kept:
                    break;
                }
            }
        }

        //done:
        return imageBufferList;
    }//end convertNativeAdImageList()

    public NativeAdInfo getNativeAdInfo(String key)
    {
        NativeAdController controller = nativeAdControllers.get(key);
        return (null == controller) ? null : controller.getData();
    }

    //native interface to on the C++ side:
    public native void nativeSetAdMob(String ...adUnitIds);
    public native void nativeAdMobDidCompleteInterstitialAd();
    public native void nativeAdMobFailedInterstitialAd();
    public native void nativeAdMobDidCompleteInterstitialVideo();
    public native void nativeAdMobFailedInterstitialVideo();
    public native void nativeAdMobDidCompleteRewardedVideo();
    public native void nativeAdMobFailedRewardedVideo();
    public native void nativeAdMobDidCacheRewardedVideo();

    //NativeAdController helps us with native ads integration:
    class NativeAdController implements NativeAdListener
    {
        Object syncLock = new Object();
        NativeAdInfo nativeAdInfo = null;
        AdLoader adLoader = null;

        double adLoadedTimestamp = 0.0;
        public static final double AD_EXPIRATION_TIME_MILLIS_THRESHOLD = (30.0*60.0*1000.0);
        double adAvailabilityTimestamp = 0.0;
        public static final double AD_AVAILABILITY_MILLIS_THRESHOLD = 15000.0;
        boolean allowVerticalBanners = false;

        public NativeAdController(final String type, String adUnitId) {
            //check ad unit ID:
            if(null == adUnitId || adUnitId.isEmpty())
            {
                return;
            }

            //try to load an ad:
            try
            {
                //create an AdLoader.Builder:
                AdLoader.Builder builder = new AdLoader.Builder(gameActivity, adUnitId);
                final NativeAdController self = this;
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
                {
                    @Override
                    public void onUnifiedNativeAdLoaded (UnifiedNativeAd unifiedAd)
                    {
                        //check if the ad is allowed:
                        String filterReason = checkIfAdIsAllowed(unifiedAd);
                        // An ad with a non-empty filter reason is dropped in release builds. In
                        // debug builds it still goes through, carrying the reason in
                        // filtered_out_reason.
                        if(!filterReason.isEmpty() && !RuntimeConfiguration.IS_DEBUG)
                        {
                            return;
                        }

                        //apply timestamp:
                        adLoadedTimestamp = System.currentTimeMillis();

                        //finally execute task to process the ad:
                        new UnifiedNativeAdTask(unifiedAd, filterReason, self).execute();
                    }
                });
                builder.withAdListener(new AdListener()
                {
                    @Override
                    public void onAdClosed()
                    {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad (int errorCode)
                    {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLeftApplication()
                    {
                        super.onAdLeftApplication();
                    }
                });

                //init the AdOptions:
                NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
                optionsBuilder.setImageOrientation(2);
                optionsBuilder.setAdChoicesPlacement(1);
                optionsBuilder.setRequestMultipleImages(false);

                //apply the AdOptions:
                builder.withNativeAdOptions(optionsBuilder.build());

                //build the AdLoader and back it up:
                adLoader = builder.build();

                //reload:
                reload();
            }
            catch (Throwable t)
            {
            }
        }//end NativeAdController()

        private String checkIfAdIsAllowed(UnifiedNativeAd unifiedAd)
        {
            //validate:
            if(null == unifiedAd || null == gameActivity || !gameActivity.isReady())
            {
                // An empty string means "allowed", so a null ad or an activity that is not ready
                // passes the check instead of being filtered.
                return "";
            }

            //extract the values for the native call:
            String description = "";
            int coverImageWidth = 0;
            int coverImageHeight = 0;
            float videoAspectRatio = 0.0f;
            try {
                description = unifiedAd.getHeadline() + " " + unifiedAd.getBody() + " " + unifiedAd.getCallToAction();
                List<NativeAd.Image> images = unifiedAd.getImages();
                if(!allowVerticalBanners && null != images && !images.isEmpty())
                {
                    NativeAd.Image cover     = images.get(0);
                    if (null != cover)
                    {
                        // The cast and getBitmap() throw if the cover is not a BitmapDrawable. The
                        // catch below then clears the description but leaves any sizes already
                        // read.
                        Bitmap bitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap();
                        coverImageWidth = bitmap.getWidth();
                        coverImageHeight = bitmap.getHeight();
                    }
                }
                if(unifiedAd.getVideoController().hasVideoContent())
                {
                    videoAspectRatio = unifiedAd.getVideoController().getAspectRatio();
                    if(videoAspectRatio == 0.0f)
                    {
                        return "[FILTERED:VID_ASPECT_0]";
                    }
                }
            }
            catch(Throwable t)
            {
                // On any failure the engine still gets called, with an empty description and
                // whatever sizes and aspect were gathered before the throw.
                description = "";
            }

            final String provider = "G";
            //return the filter reason that was sent by the engine:
            return gameActivity.nativeCheckIfAdIsAllowed(description, coverImageWidth, coverImageHeight, videoAspectRatio, allowVerticalBanners, provider);
        }

        private AdMobNativeAdViewBridge buildRegisteredAdViewBridge(GameActivityBase gameActivity, View adView)
        {
            //validate:
            if(null == adView)
            {
                return null;
            }

            //wrap the NativeAdView with an AdMobNativeAdViewBridge:
            AdMobNativeAdViewBridge adViewBridge = new AdMobNativeAdViewBridge(gameActivity, adView);

            //register the ad view:
            adViewBridge.registerView();

            //done:
            return adViewBridge;
        }

        private void reload()
        {
            //quit if the adLoader has not been initialized:
            if(null == adLoader)
            {
                return;
            }

            //try to load an ad on a background thread:
            AsyncTask<Void, Void, Void> loadTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... unused) {
                    try {
                        //find out if personalization is enabled:
                        String adPersonalization = (gameActivity.isAdPersonalizationEnabled()) ? "0" : "1";

                        Bundle bundle = new Bundle();
                        // The "npa" (non-personalized ads) extra is "0" when isAdPersonalizationEnabled()
                        // returns true, "1" otherwise. The same rule is used for interstitial and
                        // rewarded requests.
                        bundle.putString("npa", adPersonalization);

                        AdRequest.Builder builder = new AdRequest.Builder();
                        builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                        AdRequest adRequest = builder.build();

                        //load a new ad async:
                        adLoader.loadAd(adRequest);
                    } catch (Throwable t) {
                    }
                    return null;
                }
            };

            loadTask.execute();
        }//end reload()

        NativeAdInfo getData()
        {
            //queue up a reload:
            reload();

            //return the native ad info:
            synchronized(syncLock)
            {
                return nativeAdInfo;
            }
        }

        public boolean isAdAvailable()
        {
            //get the current time:
            double currentTimeMillis = System.currentTimeMillis();

            //check if we have an ad queued up:
            if(null != nativeAdInfo)
            {
                //check if the ad has expired:
                if((currentTimeMillis - adLoadedTimestamp) > AD_EXPIRATION_TIME_MILLIS_THRESHOLD)
                {
                    //reload and fail the check:
                    reload();
                    return false;
                }

                //we have an ad available:
                adAvailabilityTimestamp = currentTimeMillis;
                return true;
            }

            //check if we have waited long enough to throw a timestamp:
            if((currentTimeMillis -  adAvailabilityTimestamp) > AD_AVAILABILITY_MILLIS_THRESHOLD)
            {
                //throw a timestamp and reload the ad:
                adAvailabilityTimestamp = currentTimeMillis;
                reload();
            }

            //no ad available right now:
            return false;
        }//end isAdAvailable()

        @Override
        public void onNativeAdLoaded(NativeAdInfo nativeAdInfo)
        {
            synchronized(syncLock)
            {
                // The previous info is cleared before it is replaced. Callers that still hold the
                // old object will see it emptied.
                if(null != this.nativeAdInfo)
                {
                    this.nativeAdInfo.clear();
                    this.nativeAdInfo = null;
                }
                this.nativeAdInfo = nativeAdInfo;
            }
        }//end onNativeAdLoaded()
    }//end NativeAdController

    //AdMobMediaViewBridge:
    class AdMobMediaViewBridge extends NativeAdViewBridge
    {
        public AdMobMediaViewBridge(GameActivityBase gameActivity, View mediaView)
        {
            super(gameActivity, mediaView);
        }

        @Override
        public void setPosition(int x, int y, int width, int height)
        {
            if(null != adView)
            {
                // Positions arrive in window coordinates. They are shifted by the parent's window
                // location, because the media view is laid out relative to its parent.
                int []coords = new int[2];
                // This assumes the media view already has a parent. Here it is always added to a
                // UnifiedNativeAdView.
                View parent = (View)adView.getParent();
                parent.getLocationInWindow(coords);

                x -= coords[0];
                y -= coords[1];
                super.setPosition(x, y, width, height);
            }
        }//end setPosition()
    }//end AdMobMediaViewBridge

    //AdMobNativeAdViewBridge:
    class AdMobNativeAdViewBridge extends NativeAdViewBridge
    {
        public AdMobNativeAdViewBridge(GameActivityBase gameActivity, View nativeAdView)
        {
            super(gameActivity, nativeAdView);
        }

        private boolean isValidAdView()
        {
            synchronized (syncLock)
            {
                // Only UnifiedNativeAdView instances are added to the activity or released in
                // beforeDestroy.
                return ((null != adView) && (adView instanceof UnifiedNativeAdView));
            }
        }

        public void registerView()
        {
            //skip registering views which are empty:
            if(!isValidAdView())
            {
                return;
            }

            //add the view to the game activity:
            gameActivity.addContentView(adView, DEFAULT_FRAMELAYOUT_PARAMS);
        }//end registerView()

        @Override
        public void beforeDestroy()
        {
            if(isValidAdView())
            {
                try {
                    ((UnifiedNativeAdView) adView).destroy();
                }
                catch (Throwable t)
                {
                }
            }
        }//end beforeDestroy()
    }//end AdMobNativeAdViewBridge

    public void initRewards()
    {
        //initialize only once:
        if(null != rewardedVideoAd)
        {
            return;
        }

        //get the ad unit:
        final String adUnitId = AD_UNIT_IDs[RewardedVideoAd_Type];
        // If there is no rewarded ID, rewardedVideoAd stays null, so later calls to initRewards
        // will try again.
        if(null != adUnitId && !adUnitId.isEmpty())
        {
            //create the RewardedAd on the UI thread:
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //build the rewarded ad:
                        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(gameActivity);
                        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                            private boolean giveReward = false;

                            //called when the rewarded video ad has been closed:
                            @Override
                            public void onRewardedVideoAdClosed() {
                                //update state:
                                rewardedVideoAdShowing = false;
                                rewardedVideoAdAvailable = false;

                                //load another ad:
                                requestRewardedVideo();

                                //verify that we can give a reward:
                                if (giveReward) {
                                    //reset check:
                                    giveReward = false;
                                    //notify the game that the reward was earned:
                                    gameActivity.runOnGlThreadUICritical(new Runnable() {
                                        @Override
                                        public void run() {
                                            nativeAdMobDidCompleteRewardedVideo();
                                        }
                                    });
                                } else {
                                    //notify the game on the gl thread that we failed to show the rewarded ad:
                                    gameActivity.runOnGlThreadUICritical(new Runnable() {
                                        @Override
                                        public void run() {
                                            nativeAdMobFailedRewardedVideo();
                                        }
                                    });
                                }
                            }

                            //called when a reward should be granted:
                            @Override
                            public void onRewarded(final RewardItem rewardItem) {
                                //allow reward:
                                giveReward = true;
                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {
                            }

                            //called when the rewarded video ad fails to load:
                            @Override
                            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                                //reset loaded ad flag:
                                rewardedVideoAdAvailable = false;
                                //load another ad after a wait:
                                retryLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestRewardedVideo();
                                    }
                                });
                            }

                            //called when the rewarded video ad is loaded:
                            @Override
                            public void onRewardedVideoAdLoaded() {
                                //update state:
                                rewardedVideoAdAvailable = true;

                                try {
                                    //notify the game on the gl thread that the rewarded video ad has been cached:
                                    gameActivity.runOnGlThreadUICritical(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                nativeAdMobDidCacheRewardedVideo();
                                            }
                                            catch(Throwable t)
                                            {
                                            }
                                        }
                                    });
                                }
                                catch(Throwable t)
                                {
                                }
                            }

                            //called when the rewarded video ad is open and interactable on the screen:
                            @Override
                            public void onRewardedVideoAdOpened() {
                                //update state:
                                rewardedVideoAdShowing = true;
                                rewardedVideoAdAvailable = false;
                            }

                            @Override
                            public void onRewardedVideoStarted() {
                            }

                            @Override
                            public void onRewardedVideoCompleted() {
                            }
                        });

                        //send a request to load a rewarded video
                        requestRewardedVideo();
                    } catch (Throwable t) {
                    }
                }
            });
        }
    }

    public void reconfigureOptions() {
    }

    //request a rewarded video:
    private void requestRewardedVideo()
    {
        //validate:
        if(null == rewardedVideoAd || null == this.AD_UNIT_IDs[RewardedVideoAd_Type])
        {
            return;
        }

        // start loading a new rewarded video advertisement:
        try {
            //find out if personalization is enabled:
            String adPersonalization = (gameActivity.isAdPersonalizationEnabled()) ? "0" : "1";

            Bundle bundle = new Bundle();
            bundle.putString("npa", adPersonalization);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            AdRequest adRequest = builder.build();

            rewardedVideoAd.loadAd(this.AD_UNIT_IDs[RewardedVideoAd_Type], adRequest);
        }
        catch(Throwable t)
        {
        }
    }//end requestRewardedVideo()

    //runs a failed load's retry on the UI thread once the native ads' reload wait has passed:
    private static void retryLater(Runnable request)
    {
        new Handler(Looper.getMainLooper()).postDelayed(request, (long) NativeAdController.AD_AVAILABILITY_MILLIS_THRESHOLD);
    }

    private void requestNewAd(InterstitialAd ad)
    {
        //validate:
        if(null == ad)
        {
            return;
        }

        //load the interstitial ad:
        try {
            //find out if personalization is enabled:
            String adPersonalization = (this.gameActivity.isAdPersonalizationEnabled()) ? "0" : "1";

            Bundle bundle = new Bundle();
            bundle.putString("npa", adPersonalization);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            AdRequest adRequest = builder.build();

            //load the interstitial:
            ad.loadAd(adRequest);
        }
        catch(Throwable t)
        {
        }
    }//end requestNewAd()

    //IActivityLifecycleEvents interface:
    public void onResume (Context context)
    {
        //provide this event to the rewarded video ad:
        if(null != rewardedVideoAd) {
            try {
                rewardedVideoAd.resume(context);
            }
            catch(Throwable t)
            {
            }
        }
    }

    public void onPause (Context context)
    {
        //provide this event to the rewarded video ad:
        if(null != rewardedVideoAd) {
            try {
                rewardedVideoAd.pause(context);
            }
            catch(Throwable t)
            {
            }
        }
    }

    public void onDestroy (Context context)
    {
        //provide this event to the rewarded video ad:
        if(null != rewardedVideoAd) {
            try {
                rewardedVideoAd.destroy(context);
            }
            catch(Throwable t)
            {
            }
        }
    }

    //IRewardedAdSupport interface:
    public boolean isRewardedVideoAdAvailable()
    {
        return (null != rewardedVideoAd) && rewardedVideoAdAvailable;
    }
    public void showRewardedVideoAd()
    {
        //show the rewarded video ad on the UI thread:
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The availability check runs again on the UI thread, so a stale true from the
                    // caller does not lead to show() on an unloaded ad.
                    if(isRewardedVideoAdAvailable()) {
                        //update state:
                        rewardedVideoAdShowing = true;
                        //show the ad:
                        rewardedVideoAd.show();
                    }
                } catch (Throwable t) {
                    // If show() throws, the showing flag is reset so the game does not wait for a
                    // close that will never come.
                    rewardedVideoAdShowing = false;
                }
            }
        });
    }//end showRewardedVideoAd()

    public boolean isRewardedAdShowing()
    {
        return rewardedVideoAdShowing;
    }


    public boolean isInterstitialAdAvailable()
    {
        // Availability is read on the UI thread, and this call blocks until it returns. The
        // default result is FALSE.
        return new BlockingUIThreadTask<Boolean>(this.gameActivity, Boolean.FALSE, new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                Boolean result = false;
                try {
                    result = (null != interstitialAd) && interstitialAd.isLoaded();
                }
                catch(Throwable t)
                {
                }
                return result;
            }
        }).execute();
    }

    public boolean isInterstitialVideoAdAvailable()
    {
        return new BlockingUIThreadTask<Boolean>(this.gameActivity, Boolean.FALSE, new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                Boolean result = false;
                try {
                    result = (null != interstitialVideoAd) && interstitialVideoAd.isLoaded();
                }
                catch(Throwable t)
                {
                }
                return result;
            }
        }).execute();
    }

    public boolean isNativeAdAvailable(String key)
    {
        NativeAdController controller = nativeAdControllers.get(key);
        return (null != controller) && controller.isAdAvailable();
    }

    public void showInterstitialAd()
    {
        //show the interstitial ad on the UI thread:
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Already on the UI thread, so the blocking availability check runs inline.
                    if(isInterstitialAdAvailable()) {
                        interstitialAd.show();
                    }
                }
                catch(Throwable t)
                {
                }
            }
        });
    }//end showInterstitialAd()

    public void showInterstitialVideoAd()
    {
        //show the interstitial video ad on the UI thread:
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if(isInterstitialVideoAdAvailable()) {
                        interstitialVideoAd.show();
                    }
                }
                catch(Throwable t)
                {
                }
            }
        });
    }//end showInterstitialVideoAd()
}
