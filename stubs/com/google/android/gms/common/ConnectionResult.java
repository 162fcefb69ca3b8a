package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Stand-in for Play services' connection result: an error code and an optional resolution.
 */
public class ConnectionResult {
  private final int code;
  private final PendingIntent resolution;

  public ConnectionResult(int code, PendingIntent resolution) {
    this.code = code;
    this.resolution = resolution;
  }

  /** Whether a resolution can be started. */
  public boolean a() {
    return code != 0 && resolution != null;
  }

  /** The error code. */
  public int c() {
    return code;
  }

  /** Starts the resolution in the activity for a result with the request code. */
  public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    if (a())
      activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
  }
}
