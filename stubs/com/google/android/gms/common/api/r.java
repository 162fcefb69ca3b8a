package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' connection failure listener.
 */
public interface r {
  void a(ConnectionResult result);
}
