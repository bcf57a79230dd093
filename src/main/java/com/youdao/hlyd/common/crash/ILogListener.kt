/*
 * Sink for tagged log lines; implementers decide where each line goes.
 */
package com.youdao.hlyd.common.crash

interface ILogListener {
    fun log(tag: String, msg: String)
}
