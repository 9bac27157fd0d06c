/*
 * Checks how start picks an ad channel, from the app name or from a channel file, and how game
 * reports then reach that channel's ad SDK. delegate() reads back the chosen proxy. Each ad SDK
 * call is read from Robolectric's ShadowLog under its tag ("e3", "v3" or "w3") as a
 * method-and-arguments string, in call order. playGame makes the same CottonHelper calls for every
 * channel, so the tests compare how each channel translates one sequence.
 */
package com.u2020.sdk.logging.ad;

import static com.u2020.sdk.SdkHost.next;
import static com.u2020.sdk.SdkHost.nextName;
import static com.u2020.sdk.SdkHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import com.u2020.sdk.SdkHost;
import com.u2020.sdk.logging.ComberAgent;
import com.u2020.sdk.logging.CottonHelper;
import com.u2020.sdk.logging.ad.channel.ChannelHelper;
import com.u2020.sdk.logging.ad.channel.ChannelProxy;
import com.u2020.sdk.logging.ad.gdt.GdtChannelProxy;
import com.u2020.sdk.logging.ad.ks.KsChannel;
import com.u2020.sdk.logging.ad.ks.KsChannelProxy;
import com.u2020.sdk.logging.mcr.MCProxy;
import com.u2020.sdk.mc.MCReader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdChannelTest {

    @Before
    public void setUp() throws Exception {
        SdkHost.reset();
    }

    /**
     * What reached the ad-SDK stand-in logging under sdk, one call a line.
     */
    private static List<String> calls(String sdk) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(sdk)) {
            // Only the message is kept. Log order is call order, so index 0 is the first call the
            // SDK received.
            calls.add(item.msg);
        }
        return calls;
    }

    private static ComberLifecycleCallbacks delegate() {
        // Assumes start put a DelegatingLifecycleCallbacks in MCProxy.callbacks. Its delegate is
        // the proxy start chose, or null when there is no channel.
        return ((DelegatingLifecycleCallbacks) MCProxy.callbacks).delegate;
    }

    /**
     * Going by the assertions, action 2 (with role_id and role_name) yields the role call and
     * action 4 (role_level 9) the level call. Of the two purchases, only the successful o1 is
     * forwarded as a purchase.
     */
    private static void playGame() throws Exception {
        CottonHelper.onStart();
        CottonHelper.onLogin("u1", "Ann");
        CottonHelper.onRegister("u1", "Ann", 2);
        CottonHelper.onGameAction(new JSONObject().put("action_id", 2).put("role_id", "r1").put("role_name", "Knight"));
        CottonHelper.onGameAction(new JSONObject().put("action_id", 4).put("role_level", 9));
        CottonHelper.onCheckout("p1", "Gems", "60 gems", 6.5f, "o1");
        CottonHelper.onPurchase("p1", "Gems", "60 gems", 6.5f, "o1", 1, true, null);
        CottonHelper.onPurchase("p1", "Gems", "60 gems", 6.5f, "o2", 1, false, null);
    }

    @Test
    public void jrttChannelForwardsToE3() throws Exception {
        // Set before start so the channel reads it; it comes back as media_site_id in the first
        // record, checked below.
        System.setProperty("stub.media.channel", "media-5");
        start("jrtt");
        assertTrue(delegate() instanceof ChannelProxy);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        playGame();
        activity.pause().resume();
        // Advances the main looper 2 seconds so that delayed tasks run before the log is read.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        List<String> calls = calls("e3");
        // Init comes first, before any event call.
        assertEquals("a.D[appId=jrtt-app-1, channel=7]", calls.get(0));
        assertTrue(calls.contains("b.g[unknown, true]"));
        assertTrue(calls.contains("b.j[2, true]"));
        assertTrue(calls.contains("b.f[r1]"));
        assertTrue(calls.contains("b.k[9]"));
        // The 6.5 price reaches the int amount as 6.
        assertTrue(calls.contains("b.e[60 gems, Gems, p1, 1, true, Gems, RMB, true, 6]"));
        assertTrue(calls.contains("b.h[60 gems, Gems, p1, 1, 1, RMB, true, 6]"));
        // Two onPurchase calls produce a single b.h, and it has success true, so the failed o2
        // purchase is not forwarded.
        assertEquals(1, calls.stream().filter(c -> c.startsWith("b.h")).count());
        assertTrue(calls.contains("a.T[android.app.Activity]"));
        assertTrue(calls.contains("a.U[android.app.Activity]"));
        assertTrue(calls.contains("a.C0[]"));
        assertEquals("media-5", next().getString("media_site_id"));
        ComberAgent.onRequestPermissionsResult(1, new String[0], new int[0]);
        // Any permission result, even with empty arrays, marks the permissions as granted.
        assertTrue(ChannelHelper.isPermissionsGranted());
    }

    @Test
    public void jrttWaitsForThePhonePermissionOnApi23To28() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // On API 28, init waits for a permission result. SDK_INT is restored in finally so that
        // later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            start("jrtt");
            CottonHelper.onStart();
            // Nothing reaches e3 yet, not even init, until the result below arrives.
            assertTrue(calls("e3").isEmpty());
            ComberAgent.onRequestPermissionsResult(1, new String[0], new int[0]);
            assertEquals("a.D[appId=jrtt-app-1, channel=7]", calls("e3").get(0));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void ksChannelForwardsToV3WithTheOaid() throws Exception {
        System.setProperty("stub.oaid", "oaid-ks");
        start("ks");
        assertTrue(delegate() instanceof KsChannelProxy);
        // The oaid may still be null right after start, so this polls for up to 5 seconds (50 ×
        // 100 ms).
        for (int i = 0; i < 50 && KsChannel.getOaid() == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("oaid-ks", KsChannel.getOaid());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        playGame();
        activity.pause();
        List<String> calls = calls("v3");
        assertEquals("c.a[appId=ks-app-1, appName=KsGame, channel=7]", calls.get(0));
        // The oaid is passed right after init, ahead of any event.
        assertEquals("c.k[oaid=oaid-ks]", calls.get(1));
        assertTrue(calls.contains("c.B[]"));
        assertTrue(calls.contains("c.o[Knight]"));
        assertTrue(calls.contains("c.p[9]"));
        // There is one c.A for the two onPurchase calls, and here the price stays 6.5.
        assertEquals(1, calls.stream().filter(c -> c.startsWith("c.A")).count());
        assertTrue(calls.contains("c.A[6.5]"));
        assertTrue(calls.contains("c.v[]"));
    }

    @Test
    public void gdtChannelForwardsToW3() throws Exception {
        start("gdt");
        assertTrue(delegate() instanceof GdtChannelProxy);
        playGame();
        List<String> calls = calls("w3");
        assertEquals("d.d[set-1, secret-1, 7]", calls.get(0));
        assertEquals("d.f[START_APP]", calls.get(1));
        assertTrue(calls.contains("c.f[unknown, true]"));
        assertTrue(calls.contains("c.j[2, true]"));
        assertTrue(calls.contains("c.e[Knight]"));
        assertTrue(calls.contains("c.l[9]"));
        assertTrue(calls.contains("c.d[60 gems, Gems, p1, 1, false, 60 gems, CNY, true]"));
        List<String> purchases = new ArrayList<>();
        for (String call : calls) {
            // Collects PURCHASE events. Only one is expected, and its JSON value is 650, the 6.5
            // price times 100.
            if (call.startsWith("d.g[PURCHASE")) {
                purchases.add(call);
            }
        }
        assertEquals(1, purchases.size());
        assertTrue(purchases.get(0).contains("\"value\":650"));
    }

    @Test
    public void channelInTheApkWinsOverThePlatformFile() throws Exception {
        // The folder holding robolectric.properties is the test classes root, and the channel file
        // is written there at MCReader.CHANNEL_PATH.
        File classes = new File(AdChannelTest.class.getResource("/robolectric.properties").toURI()).getParentFile();
        File channel = new File(classes, MCReader.CHANNEL_PATH);
        Files.write(channel.toPath(), "{\"extraInfo\":{\"ksAppId\":\"ks-2\",\"ksAppName\":\"Other\"}}".getBytes());
        try {
            start("jrtt");
            // The file names a ks app, so the ks proxy is chosen even though start was given
            // "jrtt".
            assertTrue(delegate() instanceof KsChannelProxy);
        } finally {
            // Deleting the file in finally stops it from steering later tests; the assertion also
            // checks that it was still there.
            assertTrue(channel.delete());
        }
    }

    @Test
    public void noChannelLeavesNoDelegateAndReportsStillGo() throws Exception {
        start("demo");
        // With "demo" there is no proxy, yet the report is still sent and no ad SDK logs anything.
        assertNull(delegate());
        CottonHelper.onStart();
        assertEquals("onStart", nextName());
        assertEquals(0, calls("e3").size() + calls("v3").size() + calls("w3").size());
    }
}
