/*
 * Single-method contract returning a value of type T, preserved from code shrinking by @Keep.
 */
package com.solmevia.skyranger.api;

import androidx.annotation.Keep;

@Keep
public interface IGetRemoteCallback<T> {

    @Keep
    T getRemoteCallback();
}
