package com.u2020.sdk.logging;

import android.content.Context;

import androidx.annotation.Keep;

import com.u2020.sdk.logging.core.ComberSdk;

/**
 * What the game hands to ComberAgent.init. appId, appKey and appSecret may instead come from the
 * app manifest's meta-data COMBER_APP_ID, COMBER_APP_KEY and COMBER_APP_SECRET.
 */
@Keep
public final class InitConfig {

  private final Context context;
  private String platform;
  private int appId;
  private String appKey;
  private String appSecret;
  private String domain;
  private int channel;
  private int agent;
  private int site;
  private boolean skipSession;
  private long sessionTime = ComberSdk.getDefaultPeriod();
  private long intervalTime = ComberSdk.getDefaultPeriod();
  private boolean logger;

  public InitConfig(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  public String getPlatform() {
    return platform;
  }

  public InitConfig setPlatform(String platform) {
    this.platform = platform;
    return this;
  }

  public int getAppId() {
    return appId;
  }

  public InitConfig setAppId(int appId) {
    this.appId = appId;
    return this;
  }

  public String getAppKey() {
    return appKey;
  }

  public InitConfig setAppKey(String appKey) {
    this.appKey = appKey;
    return this;
  }

  public String getAppSecret() {
    return appSecret;
  }

  public InitConfig setAppSecret(String appSecret) {
    this.appSecret = appSecret;
    return this;
  }

  /**
   * The log server's address, such as "https://logs.example.com".
   */
  public String getDomain() {
    return domain;
  }

  public InitConfig setDomain(String domain) {
    this.domain = domain;
    return this;
  }

  public int getChannel() {
    return channel;
  }

  public InitConfig setChannel(int channel) {
    this.channel = channel;
    return this;
  }

  public int getAgent() {
    return agent;
  }

  public InitConfig setAgent(int agent) {
    this.agent = agent;
    return this;
  }

  public int getSite() {
    return site;
  }

  public InitConfig setSite(int site) {
    this.site = site;
    return this;
  }

  /**
   * True leaves the app's trips to the background and back unreported.
   */
  public boolean skipSession() {
    return skipSession;
  }

  public InitConfig setSkipSession(boolean skipSession) {
    this.skipSession = skipSession;
    return this;
  }

  public long getSessionTime() {
    return sessionTime;
  }

  public InitConfig setSessionTime(long sessionTime) {
    this.sessionTime = sessionTime;
    return this;
  }

  /**
   * Seconds within which ComberAgent.onIntervalAction sends one action name once.
   */
  public long getIntervalTime() {
    return intervalTime;
  }

  public InitConfig setIntervalTime(long intervalTime) {
    this.intervalTime = intervalTime;
    return this;
  }

  /**
   * True also prints the SDK's debug log.
   */
  public boolean getLogger() {
    return logger;
  }

  public InitConfig setLogger(boolean logger) {
    this.logger = logger;
    return this;
  }
}
