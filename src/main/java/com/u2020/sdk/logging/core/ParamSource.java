package com.u2020.sdk.logging.core;

import java.util.Map;

/**
 * The base parameters that every report carries.
 */
public interface ParamSource {

    Map<String, Object> getParams();

    void putParam(String key, Object value);

    void putAllParams(Map<String, Object> map);
}
