/*
 * Attaches a map of extra attributes to a tracked event and merges it into the event's JSON. The
 * builder holds the map, the constructor takes the same map reference, and toJSONObject() parses
 * the base event's EVENT_RESERVED string, adds the attributes and writes it back as a string.
 */
package com.solmevia.android.sdk.track.events.base;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可扩展属性事件基类
 */
public abstract class BaseAttributesEvent extends BaseEvent {

    private final Map<String, Object> mAttributes;

    public BaseAttributesEvent(Builder<?> builder) {
        super(builder);
        mAttributes = builder.mAttributes;
    }

    /**
     * 获取该事件的属性
     *
     * @return 事件属性
     */
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    /**
     * 跟踪的数据转为JSONObject
     *
     * @return 属性字段转为JSONObject
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = super.toJSONObject();
        try {
            // A null or empty map skips parsing, so the base JSON is returned as is.
            if (getAttributes() != null && !getAttributes().isEmpty()) {
                // If EVENT_RESERVED is missing or is not a JSON object string, the JSONException
                // is swallowed and the base JSON is returned without attributes, since jsonObject
                // is only changed after the merge succeeds.
                JSONObject eventReserved = new JSONObject(
                        jsonObject.getString(BaseField.EVENT_RESERVED));
                for (Map.Entry<String, Object> entry : getAttributes().entrySet()) {
                    // Keys already reserved win: reserved {"a":1} with attributes {a:2, b:3}
                    // becomes {"a":1,"b":3}.
                    if (eventReserved.has(entry.getKey())) continue;
                    eventReserved.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put(BaseField.EVENT_RESERVED, eventReserved.toString());
            }
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    /**
     * 属性事件Builder基类
     */
    public abstract static class Builder<T extends BaseAttributesEvent>
            extends BaseEvent.BaseBuilder<T> {
        private Map<String, Object> mAttributes;

        public Builder(String eventType) {
            super(eventType);
        }

        public Builder<T> setAttributes(Map<String, Object> attributes) {
            mAttributes = attributes;
            return this;
        }
    }

}
