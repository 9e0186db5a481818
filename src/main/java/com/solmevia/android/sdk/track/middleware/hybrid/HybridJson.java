/*
 * Wraps one JSONObject in a final field; getJsonObject returns that same object, not a copy.
 */
package com.solmevia.android.sdk.track.middleware.hybrid;

import org.json.JSONObject;

public class HybridJson {
    private final JSONObject jsonObject;

    public HybridJson(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

}
