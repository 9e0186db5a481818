/*
 * Base for serializable events: each subclass names its event type and may override the send
 * policy, which defaults to merged sending.
 */
package com.solmevia.android.sdk.track.middleware;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * IoT数据事件基类
 **/
public abstract class SEvent implements Serializable {

    /**
     * 跟随关联事件立即发送
     */
    public static final byte SEND_POLICY_INSTANT = 1;
    /**
     * 合并发送
     */
    public static final byte SEND_POLICY_DEFAULT = 2;

    /**
     * 此方法返回值用于区分不同的事件类型
     *
     * @return 事件类型
     */
    public abstract String getEventType();

    /**
     * 事件发送策略
     *
     * @return 发送策略
     */
    @SendPolicy
    public int getSendPolicy() {
        // Subclasses return SEND_POLICY_INSTANT to change this default.
        return SEND_POLICY_DEFAULT;
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time, so no runtime check is
     * made.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SendPolicy {
    }

}
