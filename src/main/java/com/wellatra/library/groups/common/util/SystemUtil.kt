/*
 * Device identifier lookups and a clock plausibility check; each identifier lookup catches
 * exceptions and falls back to "unknown" instead of throwing.
 */
package com.wellatra.library.groups.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.wellatra.library.groups.common.ApplicationWrapper
import java.io.File
import java.net.NetworkInterface
import java.util.concurrent.TimeUnit

object SystemUtil {
    private const val UNKNOWN = "unknown"

    /**
     * IMEI；没有 READ_PHONE_STATE 权限或系统不给时为 "unknown"
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getIMEI(context: Context): String? {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) tm.imei else tm.deviceId) ?: UNKNOWN
        } catch (e: Exception) {
            UNKNOWN
        }
    }

    /**
     * wlan0 网卡的 MAC 地址，如 "02:00:00:aa:bb:cc"；读不到时为 "unknown"
     */
    @JvmStatic
    fun getMacAddressByNetworkInterface(): String? {
        return try {
            val mac = NetworkInterface.getByName("wlan0")?.hardwareAddress
            // Each byte prints as two lowercase hex digits joined by colons, so six bytes give a
            // 17-character string.
            if (mac == null || mac.isEmpty()) UNKNOWN else mac.joinToString(":") { String.format("%02x", it) }
        } catch (e: Exception) {
            UNKNOWN
        }
    }

    /**
     * 从系统文件 /sys/class/net/wlan0/address 读取 MAC 地址；读不到时为 "unknown"
     */
    @JvmStatic
    fun getMacAddressByJSD(): String? {
        return try {
            // The file's trailing newline is trimmed; an empty file also gives unknown.
            File("/sys/class/net/wlan0/address").readText().trim().ifEmpty { UNKNOWN }
        } catch (e: Exception) {
            UNKNOWN
        }
    }

    /**
     * 系统时间是否可信：不早于应用安装或更新时间的一周前
     */
    @JvmStatic
    fun isLatestWeek(): Boolean {
        val application = ApplicationWrapper.aInstance.application
        val lastUpdateTime = try {
            application.packageManager.getPackageInfo(application.packageName, 0).lastUpdateTime
        } catch (e: Exception) {
            // With 0 the bound is negative, so any clock reading passes.
            0L
        }
        // Example: last updated on day 100, the clock must read at least day 93; any earlier
        // reading returns false.
        return System.currentTimeMillis() >= lastUpdateTime - TimeUnit.DAYS.toMillis(7)
    }
}
