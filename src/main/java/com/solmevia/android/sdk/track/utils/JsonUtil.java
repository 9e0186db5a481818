/*
 * Copies the top-level entries of an org.json JSONObject into a new HashMap.
 */
package com.solmevia.android.sdk.track.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 工具类
 */
public final class JsonUtil {
  private JsonUtil() {
  }

  /**
   * 把 JSONObject 转成 Map
   *
   * @param jsonObject 要装换的 JSONObject
   * @return 转换后的结果
   */
  public static Map<String, Object> copyToMap(JSONObject jsonObject) {
    HashMap<String, Object> map = new HashMap<>();
    // A null input yields an empty, mutable map rather than null.
    if (jsonObject == null) {
      return map;
    }

    Iterator<?> keys = jsonObject.keys();
    while (keys.hasNext()) {
      String key = (String) keys.next();
      try {
        // JSONObject.NULL is replaced by a Java null; nested objects and arrays are stored as they
        // are, not converted.
        if (jsonObject.get(key) == JSONObject.NULL) {
          map.put(key, null);
        } else {
          map.put(key, jsonObject.get(key));
        }
      } catch (JSONException e) {
        // ignore
      }
    }

    return map;
  }
}
