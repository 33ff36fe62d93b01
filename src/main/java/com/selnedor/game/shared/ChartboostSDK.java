/*
 * Wraps the Chartboost SDK for one game activity. The constructor builds a delegate whose
 * rewarded-video callbacks post cache, completion and failure notices to native code on the GL
 * thread, then calls init, which reads the app id and signature from string resources and
 * registers with the SDK. The activity forwards its lifecycle events here, and the show and
 * availability methods map three fixed location names onto SDK calls. Native notices are sent only
 * while the shared is_listening flag is on. A watched flag inside the delegate turns a close
 * without completion into a failure report.
 */
package com.selnedor.game.shared;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartboostSDK {

	private final GameActivityBase gameActivityBase;
	/**
	 * Gates the three rewarded-video callbacks that reach native code; it stays false from
	 * construction until turnListenerOn, so SDK events that arrive earlier are dropped instead of
	 * forwarded.
	 */
	private boolean is_listening = false;
	
	public ChartboostSDK(GameActivityBase gameActivityBase){   // parent
		super();
		this.gameActivityBase = gameActivityBase;
		// The delegate must be assigned before init runs, because init passes chartboost_delegate
		// to the SDK; with the two steps swapped it would pass null.
		this.chartboost_delegate = new ChartboostDelegate(){
			// the user may leave the video early, so points are only rewarded when the video is completely watched
			private boolean m_rewarded_video_completely_watched = false;
			
			@Override public void didCacheInterstitial(String location) { }
			@Override public void didCacheMoreApps(String location) { }
			@Override 
			public void didCacheRewardedVideo(String location) { 
				// When listening, the native cache notice is posted to the GL thread; anything
				// thrown while posting is caught here, so the SDK callback itself never throws.
				if (!is_listening)
					return;
				try {
					gameActivityBase.runOnGlThreadUICritical(new Runnable() {
						@Override
						public void run() {
							gameActivityBase.nativeChartboostDidCacheRewardedVideo();
						}						
					});
				}catch (Throwable t) {
				}
			}

			@Override
			public void didClickInterstitial(String location) { }
			@Override public void didClickMoreApps(String location) { }
			@Override
			public void didClickRewardedVideo(String location) { }
			@Override
			public void didCloseInterstitial(String location) { }
			@Override public void didCloseMoreApps(String location) { }
			@Override
			public void didCloseRewardedVideo(String location) { 
				if (!is_listening) 
					return;
				// A close with no completion since the last shouldDisplayRewardedVideo counts as a
				// failed view: if the user closes halfway, the flag is still false and native code
				// gets the failure; after didCompleteRewardedVideo the flag is true and the close
				// reports nothing.
				if (!m_rewarded_video_completely_watched) {
					gameActivityBase.runOnGlThreadUICritical(new Runnable() { 
						@Override
						public void run() {
							gameActivityBase.nativeChartboostFailedRewardedVideo();
		
						}});
				}
				
			}

			@Override
			public void didCompleteRewardedVideo(String location, final int the_reward) { 
				if (!is_listening)
					return;
				// Set before posting, so a later didCloseRewardedVideo sees the video as watched;
				// the_reward is final so the runnable can capture it.
				m_rewarded_video_completely_watched = true;
				
				gameActivityBase.runOnGlThreadUICritical(new Runnable() { 
					@Override
					public void run() {
						gameActivityBase.nativeChartboostDidCompleteRewardedVideo(the_reward);
						}	
				});
				
				
			}

			@Override
			public void didDismissInterstitial(String location) { }
			@Override public void didDismissMoreApps(String location) { }
			@Override 
			public void didDismissRewardedVideo(String location) { 
			}

			@Override
			public void didDisplayInterstitial(String location) { }
			@Override public void didDisplayMoreApps(String location) { }
			@Override 
			public void didDisplayRewardedVideo(String location) { }

			@Override
			public void didFailToLoadInterstitial(String location, CBError.c_2 error) { }
			@Override public void didFailToLoadMoreApps(String location, CBError.c_2 error) { }
			@Override 
			public void didFailToLoadRewardedVideo(String location, CBError.c_2 error) { 
				// Unlike the other rewarded callbacks this runs even while not listening, so a
				// failed load always clears a stale completion.
				m_rewarded_video_completely_watched = false;
			}

			@Override
			public void didFailToRecordClick(String location, CBError.b_2 error) { }

			@Override
			public boolean shouldDisplayInterstitial(String location) { return true; }
			@Override public boolean shouldDisplayMoreApps(String location) { return true; }
			@Override 
			public boolean shouldDisplayRewardedVideo(String location) { 
				// Reset just before each rewarded video displays, so a completion from an earlier
				// video cannot hide the failure report for this one; returning true lets every
				// display go ahead.
				m_rewarded_video_completely_watched = false;
				return true;
			}

			@Override
			public boolean shouldRequestInterstitial(String location) { return true;}
			@Override public boolean shouldRequestMoreApps(String location) { return true;}
			@Override public void willDisplayVideo(String location) { }
			};
		init();
		} // ctr
	
	/**
	 * Resource names looked up at runtime with getIdentifier in the app's own package, so the id
	 * and signature come from string resources instead of code.
	 */
	final static public String RESOURCE_TYPE = "string";
	final static public String R_APP_CHARTBOOST_ID =  "app_chartboost_id";
	final static public String R_APP_CHARTBOOST_SIGNATURE = "app_chartboost_signature";
	
	public ChartboostDelegate chartboost_delegate;
	
	/**
	 * Location names handed to the SDK; the interstitial and plain video locations use the same
	 * SDK calls and differ only by name, while the rewarded location has calls of its own.
	 */
	public final String chartboost_location_interstitial = "Home Screen"; 
	public final String chartboost_location_video = "Startup"; 
	public final String chartboost_location_rewarded_video = "Main Menu";
	
	/**
	 * If either resource is absent, getIdentifier returns 0 and the whole block is skipped, so
	 * nothing is registered and native code never receives an id. Otherwise the activity's
	 * personalization choice is passed first, then the id and signature, then the delegate, and
	 * native code gets the same id and signature.
	 */
	public final void init() {
		final int id_chartboost = this.gameActivityBase.getResources().getIdentifier(R_APP_CHARTBOOST_ID, RESOURCE_TYPE, this.gameActivityBase.getPackageName());
		final int id_chartboost_signature = this.gameActivityBase.getResources().getIdentifier(R_APP_CHARTBOOST_SIGNATURE, RESOURCE_TYPE, this.gameActivityBase.getPackageName());
		
		if ((0 != id_chartboost) && (0 != id_chartboost_signature)) {
			final String chartBoostID = this.gameActivityBase.getString(id_chartboost);
			final String chartBoostSignature = this.gameActivityBase.getString(id_chartboost_signature);

			Chartboost.l(this.gameActivityBase.getApplicationContext(), this.gameActivityBase.isAdPersonalizationEnabled());    
			Chartboost.q(this.gameActivityBase, chartBoostID, chartBoostSignature);
			Chartboost.n(chartboost_delegate);  
			Chartboost.m(true);
			
			this.gameActivityBase.nativeSetChartboost(chartBoostID,chartBoostSignature);
			Chartboost.f(gameActivityBase);
			
						
			}
	}
	
	public boolean isChartBoostInterstitialAdAvailable(){		
		return Chartboost.c(this.chartboost_location_interstitial);
	}
	
	public boolean isChartBoostRewardedVideoAdAvailable(){		
		return Chartboost.d(this.chartboost_location_rewarded_video);
	}
	
	public boolean isChartBoostVideoAdAvailable(){		
		return Chartboost.c(this.chartboost_location_video);
	}

	/**
	 * The returned value decides whether GameActivityBase still runs its default back handling:
	 * true stops it.
	 */
	public boolean onBackPressed() {
		return Chartboost.e();
		
	}
	
	/**
	 * Exceptions from the SDK teardown are dropped so the activity's own destruction still
	 * completes.
	 */
	public void onDestroy() {
		try{
			Chartboost.g(gameActivityBase);
		}catch(Exception e){
		}		
	}

	public void onPause() {
		// onPause() on the activity
		Chartboost.h(gameActivityBase);
	}

	/**
	 * Runs after every resume, so each return to the activity requests again whatever location is
	 * missing.
	 */
	void onPostResume() {   // request every location that is not available yet
		if (!Chartboost.c(this.chartboost_location_interstitial))
			Chartboost.a(this.chartboost_location_interstitial);
		if (!Chartboost.c(this.chartboost_location_video))
			Chartboost.a(this.chartboost_location_video);
		if (!Chartboost.d(this.chartboost_location_rewarded_video))
			Chartboost.b(this.chartboost_location_rewarded_video);
	}

	public void onResume() {
		Chartboost.i(gameActivityBase);
	}

	public void onStart() {
		// onStart() on the activity
		Chartboost.j(gameActivityBase);
	}

	public void onStop() {
		// onStop() on the activity
		Chartboost.k(gameActivityBase);
	}
	
	/**
	 * Shows only if the same check isChartBoostInterstitialAdAvailable uses passes, posting the
	 * show to the UI thread; otherwise the location is requested instead, so this call shows
	 * nothing and the caller has to try again later.
	 */
	public void showChartBoostInterstitialAd(){
		if (Chartboost.c(this.chartboost_location_interstitial))
			gameActivityBase.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Chartboost.o(chartboost_location_interstitial);
				}
			});
		else Chartboost.a(this.chartboost_location_interstitial);
	}	
	
	public void showChartBoostRewardedVideoAd(){
		if (Chartboost.d(this.chartboost_location_rewarded_video))
			gameActivityBase.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Chartboost.p(chartboost_location_rewarded_video);
				}
			});
		else Chartboost.b(this.chartboost_location_rewarded_video);
	}	
	
	public void showChartBoostVideoAd(){		
		if (Chartboost.c(this.chartboost_location_video))
			gameActivityBase.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Chartboost.o(chartboost_location_video);
				}
			});
		else Chartboost.a(this.chartboost_location_video);
		
	}

	/**
	 * Only clears the flag: the delegate stays registered, and the watched-flag resets in
	 * shouldDisplayRewardedVideo and didFailToLoadRewardedVideo still run while off.
	 */
	public void turnListenerOff() {
		this.is_listening = false;
		
	}

	public void turnListenerOn() {
		this.is_listening = true;
		
	}


	
	
	
}
