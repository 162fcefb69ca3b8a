/*
 * Holds a client id, the client and a listener for an aq owner, and reports a failed connection
 * result by posting an as runnable, built from the owner, this id and the result, through the
 * owner's ag. The dump method writes a header naming the id and passes a two-space-deeper prefix
 * on to the client.
 */
package com.google.android.gms.common.api.a;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;

class ar
  implements com.google.android.gms.common.api.r
{
  final aq d;
  public final int a;
  public final com.google.android.gms.common.api.n b;
  public final com.google.android.gms.common.api.r c;

  public ar(aq owner, int clientId, com.google.android.gms.common.api.n client, com.google.android.gms.common.api.r listener)
  {
    this.d = owner;
    this.a = clientId;
    this.b = client;
    this.c = listener;
    // Hands this object to the client from inside the constructor, before construction returns to
    // the caller.
    this.b.a(this);
  }

  public void a()
  {
    this.b.b(this);
    this.b.c();
  }

  @Override
  public void a(ConnectionResult result)
  {
    this.d.ag.post(new as(this.d, this.a, result));
  }

  public void a(String prefix, FileDescriptor fd, PrintWriter writer, String[] args)
  {
    writer.append(prefix).append("GoogleApiClient #").print(this.a);
    writer.println(":");
    this.b.a(prefix + "  ", fd, writer, args);
  }
}
