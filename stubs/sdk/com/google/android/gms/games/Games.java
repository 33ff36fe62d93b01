// Stand-in for Play Games (not the real SDK): hands out the clients and holds what they record.
package com.google.android.gms.games;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Games {
	public static final List<String> unlocked = new CopyOnWriteArrayList<>(); // unlocked achievement ids
	public static final List<String> submitted = new CopyOnWriteArrayList<>(); // "leaderboardId=score"

	public static AchievementsClient a(Context context, GoogleSignInAccount account) { return new AchievementsClient(); }

	public static LeaderboardsClient b(Context context, GoogleSignInAccount account) { return new LeaderboardsClient(); }
}
