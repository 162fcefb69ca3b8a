package com.google.android.gms.common.api.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' owner of the clients whose failures ar and as relay. It sits in its
 * host activity's list, takes the posts on ag and is told which branch a failure took; those
 * branches show nothing here.
 */
public class aq {
  public final Handler ag = new Handler(Looper.getMainLooper());
  /** Failures are handled only while started. */
  public boolean ac;
  /** A failure is being handled; later ones wait. */
  public boolean ad;
  public int ae = -1;
  public ConnectionResult af;
  private final Host host;

  public aq(Host host) {
    this.host = host;
    host.f().d().add(this);
  }

  public Host b() {
    return host;
  }

  public Availability J() {
    return new Availability();
  }

  /** The resolution could not be started: the failure is dropped. */
  public void I() {
    ad = false;
    ae = -1;
    af = null;
  }

  /** A user-resolvable error. */
  public void a(int clientId, ConnectionResult result) { }

  /** Error 18: the services are being updated. */
  public void b(int clientId, ConnectionResult result) { }

  /** Any other error. */
  public void c(int clientId, ConnectionResult result) { }

  /** The activity that holds the owners. */
  public static class Host extends Activity {
    private final Owners owners = new Owners();

    public Owners f() {
      return owners;
    }
  }

  public static class Owners {
    private final List<aq> list = new ArrayList<aq>();

    public List<aq> d() {
      return list;
    }
  }

  public static class Availability {
    /** Codes the user can resolve: services missing (1), out of date (2), disabled (3), invalid (9). */
    public boolean a(int code) {
      return code == 1 || code == 2 || code == 3 || code == 9;
    }
  }
}
