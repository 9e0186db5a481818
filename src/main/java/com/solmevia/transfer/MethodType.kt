package com.solmevia.transfer

/**
 * Each constant's raw value is the integer sent on the wire in MessageSource, so raws must stay
 * unique and existing ones must not be renumbered. Adding a constant needs a new unused raw;
 * fromRaw returns the first match, so a duplicate raw would hide the later constant.
 */
enum class MethodType(val raw: Int) {
    /** 无 */
    NONE(0),

    /** 从新手机点击开始传送按钮 */
    FFROMNIO(1),

    /** 从安卓旧手机点击开始迁移按钮 */
    FFROMANDROID(2),

    /** 从iPhone旧手机点击开始迁移按钮 */
    FFROMIPHONE(3),

    /** 从鸿蒙旧手机点击开始迁移按钮 */
    FFROMHARMONY(4),

    /** 从选择旧机类型页面-》选择旧机类型 */
    FCHOOSEASOLD(5),

    /** 从选择旧机类型页面开始连接 */
    FSTARTCONNECT(6),

    /** 连接结果通知   */
    NNOTIFYCONNRESULT(7),

    /** 检查是否有权限 */
    FCHECKNECESSARYPERMISSION(8),

    /**  去设置请求特殊权限 */
    FREQUESTPERMISSIONTOSETTING(9),

    /**  安卓旧手机界面初始化 */
    FINITSTATE(10),

    /**  安卓旧手机界面请求初始化数据	 */
    FINITLOCALDATA(11),

    /**  安卓旧手机界面获取初始化数据	 */
    FGETLOCALDATA(12),

    /**  安卓旧手机界面设置初始化数据	 */
    NPOSTLOCALDATA(13),

    /**  安卓旧手机界面获取新机存储数 */
    FGETNEWPHONESTORAGEINFO(14),

    /**  	通知新存储数据更新界面 */
    NPOSTNEWPHONESTORAGEINFO(15),

    /**开始发送*/
    FSTARTTRANSFER(16),

    /** 子页请求特殊权限	*/
    NREQUESTPERMISSIONTOSETTING(17),

    /**  新手机连接成功	 */
    NNEWPHONECONNECTED(18),

    /**  开始传送	 */
    NNEWPHONEBEGINTRANSFER(19),

    /**  热点变更	 */
    NHOTSPOTCHANGE(20),

    /**  发送数据进度变更	 */
    NPOSTTRANSFERPROGRESS(21),

    /**  恢复数据进度变更	 */
    NPOSTIMPORTPROGRESS(22),

    /**  新手机点击发送按钮	 */
    FTRANSFERBUTTONCLICKED(23),

    /**  旧手机认证结果  */
    NAUTHENTICATIONRESULT(24),

    /**  获取启动参数 */
    FLAUNCHSOURCE(25),

    /**  授权权限返回 */
    NPERMISSIONGRANTED(26),

    /**  启动原生页面 */
    FLAUNCHNATIVEPAGE(27),

    /**  停止发送 */
    FSTOPTRANSFER(28),

    /**  停止发送通知 */
    NSTOPTRANSFER(29),

    /**  获取传送摘要 */
    FGETTRANSSUMMARY(30),

    /**  获取传送摘要详细 */
    FGETTRANSSUMMARYDETAIL(31),

    /**  传送摘要详细返回 */
    NPOSTTRANSSUMMARYDETAIL(32),

    /**  停止连接 */
    FSTOPCONNECT(33),

    /**  错误上报 */
    FERRORREPORT(34),

    /**  安装向导传回结果 */
    FRESULTTOSETUPWIZARD(35),

    /**  检查新版本 */
    FCHECKNEWVERSION(36),

    /**  检查新版本返回 */
    NCHECKNEWVERSIONRETURN(37),

    /**  获取Brand */
    FGETBRAND(38),

    /**  通知开始瘦身（正式） */
    NSYNCUPGRADE(39),

    /**  通知开始瘦身及进度 */
    NSYNCUPGRADEPROGRESS(40),

    /**  停止瘦身 */
    FSTOPSYNCUPGRADE(41),

    /**  通知停止瘦身结果 */
    NSTOPSYNCUPGRADE(42),

    /**  强制更新 */
    FFORCEDUPDATECHECK(43),

    /**  新机断连返回resume信息 */
    NRESUMEINFO(44),

    /**  用户对残留任务选择 */
    FUSERCHECKRESUME(45),

    /**  二次选择/重新选择 */
    NRESELECTDATA(46),

    /**  日志./隐私协议等H5页面打开	 */
    FNIOHTMLVIEWER(47),

    /**  声明与隐私	 */
    FSECURITYPRIVACY(48),

    /**  反馈闭环 */
    FNIOFEEDBACKVIEWER(49),

    /**  发送方开始发送	 */
    NOLDPHONEBEGINTRANSFER(50),

    /**  获取网络状态	 */
    FNETWORKSTATUS(51),

    /**  屏幕是否点亮 */
    NSCREENTOUCH(52),

    /**  开始与隐私、重新激活隐私 */
    FAGREEPRIVACY(53),

    /**  传输完成 */
    NTRANSFERDONE(54),

    /**  升级完成 */
    NSYNCUPGRADEDONE(55),

    /**  安卓旧手机后台接收完成并安装	 */
    FINSTALLAPK(56),

    /**  撤销隐私 */
    FREPEALPRIVACY(57),

    /**  镜像 获取Brand */
    FGETREMOTEBRAND(58),

    /**  获得网络状态 */
    FCELLULARSTATUS(59),

    /**  系统是否有密码状态获取 */
    FSYSTEMPASSWORDSTATUS(60),

    /**  获取安卓本机信息 */
    FFGETNATIVEINFO(61),

    /**  设置网络 */
    FWLANSETTING(62);

    /**
     * Lookup from the wire integer back to a constant.
     */
    companion object {
        /**
         * Returns null for any raw not listed above, for example 63 or -1; callers decide whether
         * that is fatal.
         */
        fun fromRaw(raw: Int): MethodType? {
            // Linear scan over all constants on every call; fine for 63 entries.
            return values().find { it.raw == raw }
        }
    }
}
