/*
 * One shared bus: post() feeds a PublishProcessor and toFlowable() filters by type, subtypes
 * included, so only events posted after subscribing arrive.
 */
package com.wellatra.library.groups.common.rxbus

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * 事件总线：post 发出的事件送到所有订阅了该类型的订阅者
 */
class RxBus private constructor() {
    private enum class Singleton {
        INSTANCE;

        val instance = RxBus()
    }

    companion object {
        @JvmStatic
        fun getInstance(): RxBus {
            return Singleton.INSTANCE.instance
        }
    }

    /**
     * Serialized so posts from several threads never call onNext at the same time.
     */
    private val bus = PublishProcessor.create<IRxBusEvent>().toSerialized()

    fun post(event: IRxBusEvent) {
        bus.onNext(event)
    }

    fun <T : IRxBusEvent> toFlowable(eventType: Class<T>): Flowable<T> {
        return bus.ofType(eventType)
    }
}
