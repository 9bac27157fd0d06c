package com.u2020.sdk.logging;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u2020.sdk.logging.core.ComberSdk;
import com.u2020.sdk.logging.core.JsonHelper;
import com.u2020.sdk.logging.core.ParamStore;
import com.u2020.sdk.logging.util.Logger;

import org.json.JSONObject;

/**
 * Every report except onLine catches and logs all exceptions, so a bad argument never throws into
 * the caller and the event is simply not sent.
 */
@Keep
public class CottonHelper {

  /**
   * 说明: 绑定游戏角色
   *
   * 调用时机: 建议在角色创建成功后调用上报
   *
   * @param params 必传 {
   *               "account_id": "100",
   *               "user_name": "我是昵称",
   *               "content": "..."
   *               }
   */
  @Keep
  public static void onBind(@NonNull JSONObject params) {
    try {
      JsonHelper.validate(params);
      // validate may throw, which is caught below. If isValid is false, nothing is tracked and
      // nothing is logged.
      if (JsonHelper.isValid(params)) {
        ComberSdk.trackEvent("onBind", params);
      }
    } catch (Exception e) {
      Logger.error("CottonHelper failed onBind", e);
    }
  }

  /**
   * 说明: 流程阶段数据统计
   *
   * 调用时机: 流程跳转时调用当前阶段
   *
   * @param processStageId 当前阶段ID，
   *                       如：注册成功之后第一次进入 选区页，阶段id=1
   *                       输入节点编号即可
   */
  @Keep
  public static void onView(int processStageId) {
    try {
      JSONObject params = new JSONObject();
      params.put("sdk_action_id", processStageId);
      params.put("sdk_action_time", ParamStore.ServerConfig.currentTimeSeconds());
      ComberSdk.trackAction("onView", params);
    } catch (Exception e) {
      Logger.error("CottonHelper failed onBind", e);
    }
  }

  /**
   * 说明: 游戏内行为数据统计
   *
   * 调用时机: 选区事件/角色创建 行为发生时调用
   *         注：角色创建，登录上报时，若同一账号存在多个角色，即将此账号下每个角色均作为参数上传
   *
   * @param params 必传 {
   *               "action_id": 1,// 行为id
   *               }
   * 可选 {
   *     "channel_id": 1,    // int // 区号
   *     "channel_remark": 1,    // string // 区服备注说明 如：国服
   *     "role_id": 1,// int	// 角色id
   *     "remark": "其他参数信息",    // string
   *     "sdk_version": "1.1.1.20200210",    // string
   *     "game_version": "1.1.1.20200210",   // string
   * }
   *
   * // 行为类型说明
   * //    启动游戏: 2
   * //    登录游戏: 3
   * //    退出游戏: 4
   * //    游戏心跳: 6
   * //    掉线事件: 7
   * //    创角节点: 8
   * //    开始进行核心玩法体验节点: 9
   * //    完成核心玩法体验节点: 10
   * //    游戏角色等级提升: 11
   * //    完成签到活动节点: 12
   */
  @Keep
  public static void onGameAction(@NonNull JSONObject params) {
    try {
      JsonHelper.validate(params);
      JSONObject data = JsonHelper.copyRequired(params);

      data.put("action_time", ParamStore.ServerConfig.currentTimeSeconds());
      // The lifecycle dispatch runs before action_id is read. If action_id is missing or not an
      // int, getInt throws after the dispatch, and neither trackAction nor trackEvent runs.
      ComberSdk.dispatchLifecycle("onGameAction", data);
      // 心跳走间隔打点，其余行为正常上报
      if (data.getInt("action_id") == 6) {
        ComberSdk.trackAction("onGameAction", data);
      } else {
        ComberSdk.trackEvent("onGameAction", data);
      }
    } catch (Exception e) {
      Logger.error("CottonHelper failed onGameAction", e);
    }
  }

  /**
   * 说明: 当玩家点击支付按钮时，调用该函数进行上报
   *
   * 调用时机: 进入充值中心阶段，开始充值行为
   *
   * @param params 可选 {
   *               "payment_return_id": "...",// 回传参数
   *               "role_id": 1,                                    // 角色id
   *               "remark": "其他参数信息"                           // 备注
   *               }
   */
  @Keep
  public static void onViewPayment(@Nullable JSONObject params) {
    try {
      // pay_time and order_status_id are put after the copy, so any same-named keys from the
      // caller are overwritten. Status codes used in this class: 11 checkout, 12 view payment, 13
      // add channel, 1 paid, 14 payment failed.
      JSONObject data = JsonHelper.toPaymentFields(JsonHelper.copyOrEmpty(params));
      data.put("pay_time", ParamStore.ServerConfig.currentTimeSeconds());
      data.put("order_status_id", 12);
      ComberSdk.trackEvent("onViewPayment", data);
    } catch (Exception e) {
      Logger.error("CottonHelper failed onViewPayment", e);
    }
  }

