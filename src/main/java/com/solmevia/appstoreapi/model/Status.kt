package com.solmevia.appstoreapi.model

/**
 * App任务的状态
 */
enum class Status {
    /**
     * 未知
     */
    UNKNOWN,

    /**
     * 等待下载
     */
    DOWNLOAD_WAIT,

    /**
     * 正在下载
     */
    DOWNLOADING,

    /**
     * 下载暂停
     */
    DOWNLOAD_PAUSED,

    /**
     * 下载失败
     */
    DOWNLOAD_FAILED,

    /**
     * 正在安装
     */
    INSTALLING,

    /**
     * 安装成功
     */
    INSTALL_SUCCESS,

    /**
     * 安装失败
     */
    INSTALL_FAILED
}
