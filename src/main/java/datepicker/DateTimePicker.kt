package datepicker

/**
 * @des 时间工具
 */
interface DateTimePicker {
    /**
     * 设置默认值
     */
    fun setDefaultMillisecond(millisecond: Long)


    /**
     * 设置最小值*/
    fun setMinMillisecond(millisecond: Long)

    /**
     * 设置最大值*/
    fun setMaxMillisecond(millisecond: Long)

    /**
     * 监听选择者日期修改。
     */
    fun setOnDateTimeChangedListener(listener: ((millisecond: Long) -> Unit)?)

    /**
     * 当Scroller滚动改变监听。
     */
    fun setOnScollerChangedListener(listener: ((value: Int) -> Unit)?)

    /**
     * 设置滚动选者列表。
     * @param values 滚动选者项值。
     * @param roll 是否滚动
     */
    fun setScrollerValues(values: List<Int>, roll: Boolean)

    /**
     * 获取选中时间
     */
    fun getMillisecond(): Long
}
