/*
 * Produces a persistent device identifier and caches it in memory, in private preferences and in a
 * hidden file on external storage. get() first checks an optional interceptor. It then looks in
 * memory, the preferences and the file, in that order, and generates a new id only when all three
 * are empty. Generation joins the collected hardware and system identifiers and hashes them to MD5
 * hex, falling back to a random UUID. When storage permission is missing, a one-second poll writes
 * the file once the permission is granted.
 */
package com.wellatra.library.groups.common.util

import android.Manifest
import android.os.Build
import android.provider.Settings
import com.wellatra.library.groups.common.ApplicationWrapper
import com.wellatra.library.groups.common.sp.BaseSP
import com.beldavia.core.permission.APermission
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * 获取设备唯一标识
 */
object DeviceIdUtil {
    /**
     * Evaluated once, on first use. It holds the IMEI, two MAC address lookups, the serial, the
     * Build-field string and ANDROID_ID, and any of these may be null.
     */
    private val DEVICE_INFOS: ArrayList<String?> by lazy {
        arrayListOf<String?>(
            SystemUtil.getIMEI(ApplicationWrapper.aInstance.application), check(
                SystemUtil.getMacAddressByNetworkInterface()
            ), check(SystemUtil.getMacAddressByJSD()),
            Build.SERIAL,
            getDeviceUUID(),
            Settings.Secure.getString(
                ApplicationWrapper.aInstance.application.getContentResolver(),
                Settings.Secure.ANDROID_ID
            )
        )
    }

    private var pollingWriteDispose: Disposable? = null

    private var memoryDeviceId: String? = null


    private var deviceIdInterceptor: IDeviceIdInterceptor? = null

    fun getDeviceIdInterceptor(): IDeviceIdInterceptor? {
        return deviceIdInterceptor
    }

    fun setDeviceIdInterceptor(deviceIdInterceptor: IDeviceIdInterceptor?) {
        DeviceIdUtil.deviceIdInterceptor = deviceIdInterceptor
    }

    /**
     * The default returns true. An implementation that returns false makes get() return an empty
     * string without reading or generating anything.
     */
    interface IDeviceIdInterceptor {
        fun canGetDeviceId(): Boolean = true
    }

    @JvmStatic
    private fun log(msg: String?) {
        // Null or empty messages are dropped, so null DEVICE_INFOS entries are not logged.
        if (msg.isNullOrEmpty()) {
            return
        }
        L.v("DeviceIdUtil", "=====> $msg")
    }

    @JvmStatic
    fun get(): String {
        if (deviceIdInterceptor != null && deviceIdInterceptor?.canGetDeviceId() == false) {
            return ""
        }
        if (!memoryDeviceId.isNullOrEmpty()) {
            return memoryDeviceId!!
        }

        //读取本地存储
        memoryDeviceId = sp.getString(CACHE_FILE_NAME)
        //缓存文件
        if (memoryDeviceId.isNullOrEmpty()) {
            memoryDeviceId = FileUtil.readerFile(CACHE_FILE_PATH)
        }
        //如果都没有，就使用采集生成
        if (memoryDeviceId.isNullOrEmpty()) {
            // A new id is stored in the preferences at once. The file copy is written now or
            // deferred to polling, depending on WRITE_EXTERNAL_STORAGE.
            memoryDeviceId = generateDeviceId()
            sp.store(CACHE_FILE_NAME, memoryDeviceId)//存入本地
            //保存到SD卡，这里需要根据权限来决定，没有权限的情况下，应采用轮询获取模式，获取权限能获取到时写入
            if (APermission.getInstance().hasSelfPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                FileUtil.writeFile(CACHE_FILE_PATH, memoryDeviceId)
            } else {
                startPollingWrite()
            }
        }
        return memoryDeviceId!!
    }

    private val sp: BaseSP by lazy {
        object : BaseSP("devce_id") {}
    }

