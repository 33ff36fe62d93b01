// Stand-in for the Play Games leaderboards client (not the real SDK): records scores, answers the show calls with Intents.
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.tasks.g;

public class LeaderboardsClient {
	LeaderboardsClient() {}

	public g<Intent> q() { return new g<>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"), null); }

	public g<Intent> r(String id) {
		return new g<>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard_id", id), null);
	}

	public void s(String id, long score) { Games.submitted.add(id + "=" + score); }
}
