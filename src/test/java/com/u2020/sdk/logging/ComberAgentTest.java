/*
 * ComberAgentTest runs Robolectric tests of the SDK's public entry points against the local log
 * server, each starting from SdkHost.reset. They cover when init takes effect and how it fails,
 * and how config values fall back to manifest meta-data. They check that reports made before init
 * are dropped and which fields each report carries. They also cover the once-per-interval rule,
 * one-time device activation on the first permission result, and the oaid and media channel
 * setters. Reports are read in order, so a later marker report proves that nothing was sent before
 * it.
 */
package com.u2020.sdk.logging;

import static com.u2020.sdk.SdkHost.logged;
import static com.u2020.sdk.SdkHost.next;
import static com.u2020.sdk.SdkHost.nextName;
import static com.u2020.sdk.SdkHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.u2020.sdk.SdkHost;
import com.u2020.sdk.logging.core.ComberSdk;
import com.u2020.sdk.logging.core.JsonHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComberAgentTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so no SDK state or queued record carries over from the test
        // before.
        SdkHost.reset();
    }

    @Test
    public void initInApplicationOnCreateStartsTheSdk() {
        start("demo");
        assertTrue(ComberSdk.isInitialized());
        assertEquals("demo", ComberSdk.getPlatform());
        assertEquals(7, ComberAgent.getSiteId());
    }

    @Test
    public void initOutsideApplicationOnCreateLogsAndDoesNothing() {
        // Calling init from a test is outside Application.onCreate, so the SDK only logs and stays
        // uninitialized; no exception reaches the caller.
        ComberAgent.init(new InitConfig(RuntimeEnvironment.getApplication()).setPlatform("demo"));
        assertFalse(ComberSdk.isInitialized());
        assertTrue(logged("请在ApplicationOnCreate中初始化Comber"));
    }

    @Test
    public void badConfigFailsWithItsMessageAndALaterGoodInitWorks() {
        try {
            // An empty platform makes start throw IllegalArgumentException; fail() runs only if it
            // doesn't.
            start("");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("初始化失败，InitConfig的platform不能为null", e.getMessage());
        }
        assertFalse(ComberSdk.isInitialized());
        // A second start in the same process succeeds, so the failed attempt left no
        // half-initialized state.
        start("demo");
        assertTrue(ComberSdk.isInitialized());
    }

    @Test
    public void initChecksFallBackToMetaDataAndRefuseWhatIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // With 0 passed and no meta-data present, checkAppId throws with the message it was
            // given.
            JsonHelper.checkAppId(app, 0, "no appId");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("no appId", e.getMessage());
        }
        Bundle metaData = new Bundle();
        metaData.putInt("COMBER_APP_ID", 42);
        metaData.putInt("COMBER_APP_KEY", 123);
        // Writes meta-data into Robolectric's package info, so the checks can read COMBER_APP_ID
        // and COMBER_APP_KEY from the manifest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // A passed 0 falls back to the meta-data value 42, while a non-zero 5 wins over it.
        assertEquals(42, JsonHelper.checkAppId(app, 0, "no appId"));
        assertEquals(5, JsonHelper.checkAppId(app, 5, "no appId"));
        // A null key falls back to the int meta-data 123, returned as the string "123".
        assertEquals("123", JsonHelper.checkAppKey(app, null, "no appKey"));
        try {
            // No site meta-data was set, so 0 still throws.
            JsonHelper.checkSite(app, 0, "no site");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("no site", e.getMessage());
        }
        // Passes while the package requests no permissions, and throws IllegalStateException with
        // the given message once it requests only INTERNET.
        JsonHelper.checkPermissions(app, "permissions");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.INTERNET};
        try {
            JsonHelper.checkPermissions(app, "permissions");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("permissions", e.getMessage());
        }
    }

    @Test
    public void reportBeforeInitIsDropped() throws Exception {
        // Made before init, so it never reaches the server; the first record seen is "later".
        ComberAgent.onAction("early");
        start("demo");
        ComberAgent.onAction("later");
        assertEquals("later", nextName());
    }

    @Test
    public void customEventCarriesItsParamsBaseParamsAndIdentity() throws Exception {
        start("demo");
        // The login sets the identity that later reports carry as uid and user_name.
        CottonHelper.onLogin("u1", "n1");
        assertEquals("onLogin", nextName());
        // Custom params land at the top level of the record beside the base fields, not nested
        // under a key.
        ComberAgent.onAction("b", new JSONObject().put("k", 1));
        JSONObject record = next();
        assertEquals("b", record.getString("_cotton"));
        assertEquals(1, record.getInt("k"));
        assertEquals("u1", record.getString("uid"));
        assertEquals("n1", record.getString("user_name"));
        assertEquals("ods_platform_custom_log", record.getString("_table"));
        assertEquals(1001, record.getInt("game_id"));
        assertEquals("demo", record.getString("platform"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), record.getString("package"));
        // These are the values the SDK reports on the Robolectric device.
        assertEquals(0, record.getInt("is_root"));
        assertEquals("Android", record.getString("rom"));
        assertTrue(record.has("rom_version"));
        assertTrue(record.has("build_serial"));
    }

    @Test
    public void intervalActionIsSentOncePerInterval() throws Exception {
        start("demo");
        ComberAgent.onIntervalAction("h");
        // Made inside the same interval as the first call, so it is dropped and only one "h" comes
        // before the marker.
        ComberAgent.onIntervalAction("h");
        ComberAgent.onAction("marker");
        assertEquals("h", nextName());
        assertEquals("marker", nextName());
        // Moving the main looper's clock one second past getIntervalTime seconds ends the
        // interval, so the next "h" is sent again.
        shadowOf(Looper.getMainLooper()).idleFor(ComberSdk.getIntervalTime() + 1, TimeUnit.SECONDS);
        ComberAgent.onIntervalAction("h");
        assertEquals("h", nextName());
    }

    @Test
    public void firstPermissionResultActivatesTheDeviceOnce() throws Exception {
        start("demo");
        // The first permission result, with 0 meaning granted, sends onActivate with action_id 1
        // and saves the device as activated.
        ComberAgent.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        JSONObject record = next();
        assertEquals("onActivate", record.getString("_cotton"));
        assertEquals(1, record.getInt("action_id"));
        assertTrue(JsonHelper.isActivated(RuntimeEnvironment.getApplication()));
        // 32 characters is the length of an MD5 hex digest.
        assertEquals(32, record.getString("device_hash").length());
        // Ignored, because permissionHandled is already set in this process.
        ComberAgent.onRequestPermissionsResult(1, new String[0], new int[0]);
        // A new process on the same device does not activate it again.
        ComberSdk.permissionHandled.set(false);
        // With the flag cleared, activation is still skipped because the saved state says the
        // device is activated; the marker arriving next shows that no second onActivate was sent.
        ComberAgent.onRequestPermissionsResult(1, new String[0], new int[0]);
        ComberAgent.onAction("marker");
        assertEquals("marker", nextName());
    }

    @Test
    public void oaidObserverNeedsInitThenGetsTheDevicesOaid() throws Exception {
        final String[] received = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        OAIDObserver observer = new OAIDObserver() {
            @Override
            public void valid(String oaid) {
                received[0] = oaid;
                latch.countDown();
            }
        };
        try {
            // Before init the observer is refused with a NullPointerException that carries this
            // message.
            ComberAgent.registerOAIDObserver(observer);
            fail();
        } catch (NullPointerException e) {
            assertEquals("请先初始化Comber", e.getMessage());
        }
        // Sets the oaid that the stubbed device reports once the SDK starts.
        System.setProperty("stub.oaid", "oaid-123");
        start("demo");
        ComberAgent.registerOAIDObserver(observer);
        // valid may be called asynchronously, so the latch waits up to 5 seconds for it.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals("oaid-123", received[0]);
        ComberAgent.onAction("a");
        // Once known, the oaid is added to later reports.
        assertEquals("oaid-123", next().getString("oaid"));
    }

    @Test
    public void setOaidIgnoresAnEmptyValue() throws Exception {
        start("demo");
        // An empty value is ignored, so the next report has no oaid field; the non-empty "x" is
        // sent from then on.
        ComberAgent.setOaid("");
        ComberAgent.onAction("a");
        assertFalse(next().has("oaid"));
        ComberAgent.setOaid("x");
        ComberAgent.onAction("b");
        assertEquals("x", next().getString("oaid"));
    }

    @Test
    public void mediaChannelIsSavedAndSentEmptyCodeOnlyLogged() throws Exception {
        start("demo");
        ComberAgent.onAction("before");
        assertFalse(next().has("media_site_id"));
        ComberAgent.setMediaChannel("m9");
        // Only logged: it doesn't clear the saved "m9", so the next report still carries
        // media_site_id "m9".
        ComberAgent.setMediaChannel("");
        assertTrue(logged("MediaChannel is empty"));
        ComberAgent.onAction("after");
        assertEquals("m9", next().getString("media_site_id"));
    }
}
