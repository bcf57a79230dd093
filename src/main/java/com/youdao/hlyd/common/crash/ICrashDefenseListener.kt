/*
 * Receives each reported crash, possibly null; the default body is empty.
 */
package com.youdao.hlyd.common.crash

interface ICrashDefenseListener {
    fun uncaughtException(throwable: Throwable?) {}
}
