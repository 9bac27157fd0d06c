package com.veltevio.sdkf.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the call that initialises the SDK.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Initialization {
}
