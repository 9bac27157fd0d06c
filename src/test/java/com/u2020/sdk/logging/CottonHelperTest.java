/*
 * Drives CottonHelper's report calls end to end. Each test calls start("demo"), makes its calls,
 * then takes the resulting records one at a time with next() or nextName() and checks fields such
 * as _cotton, _table and the ids. Records come back in send order, so a call that sends nothing
 * shows up only because the next record read belongs to a later call. That is why some tests
 * finish with ComberAgent.onAction("marker").
 */
package com.u2020.sdk.logging;

import static com.u2020.sdk.SdkHost.next;
import static com.u2020.sdk.SdkHost.nextName;
import static com.u2020.sdk.SdkHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentCallbacks2;

import com.u2020.sdk.SdkHost;
import com.u2020.sdk.logging.core.ComberSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CottonHelperTest {

    @Before
    public void setUp() throws Exception {
        SdkHost.reset();
    }

    @Test
    public void onStartSendsGameStart() throws Exception {
        start("demo");
        CottonHelper.onStart();
        JSONObject record = next();
        assertEquals("onStart", record.getString("_cotton"));
        assertEquals(2, record.getInt("action_id"));
        assertEquals("ods_device_action_log", record.getString("_table"));
    }

    @Test
    public void onLoginSavesTheIdentity() throws Exception {
        start("demo");
        CottonHelper.onLogin("u7", "Ann");
        JSONObject record = next();
        assertEquals("onLogin", record.getString("_cotton"));
        assertEquals("u7", record.getString("uid"));
        assertEquals("Ann", record.getString("user_name"));
        assertTrue(record.has("login_time"));
        // The uid is also kept by ComberSdk, not only written into the record.
        assertEquals("u7", ComberSdk.getUid());
    }

    @Test
    public void onLoginWithoutUidLogsAndDerivesOne() throws Exception {
        start("demo");
        // With an empty uid the record still goes out. The uid comes from ComberSdk.generateUid(),
        // and the user name becomes "sdk_" + app name + "_" + uid, so uid X gives "sdk_demo_X" in
        // place of "Ann". A message is logged as well.
        CottonHelper.onLogin("", "Ann");
        JSONObject record = next();
        // Calling generateUid() again must give the same value onLogin used, or the comparisons
        // below fail.
        String uid = ComberSdk.generateUid();
        assertEquals(uid, record.getString("uid"));
        assertEquals("sdk_demo_" + uid, record.getString("user_name"));
        assertTrue(SdkHost.logged("uid should not be empty from onLogin"));
    }

    @Test
    public void onRegisterSendsRegisterAndLoginWithOneTime() throws Exception {
        start("demo");
        // One call yields two records, register first and then login.
        CottonHelper.onRegister("u8", "Bo", 3);
        JSONObject register = next();
        JSONObject login = next();
        assertEquals("onRegister", register.getString("_cotton"));
        assertEquals(3, register.getInt("reg_type"));
        assertEquals("ods_uid_reg_log", register.getString("_table"));
        assertEquals("onLogin", login.getString("_cotton"));
        // The times are equal, so the login record carries the register time.
        assertEquals(register.getLong("reg_time"), login.getLong("login_time"));
        assertEquals("u8", login.getString("uid"));
    }

    @Test
    public void onGameActionSendsHeartbeatsByIntervalOthersAtOnce() throws Exception {
        start("demo");
        // The same params object is passed twice; the last assertion checks that the calls left it
        // unchanged.
        JSONObject params = new JSONObject().put("action_id", 6).put("role_id", 1);
        CottonHelper.onGameAction(params);
        CottonHelper.onGameAction(params);
        CottonHelper.onGameAction(new JSONObject().put("action_id", 3));
        CottonHelper.onGameAction(new JSONObject().put("action_id", 3));
        CottonHelper.onGameAction(new JSONObject().put("role_id", 1));
        // Records come in send order, so finding the marker right after the two action-3 records
        // proves that two calls sent nothing: the second action-6 call and the call without
        // action_id.
        ComberAgent.onAction("marker");
        JSONObject record = next();
        assertEquals(6, record.getInt("action_id"));
        assertEquals(257, record.getInt("eventId"));
        assertEquals("ods_game_behavior_log", record.getString("_table"));
        assertEquals(3, next().getInt("action_id"));
        assertEquals(3, next().getInt("action_id"));
        assertEquals("marker", nextName());
        assertFalse("the caller's object is copied", params.has("action_time"));
    }

    @Test
    public void onBindNeedsAccountNameAndContent() throws Exception {
        start("demo");
        // This bind has no content field and sends nothing, so the first record read comes from
        // the second call.
        CottonHelper.onBind(new JSONObject().put("account_id", "100").put("user_name", "Nick"));
        CottonHelper.onBind(new JSONObject().put("account_id", "100").put("user_name", "Nick").put("content", "c"));
        JSONObject record = next();
        assertEquals("onBind", record.getString("_cotton"));
        assertEquals("Nick", record.getString("user_name"));
        assertEquals("ods_user_info_log", record.getString("_table"));
    }

    @Test
    public void onViewSendsTheStage() throws Exception {
        start("demo");
        CottonHelper.onView(4);
        JSONObject record = next();
        assertEquals("onView", record.getString("_cotton"));
        assertEquals(4, record.getInt("sdk_action_id"));
        assertEquals(257, record.getInt("eventId"));
        assertEquals("ods_sdk_step_log", record.getString("_table"));
    }

    @Test
    public void paymentsCarryTheirOrderStatus() throws Exception {
        start("demo");
        // Five calls give five records in the same order, each with its own order_status_id: view
        // payment 12, checkout 11, successful purchase 1, failed purchase 14, added channel 13.
        CottonHelper.onViewPayment(new JSONObject().put("payment_return_id", "cp-1"));
        CottonHelper.onCheckout("p1", "Gems", "60 gems", 6f, "o1");
        CottonHelper.onPurchase("p1", "Gems", "60 gems", 6f, "o1", 2, true, "ok");
        CottonHelper.onPurchase("p1", "Gems", "60 gems", 6f, "o2", 2, false, null);
        CottonHelper.onAddPaymentChannel(5, null);
        JSONObject view = next();
        assertEquals(12, view.getInt("order_status_id"));
        assertEquals("cp-1", view.getString("cp_order_id"));
        assertEquals("ods_pay_order_log", view.getString("_table"));
        JSONObject checkout = next();
        assertEquals(11, checkout.getInt("order_status_id"));
        assertEquals("o1", checkout.getString("order_id"));
        assertEquals(1, next().getInt("order_status_id"));
        assertEquals(14, next().getInt("order_status_id"));
        JSONObject channel = next();
        assertEquals(13, channel.getInt("order_status_id"));
        assertEquals(5, channel.getInt("pay_way_id"));
    }

    @Test
    public void onLineSendsHeartbeats() throws Exception {
        start("demo");
        // true sends eventId 260 with is_back 0; false sends 261 with is_back 1 plus heart_time,
        // heart_sec and online_time.
        CottonHelper.onLine(true);
        CottonHelper.onLine(false);
        JSONObject online = next();
        assertEquals("onLine", online.getString("_cotton"));
        assertEquals(260, online.getInt("eventId"));
        assertEquals(0, online.getInt("is_back"));
        assertEquals("ods_sdk_heartbeat_log", online.getString("_table"));
        JSONObject offline = next();
        assertEquals(261, offline.getInt("eventId"));
        assertEquals(1, offline.getInt("is_back"));
        assertTrue(offline.has("heart_time") && offline.has("heart_sec") && offline.has("online_time"));
    }

    @Test
    public void backgroundAndBackReachOnlineUnlessSessionsAreSkipped() throws Exception {
        start("demo");
        Robolectric.buildActivity(Activity.class).setup();
        // The first activity start sent no heartbeat. This UI_HIDDEN trim gives the is_back 1
        // record, and the next activity start gives the is_back 0 one.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, next().getInt("is_back"));
        assertEquals(0, next().getInt("is_back"));
        // With skipSession set, the same background-and-back pair sends nothing, so the marker is
        // the next record.
        ComberSdk.skipSession = true;
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        Robolectric.buildActivity(Activity.class).setup();
        ComberAgent.onAction("marker");
        assertEquals("marker", nextName());
    }
}
