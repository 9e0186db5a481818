package com.solmevia.appstoreapi.model

/**
 * App任务的优先级
 */
enum class Priority(val value: Int) {
    /**
     * 设置为最高优先级
     */
    HIGHEST(10),
    /**
     * 设置为普通优先级
     */
    NORMAL(5),
    /**
     * 设置为低优先级
     */
    LEISURE(0)
}
