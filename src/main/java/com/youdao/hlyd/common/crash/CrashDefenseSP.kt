/*
 * Preference store for crash counts; its file name is the BaseSP default with "_crashdefense"
 * appended.
 */
package com.youdao.hlyd.common.crash

import com.wellatra.library.groups.common.sp.BaseSP

class CrashDefenseSP : BaseSP() {
    override fun getSharedPreferencesName(): String {
        return super.getSharedPreferencesName() + "_crashdefense"
    }
}
