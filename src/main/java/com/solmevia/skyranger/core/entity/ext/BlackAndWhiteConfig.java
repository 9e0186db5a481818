/*
 * Holds a black list and a white list of strings behind chainable setters; unlike the entity
 * classes it is not Parcelable.
 */
package com.solmevia.skyranger.core.entity.ext;

import java.util.ArrayList;

public class BlackAndWhiteConfig {
    private ArrayList<String> blackList;
    private ArrayList<String> whiteList;

    /**
     * A null list yields a new empty list that is not stored, so adding to the returned list
     * changes nothing here until setBlackList is called.
     */
    public ArrayList<String> getBlackList() {
        return blackList == null ? new ArrayList<String>() : blackList;
    }

    public ArrayList<String> getWhiteList() {
        return whiteList == null ? new ArrayList<String>() : whiteList;
    }

    public BlackAndWhiteConfig setBlackList(ArrayList<String> blackList) {
        this.blackList = blackList;
        return this;
    }

    public BlackAndWhiteConfig setWhiteList(ArrayList<String> whiteList) {
        this.whiteList = whiteList;
        return this;
    }
}
