/*
 * Error reports end in logcat under the tag CMAppHelper; nothing else receives them.
 */
package com.wellatra.library.groups.common.util

import android.util.Log

object CMAppHelper {
    /**
     * 上报错误：连同堆栈写入日志
     */
    @JvmStatic
    fun reportError(throwable: Throwable) {
        Log.e("CMAppHelper", "reportError", throwable)
    }
}
