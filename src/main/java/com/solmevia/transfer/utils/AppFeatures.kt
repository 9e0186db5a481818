/*
 * Reads Build.BRAND once, when the object is first loaded, and compares it case-insensitively with
 * fixed brand names, caching each answer in a JvmField flag. The nested helper holds the string
 * comparisons and reflective readers for android.os.SystemProperties. Its device methods call back
 * into the object's static getters, which return the cached flags. Many capability checks
 * (privileged services, privproxy, privacy, extended fields, readiness, device check) answer with
 * the same NIO flag, so they always agree. The brand-argument methods test a brand passed in, such
 * as a remote device's, instead of the local one.
 */
package com.solmevia.transfer.utils

import android.os.Build
import android.text.TextUtils

object AppFeatures {
    @JvmField
    val probe = NetworkUtilsHelper()
    private val brand = Build.BRAND
    @JvmField
    val isNio = probe.isNioBrand(brand)
    @JvmField
    val isHuawei = probe.isHuaweiBrand(brand)
    @JvmField
    val isHonor = probe.isHonorBrand(brand)
    @JvmField
    val isXiaomi = probe.isXiaomiBrand(brand)
    @JvmField
    val isOppo = probe.isOppoBrand(brand)
    @JvmField
    val isVivo = probe.isVivoBrand(brand)
    @JvmField
    val isSamsung = probe.isSamsungBrand(brand)
    @JvmField
    val isGoogle = probe.isGoogleBrand(brand)
    @JvmField
    val isOnePlus = probe.isOnePlusBrand(brand)
    @JvmField
    val isRealme = probe.isRealmeBrand(brand)

