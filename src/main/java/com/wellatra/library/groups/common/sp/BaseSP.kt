/*
 * Each access fetches the preferences under the current name, so a subclass overriding
 * getSharedPreferencesName redirects every read and write; writes use commit, which blocks until
 * the value is on disk.
 */
package com.wellatra.library.groups.common.sp

import android.content.Context
import android.content.SharedPreferences
import com.wellatra.library.groups.common.ApplicationWrapper

/**
 * SharedPreferences 封装；不给名字时使用 "<包名>_sp"
 */
open class BaseSP(private val name: String? = null) {

    open fun getSharedPreferencesName(): String {
        return name ?: (ApplicationWrapper.aInstance.application.packageName + "_sp")
    }

    /**
     * A getter, not a stored field, so the name is resolved on every use.
     */
    private val sp: SharedPreferences
        get() = ApplicationWrapper.aInstance.application.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE)

    fun getString(key: String): String? {
        return sp.getString(key, null)
    }

    fun getInt(key: String, defValue: Int): Int {
        return sp.getInt(key, defValue)
    }

    fun store(key: String, value: String?) {
        sp.edit().putString(key, value).commit()
    }

    fun store(key: String, value: Int) {
        sp.edit().putInt(key, value).commit()
    }
}
