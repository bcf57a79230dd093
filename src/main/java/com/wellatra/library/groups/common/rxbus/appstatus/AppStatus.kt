/*
 * Foreground and background states of the app, each with a numeric code and a label.
 */
package com.wellatra.library.groups.common.rxbus.appstatus

enum class AppStatus(var code: Int, var desc: String) {
    /**
     * 应用在前台
     */
    FOREGROUND(0, "前台"),
    /**
     * 应用在后台
     */
    BACKGROUND(1, "后台")
}
