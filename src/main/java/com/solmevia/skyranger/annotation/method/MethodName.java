/*
 * Runtime-visible method annotation with one required string value that every use must supply.
 */
package com.solmevia.skyranger.annotation.method;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodName {

    String value();
}
