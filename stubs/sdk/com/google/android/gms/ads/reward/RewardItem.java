// Stand-in for AdMob (not the real SDK): a reward (g type, O amount).
package com.google.android.gms.ads.reward;

public class RewardItem {
	public String g() { return "coins"; }

	public int O() { return 1; }
}
