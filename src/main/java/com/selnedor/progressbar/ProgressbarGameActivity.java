/*
 * Adapts the game engine activity to this game. It registers sound and music folders and empties
 * the achievement and leaderboard ID lists. It allows Google sign-in and names a separate package
 * for the post-install launch intent.
 */
package com.selnedor.progressbar;

import android.content.Intent;

import com.selnedor.game.ge.GameEngineActivity;

public class ProgressbarGameActivity extends GameEngineActivity {

    @Override
    protected void fillSoundsMap() {
        super.fillSoundsMap();
        // Folders are registered in a fixed order: the instant folders come before the full ones,
        // and within each pair the engine folder comes before the game folder.
        fillSoundMap("/engine_data_instant/sounds/");
        fillSoundMap("/game_data/progressbar_instant/sounds/");
        fillSoundMap("/engine_data/sounds/");
        fillSoundMap("/game_data/progressbar/sounds/");
    }

    @Override
    protected Intent getPostInstallIntent() {
        // getLaunchIntentForPackage returns null if that package is not installed or has no
        // launcher activity.
        return getPackageManager().getLaunchIntentForPackage("com.selnedor.progressbar");
    }

    @Override
    protected void initAchivements() {
        // Unlike initLeaderboards, this override does not call the base method; it just empties
        // the list.
        m_achievement_ids.clear();
    }

    @Override
    protected void initLeaderboards() {
        super.initLeaderboards();
        // Clearing after super.initLeaderboards() discards any IDs the base call added, so no
        // leaderboards remain.
        m_leaderboard_ids.clear();
    }

    @Override
    protected void preloadAllMusic() {
        loadBackgroundMusic("/game_data/progressbar_instant/music/");
        loadBackgroundMusic("/game_data/progressbar/music/");
    }

    @Override
    protected boolean isGoogleSignInAllowed() {
        return true;
    }
}
