/*
 * Runtime-visible marker annotation for method parameters; it holds no values and only signals
 * presence.
 */
package com.solmevia.skyranger.annotation.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface out {
}
