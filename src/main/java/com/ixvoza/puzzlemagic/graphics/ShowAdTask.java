/*
 * Runs on the UI thread: makes the ad view visible, then resumes it.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.view.View;

class ShowAdTask implements Runnable {
    final GameActivity activity;

    ShowAdTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.resume();
    }
}
