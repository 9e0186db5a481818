/*
 * Reads device identity data: a local IPv4 address, the MAC of the interface that carries it,
 * Android system properties, and an ID fetched by reflection from UnifyDeviceIdStub. The stub
 * class and the object returned by its getImpl are resolved lazily, once, and then cached, so each
 * getUdid call only looks up and invokes getUdid itself. macAddress is derived from
 * localIpAddress, and getUdid relies on Utils.getApp for its Context argument.
 */
package com.sky.appcomutil

import android.annotation.SuppressLint
import android.content.Context
import android.security.solmevia.unifydeviceid.UnifyDeviceIdStub
import common.ReflectUtil
import java.lang.reflect.Method
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException

@SuppressLint("PrivateApi")
object DeviceUtil {

    /**
     * A class-loading failure becomes null instead of an exception, so every reader of stubClass
     * must handle the stub being absent.
     */
    private val stubClassLazy: Lazy<Class<*>?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        try {
            UnifyDeviceIdStub::class.java
        } catch (_: ClassNotFoundException) {
            null
        } catch (_: NoClassDefFoundError) {
            null
        }
    }

    private val stubClass: Class<*>? by stubClassLazy

    /**
     * Calls getImpl with a null receiver, so it is treated as static; the value stays null when
     * the class or the method cannot be found.
     */
    private val stubImplLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val c = stubClass
        if (c == null) null
        else {
            val m : Method? = ReflectUtil.findMethod(c, "getImpl")
            m?.invoke(null)
        }
    }

    private val stubImpl: Any? by stubImplLazy

    private var udid: String? = null

    /**
     * 获取本机 IP (非 IPv6 地址)
     */
    val localIpAddress: InetAddress?
        get() {
            try {
                val enNetI = NetworkInterface.getNetworkInterfaces()
                while (enNetI.hasMoreElements()) {
                    val netI = enNetI.nextElement()

                    // Interfaces that are down are skipped without looking at their addresses.
                    if (!netI.isUp) continue

                    val enumIpAddr = netI.inetAddresses
                    while (enumIpAddr.hasMoreElements()) {
                        val inetAddress = enumIpAddr.nextElement()

                        // permit IPv4 only now
                        if (inetAddress.isLoopbackAddress) continue
                        // The first non-loopback address whose text has no colon is returned,
                        // which rules out IPv6 forms, so the result depends on the order in which
                        // interfaces are enumerated.
                        if (inetAddress.hostAddress.indexOf(':') < 0) return inetAddress
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }

            return null
        }

    val macAddress: String
        get() {
            try {
                val address = localIpAddress
                if (address != null) {
                    val ni = NetworkInterface.getByInetAddress(address)
                    if (ni != null) {
                        val mac = ni.hardwareAddress
                        if (mac != null && mac.isNotEmpty()) {
                            val builder = StringBuilder()
                            for (b in mac) {
                                // Each byte prints as two lowercase hex digits followed by a
                                // colon; bytes 0x1a and 0xff give "1a:ff:", and the substring
                                // drops the trailing colon to give "1a:ff".
                                builder.append(String.format("%02x:", b))
                            }
                            return builder.substring(0, builder.length - 1)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This fixed fallback is returned when there is no address, interface or hardware
            // address, or when any step throws.
            return "02:00:00:00:00:00"
        }

    fun getSystemProperty(key: String, defaultValue: String?): String? {
        var value: String? = defaultValue
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java, String::class.java)
            // If reflection throws, the caller's default is returned unchanged; a result that is
            // not a String becomes null.
            value = get.invoke(c, key, defaultValue) as? String
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return value
    }

    val solmeViaVersion: String
        get() = getSystemProperty("ro.build.solmevia_version", "") ?: ""

    fun getUdid(): String {
        val c = stubClass
        udid = if (c == null) {
            null
        } else {
            val m : Method? = ReflectUtil.findMethod(c, "getUdid", Context::class.java)
            // A missing method and a non-String result both become an empty string, and that value
            // is also stored in udid.
            m?.invoke(stubImpl, Utils.getApp()).let { value ->
                value as? String ?: ""
            }
        }
        return udid ?: ""
    }

}