    class NetworkUtilsHelper {
        // Calls the hidden two-argument SystemProperties.get through reflection, handing
        // defaultKey to the platform. If the lookup or the call throws, the stack trace is printed
        // and an empty string is returned instead of defaultKey.
        fun getSystemPropertyOrEmpty(key: String, defaultKey: String): String {
            var value = ""
            try {
                val clzSystemProperties = Class.forName("android.os.SystemProperties")
                val getMethod = clzSystemProperties.getDeclaredMethod("get", String::class.java, String::class.java)
                value = getMethod.invoke(clzSystemProperties, key, defaultKey) as String
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return value
        }

        // Uses the one-argument get and substitutes defaultValue for a null, empty or failed
        // result, so it never returns null although the type allows it. For example, an unset
        // property reads as empty and yields defaultValue.
        fun getSystemProperty(key: String, defaultValue: String): String? {
            var value: String? = null
            try {
                val clzSystemProperties = Class.forName("android.os.SystemProperties")
                val getMethod = clzSystemProperties.getDeclaredMethod("get", String::class.java)
                value = getMethod.invoke(clzSystemProperties, key) as String
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (TextUtils.isEmpty(value)) {
                value = defaultValue
            }
            return value
        }

        // These instance methods forward to the object's cached flags, so they reflect the
        // Build.BRAND read at load time and take no brand argument.
        fun isHuaweiDevice(): Boolean {
            return AppFeatures.isHuaweiDevice()
        }

        fun isNioDevice(): Boolean {
            return AppFeatures.isNioDevice()
        }

        fun isVivoDevice(): Boolean {
            return AppFeatures.isVivoDevice()
        }

        fun isOppoDevice(): Boolean {
            return AppFeatures.isOppoDevice()
        }

        fun isOnePlusDevice(): Boolean {
            return AppFeatures.isOnePlusDevice()
        }

        fun isRealmeDevice(): Boolean {
            return AppFeatures.isRealmeDevice()
        }

        // The own-device, virus-scan and system-app checks are all the NIO flag under different
        // names.
        fun isOwnDevice(): Boolean = AppFeatures.isNioDevice()

        fun isOwnBrand(brand: String?): Boolean = isNioBrand(brand)

        fun supportsVirusScan(): Boolean = AppFeatures.isNioDevice()

        // The app ships as a system app on the vendor's own devices.
        fun isSystemApp(): Boolean = AppFeatures.isNioDevice()

        // Each brand test ignores case and returns false for a null brand.
        fun isIosBrand(brand: String?): Boolean {
            return "ios".equals(brand, ignoreCase = true)
        }

        fun isHonorBrand(brand: String?): Boolean {
            return "honor".equals(brand, ignoreCase = true)
        }

        fun isHuaweiBrand(brand: String?): Boolean {
            return "huawei".equals(brand, ignoreCase = true)
        }

        // Two names count as NIO, so both "Nio" and "dfq" return true.
        fun isNioBrand(brand: String?): Boolean {
            return "nio".equals(brand, ignoreCase = true) || "DFQ".equals(brand, ignoreCase = true)
        }

        fun isXiaomiBrand(brand: String?): Boolean {
            return "xiaomi".equals(brand, ignoreCase = true)
        }

        fun isVivoBrand(brand: String?): Boolean {
            return "vivo".equals(brand, ignoreCase = true)
        }

        fun isOppoBrand(brand: String?): Boolean {
            return "oppo".equals(brand, ignoreCase = true)
        }

        fun isOnePlusBrand(brand: String?): Boolean {
            return "OnePlus".equals(brand, ignoreCase = true)
        }

        fun isRealmeBrand(brand: String?): Boolean {
            return "realme".equals(brand, ignoreCase = true)
        }

        fun isSamsungBrand(brand: String?): Boolean {
            return "samsung".equals(brand, ignoreCase = true)
        }

        fun isGoogleBrand(brand: String?): Boolean {
            return "google".equals(brand, ignoreCase = true)
        }
    }

    @JvmStatic
    fun isHuaweiDevice(): Boolean {
        return isHuawei
    }

    @JvmStatic
    fun isNioDevice(): Boolean {
        return isNio
    }

    @JvmStatic
    fun isVivoDevice(): Boolean {
        return isVivo
    }

    @JvmStatic
    fun isOppoDevice(): Boolean {
        return isOppo
    }

    @JvmStatic
    fun isOnePlusDevice(): Boolean {
        return isOnePlus
    }

    @JvmStatic
    fun isRealmeDevice(): Boolean {
        return isRealme
    }

    @JvmStatic
    fun isSamsungDevice(): Boolean = isSamsung

    // The vendor's own devices (NIO/DFQ) carry the privileged services: privproxy, privacy
    // password, feature logging, device check and the extended calendar columns.
    @JvmStatic
    fun isSelfBrandDevice(): Boolean = isNio

    @JvmStatic
    fun isPrivilegedDevice(): Boolean = isNio

    @JvmStatic
    fun isPrivProxyAvailable(): Boolean = isNio

    @JvmStatic
    fun isPrivacySupported(): Boolean = isNio

    @JvmStatic
    fun hasExtendedFields(): Boolean = isNio

    @JvmStatic
    fun isReady(): Boolean = isNio

    /**
     * Computed once during initialization from isNio, which is declared above and is therefore
     * already set.
     */
    @JvmField
    val needDeviceCheck = isNio

    /**
     * Tests a caller-supplied brand string rather than the local device, using the same NIO rule
     * as isNioBrand.
     */
    @JvmStatic
    fun isSelfBrand(brand: String?): Boolean = probe.isNioBrand(brand)

    @JvmStatic
    fun isDeviceCheckBrand(brand: String?): Boolean = probe.isNioBrand(brand)

    @JvmStatic
    fun isIos(brand: String?): Boolean = probe.isIosBrand(brand)

    @JvmStatic
    fun isIosBrand(brand: String?): Boolean = probe.isIosBrand(brand)

    // /type_done is not sent to an iOS remote.
    @JvmStatic
    fun isBlockedBrand(brand: String?): Boolean = probe.isIosBrand(brand)
}
