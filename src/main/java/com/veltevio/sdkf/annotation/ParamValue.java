package com.veltevio.sdkf.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the SDK's parameter source.
 */
@Retention(RetentionPolicy.CLASS)
public @interface ParamValue {
}