    /*
     * 通过轮询获取是否有设置WRITE_EXTERNAL_STORAGE权限，启动轮询，1s循环一次
	 */
    @JvmStatic
    private fun startPollingWrite() {
        stopPollingWrite()
        log("deviceId轮询监听 [WRITE_EXTERNAL_STORAGE] 开始...")
        // interval runs on RxJava's computation scheduler, with the first tick immediately. The
        // poll disposes itself on the first tick that sees the permission.
        pollingWriteDispose =
                Flowable.interval(0, 1, TimeUnit.SECONDS).subscribe(Consumer<Long> {
                    if (APermission.getInstance()
                                    .hasSelfPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        log("deviceId轮询监听 [WRITE_EXTERNAL_STORAGE] 结束...")
                        stopPollingWrite()
                        // Falls back to the preferences copy if the in-memory id is empty.
                        if (memoryDeviceId.isNullOrEmpty()) {
                            memoryDeviceId = sp.getString(CACHE_FILE_NAME)
                        }
                        memoryDeviceId?.run {
                            FileUtil.writeFile(CACHE_FILE_PATH, this)
                        }
                    }
                }, Consumer<Throwable> { })
    }

    /*
     * 停止寻轮
	 */
    @JvmStatic
    private fun stopPollingWrite() {
        if (null != pollingWriteDispose) {
            pollingWriteDispose!!.dispose()
        }
        // Nulling after dispose lets this be called when no poll is running, as startPollingWrite
        // does first.
        pollingWriteDispose = null
    }

    @JvmStatic
    fun generateDeviceId(): String {
        val sBuilder = StringBuilder()
        for (di in DEVICE_INFOS) {
            log(di)
            // Null and "unknown" entries are skipped, and each kept entry is followed by "|". For
            // example, "A", null, "unknown", "B" gives "A|B|".
            if (di != null && di != "unknown") {
                sBuilder.append(di).append("|")
            }
        }
        log(sBuilder.toString())
        if (sBuilder.isNotEmpty()) {
            try {
                val hashStr = getHashByString(sBuilder.toString())
                if (hashStr.isNotEmpty()) {
                    return hashStr
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Used when nothing was collected or hashing failed. A UUID without dashes is 32 hex
        // characters, the same length as the MD5 hex.
        return UUID.randomUUID().toString().replace("-", "")
    }

    private val CACHE_FILE_NAME = "__common_app_device_id__"
    /**
     * The leading dot makes the file hidden in directory listings.
     */
    private val CACHE_FILE_PATH = FileUtil.SDCARD + "/." + CACHE_FILE_NAME

    private fun check(str: String?): String? {
        if ("unknown" == str) {
            // 未知值不在此处过滤，由 generateDeviceId 统一跳过
        }
        return str
    }

    @JvmStatic
    private fun getDeviceUUID(): String {
        return try {
            (Build.BOARD + Build.HARDWARE + Build.MODEL + Build.FINGERPRINT)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    private fun getHashByString(pwdStr: String): String {
        try {
            // MD5 gives 16 bytes, which byteToString turns into 32 lowercase hex characters. Any
            // failure returns "", so generateDeviceId falls back to a UUID.
            val vMdTemp = MessageDigest.getInstance("MD5")
            val inputByteArray = pwdStr.toByteArray(charset("UTF-8"))
            val vbyteArray = vMdTemp.digest(inputByteArray)

            return byteToString(vbyteArray)
        } catch (e: Exception) {
            return ""
        }

    }

    @JvmStatic
    private fun byteToString(bByte: ByteArray): String {
        val sBuffer = StringBuffer()
        for (b in bByte) {
            sBuffer.append(byteToArrayString(b))
        }
        return sBuffer.toString()
    }

    private val strDigits = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f")

    @JvmStatic
    private fun byteToArrayString(bByte: Byte): String {
        var iRet = bByte.toInt()
        // Bytes are signed, so negative values are shifted into 0..255 before being split into
        // high and low nibbles. For example, -1 becomes 255 and gives "ff", and 10 gives "0a".
        if (iRet < 0) {
            iRet += 256
        }
        val iD1 = iRet / 16
        val iD2 = iRet % 16
        return strDigits[iD1] + strDigits[iD2]
    }
}
