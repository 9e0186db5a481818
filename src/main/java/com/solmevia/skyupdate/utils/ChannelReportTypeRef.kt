/*
 * A subclass whose generic superclass exposes ChannelReportInfo to Moshi as a runtime Type.
 */
package com.solmevia.skyupdate.utils

import com.solmevia.skyupdate.basesdk.net.moshi.Moshior
import com.solmevia.skyupdate.data.ChannelReportInfo

class ChannelReportTypeRef : Moshior.TypeReference<ChannelReportInfo>()
