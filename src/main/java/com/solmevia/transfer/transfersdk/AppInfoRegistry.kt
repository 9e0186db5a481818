/*
 * Holds the fixed list of packages whose data the transfer SDK handles, each mapped to a wrapper
 * carrying the same package name, an operator type from OperatorCodes and, for some entries, an
 * extra signed number. SkyTClientManager.collectInstalledApps walks these keys in listing order
 * and queries the package manager for each. For every installed one it reads the wrapper's order
 * value back out of this map, and it skips packages that are not installed without error.
 */
package com.solmevia.transfer.transfersdk

import com.solmevia.transfer.transfersdk.bean.SkyTAppInfoWrapper

/**
 * A singleton object, so the map is built once on first access and shared by every caller.
 */
object AppInfoRegistry {
    /**
     * mapOf keeps insertion order, and collectInstalledApps copies into a LinkedHashMap, so the
     * order of lines here is the order of the collected result. Each key must equal the wrapper's
     * package name, since the key is what gets passed to getPackageInfo and later used for the
     * order lookup. A repeated key would keep only its last pair. Entries given no third argument
     * take the wrapper's own default, and collectInstalledApps substitutes 0 when the lookup
     * yields nothing. Every entry uses TYPE_ONE or TYPE_TWO, both of which getVersionForType maps
     * to VERSION_ONE.
     */
    val appInfos:Map<String, SkyTAppInfoWrapper> = mapOf(
        "com.solmevia.securitycenter" to SkyTAppInfoWrapper("com.solmevia.securitycenter", OperatorCodes.TYPE_TWO, -100),//安全中心
        "com.solmevia.launcher" to SkyTAppInfoWrapper("com.solmevia.launcher", OperatorCodes.TYPE_TWO, -90),//桌面
        "com.solmevia.gallery" to SkyTAppInfoWrapper("com.solmevia.gallery", OperatorCodes.TYPE_ONE),//图库
        "com.solmevia.system.update" to SkyTAppInfoWrapper("com.solmevia.system.update", OperatorCodes.TYPE_TWO),//系统更新
        "com.solmevia.notes" to SkyTAppInfoWrapper("com.solmevia.notes", OperatorCodes.TYPE_ONE),//笔记
        "com.solmevia.filebrowser" to SkyTAppInfoWrapper("com.solmevia.filebrowser", OperatorCodes.TYPE_ONE),//文件管理器
        "com.solmevia.aiengine" to SkyTAppInfoWrapper("com.solmevia.aiengine", OperatorCodes.TYPE_TWO),//注解和识别
        "com.android.settings" to SkyTAppInfoWrapper("com.android.settings", OperatorCodes.TYPE_TWO),
        "com.android.systemui" to SkyTAppInfoWrapper("com.android.systemui", OperatorCodes.TYPE_TWO),
        "com.android.wallpaperpicker" to SkyTAppInfoWrapper("com.android.wallpaperpicker", OperatorCodes.TYPE_TWO),
        "aaa.solmevia.transfersdk" to SkyTAppInfoWrapper("aaa.solmevia.transfersdk", OperatorCodes.TYPE_ONE, 90),//test
        "aaa.solmevia.transfersdk1" to SkyTAppInfoWrapper("aaa.solmevia.transfersdk1", OperatorCodes.TYPE_TWO, -50),//test
        "aaa.solmevia.transfersdk2" to SkyTAppInfoWrapper("aaa.solmevia.transfersdk2", OperatorCodes.TYPE_ONE),//test
        "aaa.solmevia.transfersdk3" to SkyTAppInfoWrapper("aaa.solmevia.transfersdk3", OperatorCodes.TYPE_TWO, -1),//test
        "aaa.solmevia.transfersdk4" to SkyTAppInfoWrapper("aaa.solmevia.transfersdk4", OperatorCodes.TYPE_ONE, 1),//test
        "com.solmevia.recorder" to SkyTAppInfoWrapper("com.solmevia.recorder", OperatorCodes.TYPE_ONE),//录音机
        "com.solmevia.weather" to SkyTAppInfoWrapper("com.solmevia.weather", OperatorCodes.TYPE_ONE),//天气
        "com.solmevia.wallet" to SkyTAppInfoWrapper("com.solmevia.wallet", OperatorCodes.TYPE_ONE),// 钱包
        "com.solmevia.voicetrigger" to SkyTAppInfoWrapper("com.solmevia.voicetrigger", OperatorCodes.TYPE_TWO),// 声纹
        "com.solmevia.voiceassistant" to SkyTAppInfoWrapper("com.solmevia.voiceassistant", OperatorCodes.TYPE_TWO),// 语音助手
        "com.solmevia.videoplayer" to SkyTAppInfoWrapper("com.solmevia.videoplayer", OperatorCodes.TYPE_TWO),// 视频播放器
        "com.solmevia.vehicle" to SkyTAppInfoWrapper("com.solmevia.vehicle", OperatorCodes.TYPE_TWO),//车联网
        "com.solmevia.tips" to SkyTAppInfoWrapper("com.solmevia.tips", OperatorCodes.TYPE_TWO),//tips
        "com.solmevia.skysmartnotification" to SkyTAppInfoWrapper("com.solmevia.skysmartnotification", OperatorCodes.TYPE_TWO),//智能通知中心
        "com.solmevia.skypage" to SkyTAppInfoWrapper("com.solmevia.skypage", OperatorCodes.TYPE_TWO),// 小卡片
        "com.solmevia.securitymanagerservice" to SkyTAppInfoWrapper("com.solmevia.securitymanagerservice", OperatorCodes.TYPE_TWO),//安全管理
        "com.solmevia.securityime" to SkyTAppInfoWrapper("com.solmevia.securityime", OperatorCodes.TYPE_TWO),//安全ime
        "com.solmevia.search" to SkyTAppInfoWrapper("com.solmevia.search", OperatorCodes.TYPE_TWO),//全局搜索
        "com.solmevia.quickscene" to SkyTAppInfoWrapper("com.solmevia.quickscene", OperatorCodes.TYPE_TWO),//快捷场景
        "com.solmevia.push" to SkyTAppInfoWrapper("com.solmevia.push", OperatorCodes.TYPE_TWO),// 推送
        "com.solmevia.skycalculator" to SkyTAppInfoWrapper("com.solmevia.skycalculator", OperatorCodes.TYPE_ONE),//计算器
        "com.solmevia.clock" to SkyTAppInfoWrapper("com.solmevia.clock", OperatorCodes.TYPE_ONE),//闹钟
        "com.android.calendar" to SkyTAppInfoWrapper("com.android.calendar", OperatorCodes.TYPE_ONE), //系统日历
        "com.solmevia.appstore" to SkyTAppInfoWrapper("com.solmevia.appstore", OperatorCodes.TYPE_ONE),// 应用商店
        "com.solmevia.feedback" to SkyTAppInfoWrapper("com.solmevia.feedback", OperatorCodes.TYPE_ONE),// 用户反馈
    )
}
