// Stand-in for Chartboost (not the real SDK): the delegate; no-op defaults, should* answer true.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
	public void didCacheInterstitial(String loc) {}
	public void didCacheMoreApps(String loc) {}
	public void didCacheRewardedVideo(String loc) {}
	public void didClickInterstitial(String loc) {}
	public void didClickMoreApps(String loc) {}
	public void didClickRewardedVideo(String loc) {}
	public void didCloseInterstitial(String loc) {}
	public void didCloseMoreApps(String loc) {}
	public void didCloseRewardedVideo(String loc) {}
	public void didCompleteRewardedVideo(String loc, int reward) {}
	public void didDismissInterstitial(String loc) {}
	public void didDismissMoreApps(String loc) {}
	public void didDismissRewardedVideo(String loc) {}
	public void didDisplayInterstitial(String loc) {}
	public void didDisplayMoreApps(String loc) {}
	public void didDisplayRewardedVideo(String loc) {}
	public void didFailToLoadInterstitial(String loc, CBError.c_2 error) {}
	public void didFailToLoadMoreApps(String loc, CBError.c_2 error) {}
	public void didFailToLoadRewardedVideo(String loc, CBError.c_2 error) {}
	public void didFailToRecordClick(String loc, CBError.b_2 error) {}
	public boolean shouldDisplayInterstitial(String loc) { return true; }
	public boolean shouldDisplayMoreApps(String loc) { return true; }
	public boolean shouldDisplayRewardedVideo(String loc) { return true; }
	public boolean shouldRequestInterstitial(String loc) { return true; }
	public boolean shouldRequestMoreApps(String loc) { return true; }
	public void willDisplayVideo(String loc) {}
}
