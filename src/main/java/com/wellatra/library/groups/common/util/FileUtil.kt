/*
 * Small text-file helpers that catch I/O failures instead of throwing them.
 */
package com.wellatra.library.groups.common.util

import android.os.Environment
import java.io.File

object FileUtil {
    /**
     * Resolved once, when FileUtil is first loaded.
     */
    @JvmField
    val SDCARD: String = Environment.getExternalStorageDirectory().absolutePath

    /**
     * 读取文本文件；文件不存在或读取失败时为 null
     */
    @JvmStatic
    fun readerFile(path: String): String? {
        return try {
            // A directory also yields null through takeIf.
            File(path).takeIf { it.isFile }?.readText()
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun writeFile(path: String, text: String?) {
        try {
            // Missing parent folders are created first; null text writes an empty file.
            File(path).apply { parentFile?.mkdirs() }.writeText(text ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
