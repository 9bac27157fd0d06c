package com.u2020.sdk.logging.callback;

import com.u2020.sdk.logging.core.ParamStore;

/**
 * The source init sets: the device's and app's base parameters that ParamStore collects.
 */
public class DefaultParamSource extends ParamStore {
}
