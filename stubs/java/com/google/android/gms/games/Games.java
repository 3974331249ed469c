// Stand-in for Google Play games' Games entry point: Games.Achievements unlocks achievements
// (kept in the client) and builds the Intent for the achievements screen.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public final class Games {
    private Games() {
    }

    public static final class Achievements {
        /** The action of the Intent that getAchievementsIntent returns. */
        public static final String ACTION_SHOW_ACHIEVEMENTS =
                "com.google.android.gms.games.standin.SHOW_ACHIEVEMENTS";
        /** Extra of that Intent: the unlocked achievement ids (String ArrayList). */
        public static final String EXTRA_UNLOCKED = "unlocked";

        private Achievements() {
        }

        public static void unlock(GoogleApiClient client, String id) {
            requireConnected(client);
            client.unlockedAchievements.add(id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            requireConnected(client);
            Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
            intent.putStringArrayListExtra(EXTRA_UNLOCKED,
                    new ArrayList<String>(client.unlockedAchievements));
            return intent;
        }

        private static void requireConnected(GoogleApiClient client) {
            if (client == null || !client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected");
            }
        }
    }
}
