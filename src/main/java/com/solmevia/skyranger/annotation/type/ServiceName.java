/*
 * Runtime-visible type annotation holding one required string value, which every use must supply.
 */
package com.solmevia.skyranger.annotation.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceName {

    String value();
}
