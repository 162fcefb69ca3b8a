/*
 * Handles one posted connection result for an aq owner, acting only while ac is set and ad is not.
 * Setting ad first, with the id and result, means a later runnable does nothing. The result then
 * picks one path: c.a() true starts a resolution with a request code, a J() check on c.c() leads
 * to a(...), result code 18 leads to b(...), and anything else leads to c(...).
 */
package com.google.android.gms.common.api.a;

import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;

class as
  implements Runnable
{
  final aq a;
  private final int b;
  private final ConnectionResult c;

  public as(aq owner, int clientId, ConnectionResult result)
  {
    this.a = owner;
    this.b = clientId;
    this.c = result;
  }

  @Override
  public void run()
  {
    if ((this.a.ac) && (!this.a.ad)) {
      this.a.ad = true;
      this.a.ae = this.b;
      this.a.af = this.c;
      if (this.c.a()) {
        try {
          // request code carries the owner's position in the list
          int requestCode = (this.a.b().f().d().indexOf(this.a) + 1 << 16) + 1;
          // Addition binds tighter than the shift, so an owner at index 0 gives (1 << 16) + 1 =
          // 65537.
          this.c.a(this.a.b(), requestCode);
        }
        catch (IntentSender.SendIntentException e) {
          // A failed send goes to I() and tries no other path.
          this.a.I();
        }
      }
      else if (this.a.J().a(this.c.c())) {
        this.a.a(this.b, this.c);
      }
      else if (this.c.c() == 18) {
        this.a.b(this.b, this.c);
      }
      else {
        this.a.c(this.b, this.c);
      }
    }
  }
}
