/*
 * Runs the example game end to end under Robolectric. startApp stands in for the app's launch, and
 * an activity is brought up. A fixed sequence of player, payment and custom reports is then sent.
 * The test drains the main looper and waits on the recorder's handler thread and event buffer,
 * then prints what is still buffered instead of asserting.
 */
package com.u2020.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.u2020.sdk.logging.ComberAgent;
import com.u2020.sdk.logging.CottonHelper;
import com.u2020.sdk.logging.ad.AssistProvider;
import com.veltevio.sdkf.recorder.RecorderManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The game's run under Robolectric, against the log server at comber.domain:
 * mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * What Android does for the app: creates the SDK's provider, attaches the Application and
     * calls its onCreate on the main thread.
     */
    public static ExampleApp startApp() {
        Robolectric.setupContentProvider(AssistProvider.class);
        ExampleApp app = new ExampleApp();
        // attach is hidden API, so reflection hands in Robolectric's application as the base
        // context; without it the app's Context calls would have no base to delegate to.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        // Called on the test thread, which Robolectric treats as the main thread, so
        // ExampleApp.onCreate is on the stack while ComberAgent.init runs.
        app.onCreate();
        return app;
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        startApp();
        Robolectric.buildActivity(Activity.class).setup();

        CottonHelper.onStart();
        CottonHelper.onRegister("10001", "player_one", 1);
        CottonHelper.onLogin("10001", "player_one");
        CottonHelper.onGameAction(new JSONObject().put("action_id", 2).put("role_id", "r1").put("role_name", "Knight"));
        CottonHelper.onCheckout("gem_60", "60 gems", "gems", 6f, "order-1");
        CottonHelper.onPurchase("gem_60", "60 gems", "gems", 6f, "order-1", 1, true, "first pay");
        ComberAgent.onAction("open_shop", new JSONObject().put("shop", "main"));
        // 0 is PackageManager.PERMISSION_GRANTED.
        ComberAgent.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        // Advances the paused main looper by two seconds of simulated time, running work the calls
        // above posted there.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        // Waits for the recorder to take every report, then for the server to have them all.
        RecorderManager recorder = RecorderManager.getInstance();
        final CountDownLatch taken = new CountDownLatch(1);
        // A message posted now runs after those already queued on the recorder's looper, so the
        // latch opens once that earlier work has run; after ten seconds the test goes on anyway.
        new Handler(recorder.handler.getLooper()).post(taken::countDown);
        taken.await(10, TimeUnit.SECONDS);
        // Polls at most 100 times, 100 ms apart, so for about ten seconds at most, until the
        // buffer yields nothing.
        for (int i = 0; i < 100 && !recorder.handler.eventBuffer.read(1).isEmpty(); i++) {
            Thread.sleep(100);
        }
        System.out.println("reports left unsent: " + recorder.handler.eventBuffer.read(30).size());
    }
}
