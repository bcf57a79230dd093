package com.wellatra.library.groups.common.rxbus

/**
 * 继承此接口，即成为Event
 */
interface IRxBusEvent
