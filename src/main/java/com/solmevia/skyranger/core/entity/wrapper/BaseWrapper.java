package com.solmevia.skyranger.core.entity.wrapper;

import androidx.annotation.Keep;

/**
 * The name shared by the wrappers: the service, the method key or the parameter type.
 */
@Keep
public class BaseWrapper {

    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
