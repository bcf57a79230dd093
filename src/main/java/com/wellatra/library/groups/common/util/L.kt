/*
 * DebugLog reads isDebug too, so init also switches its output.
 */
package com.wellatra.library.groups.common.util

import android.util.Log

/**
 * 日志：只在 init(true) 之后输出
 */
object L {
    var isDebug = false
        private set

    @JvmStatic
    fun init(isDebug: Boolean) {
        this.isDebug = isDebug
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        if (isDebug) Log.v(tag, msg)
    }
}
