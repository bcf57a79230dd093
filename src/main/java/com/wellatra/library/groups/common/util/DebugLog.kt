/*
 * Error-level logging that prints only while L.isDebug is true.
 */
package com.wellatra.library.groups.common.util

import android.util.Log

object DebugLog {
    @JvmStatic
    fun e(msg: String) {
        if (L.isDebug) Log.e("DebugLog", msg)
    }
}
