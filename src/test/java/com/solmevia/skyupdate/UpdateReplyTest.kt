package com.solmevia.skyupdate

import com.solmevia.skyupdate.basesdk.net.moshi.Moshior
import com.solmevia.skyupdate.data.AppBaseInfo
import com.solmevia.skyupdate.data.BaseResponse
import com.squareup.moshi.Types
import org.junit.Assert.assertEquals
import org.junit.Test
import updateapi.UpdateApiServer

/** The update API's reply, as the stand-in server sends it, read the way the update SDK reads it. */
class UpdateReplyTest {
    @Test
    fun readsOfferedVersion() {
        val reply = UpdateApiServer(1002009L, "1.2.9", 1536L, "notes", "mandatory")
            .reply("""{"app":{"uri":"com.solmevia.transfer","apk_version_code":1002008}}""")
        val type = Types.newParameterizedType(BaseResponse::class.java, AppBaseInfo::class.java)
        val info = Moshior.moshi.adapter<BaseResponse<AppBaseInfo>>(type).fromJson(reply)!!.data!!
        assertEquals("com.solmevia.transfer", info.uri)
        assertEquals(1002009L, info.apk!!.versionCode)
        assertEquals("1.2.9", info.apk!!.versionName)
        assertEquals(1536L, info.apk!!.fileSize)
        assertEquals("mandatory", info.apk!!.executionMode)
        assertEquals("notes", info.apk!!.releaseNote)
        assertEquals(true, info.iconUrl!!.endsWith("/icon.png"))
    }
}
