// Stand-in for the Play Games achievements client (not the real SDK): records unlocks, answers the show call with an Intent.
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.tasks.Task;

public class AchievementsClient {
	AchievementsClient() {}

	public Task<Intent> q() { return new Task<>(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"), null); }

	public void r(String id) { Games.unlocked.add(id); }
}
