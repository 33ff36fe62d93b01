// Stand-in for the Play Games leaderboards client (not the real SDK): records scores, answers the show calls with Intents.
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
	LeaderboardsClient() {}

	public Task<Intent> q() { return new Task<>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"), null); }

	public Task<Intent> r(String id) {
		return new Task<>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard_id", id), null);
	}

	public void s(String id, long score) { Games.submitted.add(id + "=" + score); }
}
