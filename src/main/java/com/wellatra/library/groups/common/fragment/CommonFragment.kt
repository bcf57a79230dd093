/*
 * Only the fragment's current listener gets results; with none set they are dropped after the base
 * handling runs.
 */
package com.wellatra.library.groups.common.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import com.wellatra.library.groups.common.interfaces.IActivityEventListener

/**
 * 配合 startActivityForResult 使用的辅助 Fragment，结果交给 activityEventListener
 */
class CommonFragment : Fragment() {
    /**
     * A plain field, so a recreated fragment starts with it null until set again.
     */
    var activityEventListener: IActivityEventListener? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityEventListener?.onActivityResult(requestCode, resultCode, data)
    }
}