  /**
   * 说明: 当玩家开始支付时，调用该函数进行上报
   *
   * 调用时机: 进入充值中心阶段，开始充值行为
   *
   * @param productId    商品id
   * @param productName  商品名称
   * @param productDesc  商品描述
   * @param money        待支付的金额
   * @param order
   *                     订单标识
   *                     （必须确保订单号的唯一性）
   *                     （必须是字符串格式）
   *                     若SDK自动生成orderId，游戏应获取此orderId传入SDK
   */
  @Keep
  public static void onCheckout(String productId,
      String productName,
      String productDesc,
      float money,
      String order) {
    onCheckout(productId, productName, productDesc, money, order, null);
  }

  /**
   * 当玩家开始支付时，调用该函数进行上报，拓展参数
   *
   * @param productId    商品id
   * @param productName  商品名称
   * @param productDesc  商品描述
   * @param money        待支付的金额
   * @param order        若SDK自动生成orderId，游戏应获取此orderId传入SDK
   * @param params       拓展参数
   */
  @Keep
  public static void onCheckout(String productId,
      String productName,
      String productDesc,
      float money,
      String order,
      @Nullable JSONObject params) {
    try {
      JSONObject data = JsonHelper.copyOrEmpty(params);
      data.put("pay_time", ParamStore.ServerConfig.currentTimeSeconds());
      // putOpt skips null values, so a null product field is left out rather than sent as null.
      data.putOpt("product_id", productId);
      data.putOpt("product_name", productName);
      data.putOpt("product_desc", productDesc);
      // The float widens to double, so 0.1f is stored as 0.10000000149011612. A NaN or infinite
      // amount makes put throw, and the event is dropped.
      data.put("pay_money", money);
      // A null order removes any order_id the caller supplied in params, because put with a null
      // value removes the key.
      data.put("order_id", order);
      data.put("order_status_id", 11);

      ComberSdk.dispatchLifecycle("onCheckout", data);
      ComberSdk.trackEvent("onCheckout", data);
    } catch (Exception e) {
      Logger.error("CottonHelper failed onCheckout", e);
    }
  }

  /**
   * 说明: 当玩家开始支付时，调用该函数进行上报
   * 调用时机: 进入充值中心阶段，开始充值行为
   *
   * @param productId   商品id
   * @param productName 商品名称
   * @param productDesc 商品描述
   * @param money       待支付的金额
   * @param order
   *                    订单标识
   *                    （必须确保订单号的唯一性）
   *                    （必须是字符串格式）
   *                    若SDK自动生成orderId，游戏应获取此orderId传入SDK
   * @param paywayId    支付方式：
   *                    1(微信)，
   *                    2(支付宝)，
   *                    3(H5字支付)
   *                    4(应用内支付)
   *                    5(线下支付)
   *                    6（其他支付）
   * @param payOk       支付是否成功
   * @param remark      备注信息
   */
  @Keep
  public static void onPurchase(String productId,
      String productName,
      String productDesc,
      float money,
      String order,
      int paywayId,
      boolean payOk,
      String remark) {
    onPurchase(productId, productName, productDesc, money, order, paywayId, payOk, remark, null);
  }

  /**
   * 当玩家完成支付时，调用该函数进行上报，拓展参数
   *
   * @param productId    商品id
   * @param productName  商品名称
   * @param productDesc  商品描述
   * @param money        待支付的金额
   * @param order        若SDK自动生成orderId，游戏应获取此orderId传入SDK
   * @param paywayId
   *                          1(微信)，
   *                          2(支付宝)，
   *                          3(H5字支付)
   *                          4(应用内支付)
   *                          5(线下支付)
   *                          6（其他支付）
   * @param payOk        支付是否成功
   * @param remark       备注信息
   * @param params       拓展参数
   */
  @Keep
  public static void onPurchase(String productId,
      String productName,
      String productDesc,
      float money,
      String order,
      int paywayId,
      boolean payOk,
      String remark,
      @Nullable JSONObject params) {
    try {
      JSONObject data = JsonHelper.copyOrEmpty(params);
      data.put("pay_time", ParamStore.ServerConfig.currentTimeSeconds());
      data.putOpt("product_id", productId);
      data.putOpt("product_name", productName);
      data.putOpt("product_desc", productDesc);
      data.put("pay_money", money);
      data.put("order_id", order);
      data.put("pay_way_id", paywayId);
      // Only payOk decides the status: true gives 1, false gives 14.
      data.put("order_status_id", payOk ? 1 : 14);
      data.putOpt("remark", remark);
      ComberSdk.dispatchLifecycle("onPurchase", data);
      ComberSdk.trackEvent("onPurchase", data);
    } catch (Exception e) {
      Logger.error("CottonHelper failed onPurchase", e);
    }
  }

