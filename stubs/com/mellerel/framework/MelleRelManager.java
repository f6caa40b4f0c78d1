/*
 * Stand-in for the Mellerel platform host: its manager, holding the game's activity, which the
 * host sets.
 */
package com.mellerel.framework;

import android.app.Activity;

public class MelleRelManager {
    private static final MelleRelManager INSTANCE = new MelleRelManager();
    private Activity activity;

    public static MelleRelManager getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
