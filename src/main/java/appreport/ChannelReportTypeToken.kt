package appreport

import com.solmevia.skyupdate.basesdk.net.moshi.Moshior
import com.solmevia.skyupdate.data.ChannelReportInfo

/**
 * Des 用于获取 ChannelReportInfo 的泛型类型
 */
class ChannelReportTypeToken : Moshior.TypeReference<ChannelReportInfo>()
