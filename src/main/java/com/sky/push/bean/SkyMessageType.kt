/*
 * Enumerates the push message kinds that the result receiver attaches to each dispatched message.
 */
package com.sky.push.bean

enum class SkyMessageType {
    MSG_NOTIFICATION,
    MSG_PROCESS,
    MSG_NOTIFICATION_KEY1,
    MSG_NOTIFICATION_KEY2,
    MSG_NOTIFICATION_KEY3,
    MSG_NOTIFICATION_ARRIVED,
    MSG_NOTIFICATION_CANCEL;
}
