// Stand-in for Play Games' Achievements (sign-in service, not rebuilt): unlocks kept in the client.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Achievements {
    public void unlock(GoogleApiClient client, String achievementId) {
        // No connection check here, unlike Play Games.
        client.achievements.add(achievementId);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }
}
