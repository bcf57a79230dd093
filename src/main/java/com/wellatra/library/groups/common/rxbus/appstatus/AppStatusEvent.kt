package com.wellatra.library.groups.common.rxbus.appstatus

import com.wellatra.library.groups.common.rxbus.IRxBusEvent

/**
 * App 前后台 Event
 */
class AppStatusEvent(var currAppStatus: AppStatus = AppStatus.FOREGROUND) : IRxBusEvent
