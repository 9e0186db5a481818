/*
 * Runtime-visible annotation for methods or types, holding a string array that defaults to empty.
 */
package com.solmevia.skyranger.annotation.ext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface WhiteList {
    String[] value() default {};
}