  /**
   * 说明: 上报其他支付渠道
   *
   * 调用时机: 仅在添加其他支付渠道时调用
   *
   * @param paywayId
   *                      1(微信)，
   *                      2(支付宝)，
   *                      3(H5字支付)
   *                      4(应用内支付)
   *                      5(线下支付)
   *                      6（其他支付）
   * @param params        {
   *                      "payment_return_id": "userId",// 用户id
   *                      "channel_name": "channelName",// 渠道名称
   *                      "remark":"其他参数信息"
   *                      }
   * */
  @Keep
  public static void onAddPaymentChannel(int paywayId, @Nullable JSONObject params) {
    try {
      JSONObject data = JsonHelper.toPaymentFields(JsonHelper.copyOrEmpty(params));
      data.put("pay_time", ParamStore.ServerConfig.currentTimeSeconds());
      data.put("pay_way_id", paywayId);
      data.put("order_status_id", 13);

      ComberSdk.trackEvent("onAddPaymentChannel", data);
    } catch (Exception e) {
      Logger.error("CottonHelper failed onAddPaymentChannel", e);
    }
  }

  /**
   * 说明: 上报游戏角色登录游戏行为
   *
   * 调用时机: 进入游戏阶段
   *
   * @param userId   用户id
   * @param userName 用户名
   */
  @Keep
  public static void onLogin(String userId, String userName) {
    // An empty uid is only logged; the identity is still set and the event still sent.
    if (TextUtils.isEmpty(userId)) {
      Logger.error("uid should not be empty from onLogin");
    }
    try {
      JSONObject data = new JSONObject();
      data.put("login_time", ParamStore.ServerConfig.currentTimeSeconds());
      // Identity is updated before the login event is dispatched and tracked.
      ComberSdk.setUserIdentity(userId, userName);
      ComberSdk.dispatchLifecycle("onLogin", data);
      ComberSdk.trackEvent("onLogin", data);
    } catch (Exception e) {
      Logger.error("CottonHelper failed onLogin", e);
    }
  }

  /**
   * 说明: 上报新注册用户的信息
   *
   * 调用时机: 当用户注册成功后调用
   *
   * @param userId   用户id
   * @param userName 用户名
   * @param regType  注册类型 see {@link CottonParam.RegType}
   */
  @Keep
  public static void onRegister(String userId, String userName, @CottonParam.RegType int regType) {
    if (TextUtils.isEmpty(userId)) {
      Logger.error("uid should not be empty from onRegister");
    }
    try {
      // Identity is set before the registration events, same as in onLogin.
      ComberSdk.setUserIdentity(userId, userName);
      // onRegister
      JSONObject data = new JSONObject();
      // One timestamp is shared, so the register event and the follow-up login event carry equal
      // reg_time and login_time.
      long regTime = ParamStore.ServerConfig.currentTimeSeconds();
      data.put("reg_time", regTime);
      data.put("reg_type", regType);
      ComberSdk.dispatchLifecycle("onRegister", data);
      ComberSdk.trackEvent("onRegister", data);

      // onLogin
      JSONObject loginInfo = new JSONObject();
      loginInfo.put("login_time", regTime);
      loginInfo.put("reg_time", regTime);
      // The follow-up login is tracked only. No onLogin lifecycle dispatch happens here, unlike in
      // onLogin.
      ComberSdk.trackEvent("onLogin", loginInfo);
    } catch (Exception e) {
      Logger.error("CottonHelper failed onRegister", e);
    }
  }

  /**
   * 说明: 上报游戏启动
   *
   * 调用时机: 当用于启动游戏时调用
   */
  @Keep
  public static void onStart() {
    try {
      JSONObject data = new JSONObject();
      data.put("action_time", ParamStore.ServerConfig.currentTimeSeconds());
      // Per the action list on onGameAction, 2 is game start.
      data.put("action_id", 2);
      ComberSdk.dispatchLifecycle("onStart", data);
      ComberSdk.trackEvent("onStart", data);
    } catch (Exception e) {
      Logger.error("CottonHelper failed onStart", e);
    }
  }

  /**
   * 说明: 上报在线状态
   */
  @Keep
  public static void onLine(boolean force) {
    // Not wrapped in try, unlike the other reports here, so an exception from trackOnline reaches
    // the caller.
    ComberSdk.trackOnline(force);
  }
}
