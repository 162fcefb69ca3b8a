package com.google.android.gms.common.api.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.n;
import com.google.android.gms.common.api.r;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12: ar posts a client's failure to its owner and as takes the branch for the first one. */
@RunWith(RobolectricTestRunner.class)
public class RelayTest {
    /**
     * Shared by every Client and Owner of one test; JUnit makes a new instance per test method, so
     * the list starts empty each time.
     */
    final List<String> calls = new ArrayList<>();

    /** A client that keeps what ar asks of it. */
    class Client implements n {
        /**
         * Kept so the first test can check which object passed itself in.
         */
        r listener;

        public void a(r listener) { this.listener = listener; calls.add("register"); }
        public void b(r listener) { calls.add("unregister"); }
        public void c() { calls.add("disconnect"); }
        /**
         * Writes one line so the dump test can find the client's own output after the prefix it
         * was given.
         */
        public void a(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.println(prefix + "connected");
        }
    }

    /** An owner that says which branch it was sent to. */
    class Owner extends aq {
        Owner(Host host) {
            super(host);
            // Set before any failure arrives; the second test clears it on one owner to compare
            // the branch taken.
            ac = true;
        }

        /**
         * Records the call and still runs the inherited I, so that method's own behaviour is kept.
         */
        @Override public void I() { calls.add("I"); super.I(); }
        /**
         * a, b and c only record the id they were given, so the expected list shows which branch a
         * failure reached.
         */
        @Override public void a(int id, ConnectionResult result) { calls.add("a " + id); }
        @Override public void b(int id, ConnectionResult result) { calls.add("b " + id); }
        @Override public void c(int id, ConnectionResult result) { calls.add("c " + id); }
    }

    public static class RefusingHost extends aq.Host {
        @Override
        public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillIn,
                int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
            // Makes every attempt to start an intent sender fail, for the case where a resolution
            // cannot be launched.
            throw new IntentSender.SendIntentException();
        }
    }

    static ConnectionResult withResolution(aq.Host host) {
        // Error code 6 with an immutable PendingIntent made from the host; the other failures in
        // these tests pass null instead of an intent.
        return new ConnectionResult(6, PendingIntent.getActivity(host, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
    }

    static void idle() {
        // Runs the tasks queued on Robolectric's paused main looper, so work posted there happens
        // only at these calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFirstFailureStartsItsResolutionAndLaterOnesWait() {
        aq.Host host = Robolectric.buildActivity(aq.Host.class).setup().get();
        new aq(host);
        Owner owner = new Owner(host);
        Client client = new Client();
        ar relay = new ar(owner, 7, client, null);
        assertSame(relay, client.listener);

        ConnectionResult failure = withResolution(host);
        relay.a(failure);
        // Still -1 straight after the call; the change is visible only once the looper has run.
        assertEquals(-1, owner.ae);
        idle();
        assertEquals(7, owner.ae);
        assertSame(failure, owner.af);
        // (2 << 16) + 1 is 131073, the request code the host was asked to start the intent sender
        // with.
        assertEquals((2 << 16) + 1, shadowOf(host).getLastIntentSenderRequest().requestCode);

        // A second failure, sent after the first has been handled, adds no call, so the list holds
        // only the registration.
        relay.a(new ConnectionResult(2, null));
        idle();
        assertEquals("[register]", calls.toString());
    }

    @Test
    public void eachErrorGoesToItsBranch() {
        // Each code gets a new Owner and is also used as the id, so the expected list reads "a 2",
        // "b 18", "c 8".
        for (int code : new int[] { 2, 18, 8 }) {
            Owner owner = new Owner(Robolectric.buildActivity(aq.Host.class).get());
            new ar(owner, code, new Client(), null).a(new ConnectionResult(code, null));
            idle();
        }
        Owner refused = new Owner(Robolectric.buildActivity(RefusingHost.class).get());
        ar relay = new ar(refused, 3, new Client(), null);
        // refused.b() is passed where withResolution expects a host; the -1 check below shows the
        // refused start left ae unchanged.
        relay.a(withResolution(refused.b()));
        idle();
        assertEquals(-1, refused.ae);
        Owner stopped = new Owner(Robolectric.buildActivity(aq.Host.class).get());
        stopped.ac = false;
        new ar(stopped, 4, new Client(), null).a(new ConnectionResult(8, null));
        idle();
        assertEquals("[register, a 2, register, b 18, register, c 8, register, I, register]", calls.toString());
    }

    @Test
    public void closingUnregistersBeforeDisconnectingAndTheDumpNamesTheClient() {
        // A plain aq rather than an Owner, since this test only looks at registering, closing and
        // the dump.
        ar relay = new ar(new aq(Robolectric.buildActivity(aq.Host.class).get()), 5, new Client(), null);
        relay.a();
        StringWriter out = new StringWriter();
        // Passes a null descriptor and empty args; the asserts expect the two-space prefix before
        // the header and two more spaces before the client's own line.
        relay.a("  ", null, new PrintWriter(out, true), new String[0]);
        assertEquals("[register, unregister, disconnect]", calls.toString());
        assertTrue(out.toString().startsWith("  GoogleApiClient #5:"));
        assertTrue(out.toString().contains("    connected"));
    }
}
