/*
 * Single-method contract receiving an object of type T, preserved from code shrinking by @Keep.
 */
package com.solmevia.skyranger.api;

import androidx.annotation.Keep;

@Keep
public interface IDataFlow<T> {


    @Keep
    void readFromObject(T object);
}
