// Stand-in for Unity Ads (not the real SDK): the listener.
package com.unity3d.ads;

public interface IUnityAdsListener {
	void onUnityAdsReady(String placement);

	void onUnityAdsStart(String placement);

	void onUnityAdsFinish(String placement, UnityAds.FinishState state);

	void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
