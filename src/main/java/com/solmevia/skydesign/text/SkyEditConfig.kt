/*
 * Holds the settings for an edit control, where null in a field means not set. copyData merges
 * another config into this one: each non-null field of the argument, which is named target,
 * overwrites this object's field, and each null field leaves it unchanged. This lets a partial
 * config be layered over an existing one.
 */
package com.solmevia.skydesign.text

import androidx.annotation.Keep

/**
 * Keeps this class and its members from being removed or renamed by code shrinking.
 */
@Keep
class SkyEditConfig {
    /**
     * content, hintStr, the colors, icons, inputType and ellipsize start non-null. As a result, a
     * freshly built config passed to copyData still overwrites those fields, while its Boolean,
     * editStyle and tip-visibility fields, which start null, do not.
     */
    var content: String? = ""
    var isCipherStyle: Boolean? = null
    var editStyle: SkyEditStyle? = null
    var showResetButton: Boolean? = null
    var hintStr: String? = ""
    var underlineColor: Int? = 0
    var underlineColorRes: Int? = 0
    var autoShowKeyboard: Boolean? = null
    var inputType: Int? = 1
    var autoSelectAll: Boolean? = null
    var showLeftIcon: Boolean? = null
    var leftIcon: Int? = 0
    var showRightIcon: Boolean? = null
    var rightIcon: Int? = 0
    var leftUnderlineTipVisibility: Int? = null
    var rightUnderlineTipVisibility: Int? = null
    var ellipsize: SkyEllipsize? = SkyEllipsize.NONE


    fun copyData(target: SkyEditConfig) {
        // The class does not override equals, so this is an identity check; merging a config into
        // itself does nothing.
        if (this == target) {
            return
        }

        target.content?.let {
            content = it
        }

        target.isCipherStyle?.let {
            isCipherStyle = it
        }

        target.editStyle?.let {
            editStyle = it
        }

        target.showResetButton?.let {
            showResetButton = it
        }

        target.hintStr?.let {
            hintStr = it
        }

        target.underlineColor?.let {
            underlineColor = it
        }

        target.underlineColorRes?.let {
            underlineColorRes = it
        }

        target.autoShowKeyboard?.let {
            autoShowKeyboard = it
        }

        target.inputType?.let {
            inputType = it
        }

        target.autoSelectAll?.let {
            autoSelectAll = it
        }

        target.showLeftIcon?.let {
            showLeftIcon = it
        }

        target.leftIcon?.let {
            leftIcon = it
        }

        target.showRightIcon?.let {
            showRightIcon = it
        }

        target.rightIcon?.let {
            rightIcon = it
        }

        target.leftUnderlineTipVisibility?.let {
            leftUnderlineTipVisibility = it
        }

        target.rightUnderlineTipVisibility?.let {
            rightUnderlineTipVisibility = it
        }

        // A null ellipsize on the argument keeps this object's value, even though the default is
        // NONE.
        target.ellipsize?.let {
            ellipsize = it
        }
    }
}
