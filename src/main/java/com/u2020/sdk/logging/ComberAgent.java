/*
 * Exposes static SDK entry points, each forwarding its arguments unchanged to ComberSdk: setup,
 * event tracking, permission results, OAID observation and identifier setters. Each one-argument
 * tracking overload passes null params to its two-argument form. Plain actions reach
 * ComberSdk.trackEvent, while interval actions reach ComberSdk.trackAction.
 */
package com.u2020.sdk.logging;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltevio.sdkf.annotation.Initialization;
import com.u2020.sdk.logging.core.ComberSdk;

import org.json.JSONObject;

@Keep
public final class ComberAgent {

  @Keep
  public static int getSiteId() {
    return ComberSdk.getSiteId();
  }

  @Keep
  @Initialization
  public static void init(@NonNull InitConfig config) {
    ComberSdk.init(config);
  }

  @Keep
  public static void onAction(String eventName) {
    onAction(eventName, null);
  }

  @Keep
  public static void onIntervalAction(String actionName) {
    onIntervalAction(actionName, null);
  }

  @Keep
  public static void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // Relays the arguments of the permission-request callback to the SDK as received, with no
    // filtering by request code.
    ComberSdk.onRequestPermissions(requestCode, permissions, grantResults);
  }

  @Keep
  public static void registerOAIDObserver(@NonNull OAIDObserver observer) {
    ComberSdk.registerOaidObserver(observer);
  }

  @Keep
  @Deprecated
  public static void unRegisterOAIDObserver() {

  }

  @Keep
  @Deprecated
  public static void setMediaChannel(String mediaChannelCode) {
    ComberSdk.setMediaChannel(mediaChannelCode);
  }

  /**
   * 若无oaid SDK，可使用此函数传入，etc.: setOaid("")
   * */
  @Keep
  public static void setOaid(String oaid) {
    ComberSdk.setOaid(oaid);
  }

  /**
   * 无特殊需求, 一般用不到该函数
   * */
  @Keep
  public static void onAction(String eventName, @Nullable JSONObject params) {
    ComberSdk.trackEvent(eventName, params);
  }

  /**
   * 无特殊需求, 一般用不到该函数
   *
   * 带间隔的打点
   *
   * @param actionName  事件名称
   * @param params      参数
   */
  @Keep
  public static void onIntervalAction(String actionName, @Nullable JSONObject params) {
    // Routed to trackAction rather than trackEvent, unlike onAction, so interval-based actions
    // take a separate tracking path.
    ComberSdk.trackAction(actionName, params);
  }
}
