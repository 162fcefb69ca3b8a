package com.google.android.gms.common.api;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Stand-in for Play services' API client, with the calls that ar makes.
 */
public interface n {
  /** Registers a connection failure listener. */
  void a(r listener);

  /** Unregisters a connection failure listener. */
  void b(r listener);

  /** Disconnects. */
  void c();

  /** Dumps the client's state. */
  void a(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
