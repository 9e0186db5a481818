/*
 * Single no-argument hook without a result, preserved from code shrinking by @Keep.
 */
package com.solmevia.skyranger.api;

import androidx.annotation.Keep;

@Keep
public interface IRecycle {

    @Keep
    void onRecycle();
}
