/*
 * Carries a needSwitch integer and two optional ApInfo values that default to null and have no
 * SerializedName keys.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SwitchInfo(
    @SerializedName("needSwitch")
    var needSwitch: Int,

    val priApInfo: ApInfo? = null,
    val secApInfo: ApInfo? = null
)
