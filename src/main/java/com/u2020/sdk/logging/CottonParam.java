package com.u2020.sdk.logging;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Parameter types of the CottonHelper reports.
 */
@Keep
public final class CottonParam {

  /**
   * 注册类型, sent as reg_type by CottonHelper.onRegister.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface RegType {
  }
}
