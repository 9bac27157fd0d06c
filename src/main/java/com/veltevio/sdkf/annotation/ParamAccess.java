package com.veltevio.sdkf.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a call that reads or sets the SDK's parameter source.
 */
@Retention(RetentionPolicy.CLASS)
public @interface ParamAccess {
}
