/*
 * Serializes with fastjson's JSON.toJSONString, passing no extra features.
 */
package com.wellatra.library.groups.wjson

import com.alibaba.fastjson.JSON

object WJSON {
    @JvmStatic
    fun toJSONString(obj: Any?): String {
        return JSON.toJSONString(obj)
    }
}
