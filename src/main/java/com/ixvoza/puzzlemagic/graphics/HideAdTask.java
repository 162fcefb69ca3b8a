/*
 * Runs on the UI thread: pauses the ad view, then sets it GONE so it takes no layout space.
 * GameActivity only posts this when adView is non-null.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.view.View;

class HideAdTask implements Runnable {
    final GameActivity activity;

    HideAdTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adView.pause();
        activity.adView.setVisibility(View.GONE);
    }
}
