/*
 * Callback that receives a forwarded activity result's request code, result code and data.
 */
package com.wellatra.library.groups.common.interfaces

import android.content.Intent

interface IActivityEventListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
