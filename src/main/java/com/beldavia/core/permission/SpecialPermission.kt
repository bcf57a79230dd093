/*
 * Kinds of special permission; SpecialChecker's when covers every entry.
 */
package com.beldavia.core.permission

enum class SpecialPermission {
    /** 悬浮窗 */
    SYSTEM_ALERT,
    /** 安装未知来源应用 */
    UNKNOWN_APP_SOURCES,
    /** 通知 */
    NOTIFICATION
}
