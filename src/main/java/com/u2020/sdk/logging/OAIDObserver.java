package com.u2020.sdk.logging;

import androidx.annotation.Keep;

/**
 * Receives the device's OAID once the OAID service has given a valid one.
 */
@Keep
public interface OAIDObserver {

  void valid(String oaid);
}
