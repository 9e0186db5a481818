/*
 * Sorts integer pickup types into permission, media and file groups, maps read permissions to
 * pickup types, and names each type. Unknown inputs fall through to false, -1 or an empty string.
 */
package com.solmevia.transfer.pickup

import android.Manifest

object PickupTypeHelper
{
    // True only for APK, SMS, CALENDAR, CALL_LOG and CONTACT; RECORD is named explicitly yet
    // returns false, the same result as the else branch.
    fun isPermissionType(type: Int): Boolean
    {
        return when(type) {
            PickupType.APK, PickupType.SMS, PickupType.CALENDAR, PickupType.CALL_LOG, PickupType.CONTACT-> true
            PickupType.RECORD-> false
            else-> false
        }
    }

    fun isMediaType(type: Int): Boolean
    {
        return when(type) {
            PickupType.IMAGE, PickupType.VIDEO, PickupType.AUDIO, PickupType.DOC, PickupType.RECORD-> true
            else-> false
        }
    }

    // Covers the isMediaType set plus APK, so APK counts as both a file type and a permission type
    // but not a media type.
    fun isFileType(type: Int): Boolean
    {
        return when(type) {
            PickupType.IMAGE, PickupType.VIDEO, PickupType.AUDIO, PickupType.DOC, PickupType.APK, PickupType.RECORD-> true
            else-> false
        }
    }

    // Storage read maps to -2, distinct from the -1 given to any unlisted permission, so callers
    // can tell the two cases apart.
    fun typeForPermission(permission: String): Int
    {
        return when(permission) {
            Manifest.permission.READ_SMS-> PickupType.SMS
            Manifest.permission.READ_CALL_LOG-> PickupType.CALL_LOG
            Manifest.permission.READ_CALENDAR-> PickupType.CALENDAR
            Manifest.permission.READ_CONTACTS-> PickupType.CONTACT
            // storage permission has its own marker value, not a pickup type
            Manifest.permission.READ_EXTERNAL_STORAGE -> -2
            else-> -1
        }
    }

    fun typeName(type:Int): String
    {
        val name = when(type) {
            PickupType.IMAGE-> "IMAGE"
            PickupType.VIDEO-> "VIDEO"
            PickupType.AUDIO-> "AUDIO"
            PickupType.DOC-> "DOC"
            PickupType.APK-> "APK"
            PickupType.RECORD-> "RECORD"
            PickupType.CALL_LOG-> "CALL_LOG"
            PickupType.SMS-> "SMS"
            PickupType.CALENDAR-> "CALENDAR"
            PickupType.CONTACT-> "CONTACT"
            PickupType.NOTES-> "NOTES"
            PickupType.SYS_APP-> "SYS_APP"
            else-> ""
        }
        return name
    }
}
