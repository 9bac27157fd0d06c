/*
 * Annotation kept in class files only, declaring int mode constants 2 to 5 and an element
 * defaulting to 2.
 */
package com.veltevio.sdkf.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ReportMode {
    int MODE_2 = 2;

    int MODE_3 = 3;

    int MODE_4 = 4;

    int MODE_5 = 5;

    /**
     * 缺省为 {@link #MODE_2}。
     */
    int otherwise() default MODE_2;
}
