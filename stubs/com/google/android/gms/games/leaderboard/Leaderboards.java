// Stand-in for Play Games' Leaderboards (sign-in service, not rebuilt): scores kept in the client.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Leaderboards {
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        // No connection check here, unlike Play Games.
        Long best = client.scores.get(leaderboardId);
        if (best == null || score > best) client.scores.put(leaderboardId, score);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }
}
