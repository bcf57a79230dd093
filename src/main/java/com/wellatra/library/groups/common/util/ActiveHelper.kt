/*
 * Posts an AppActiveInfoEvent on the shared RxBus; only subscribers already listening for that
 * type get it, since the bus keeps no past events.
 */
package com.wellatra.library.groups.common.util

import com.wellatra.library.groups.common.rxbus.IRxBusEvent
import com.wellatra.library.groups.common.rxbus.RxBus

object ActiveHelper {
    /**
     * 激活信息通知，time 为发送时间(ms)
     */
    class AppActiveInfoEvent(val time: Long) : IRxBusEvent

    @JvmStatic
    fun postAppActiveInfo() {
        RxBus.getInstance().post(AppActiveInfoEvent(System.currentTimeMillis()))
    }
}
