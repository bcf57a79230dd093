/*
 * App-wide constants; being const, the request code is inlined at each use.
 */
package com.wellatra.library.groups.common

object CommonAppGlobal {
    const val REQUEST_CODE_SELECT_CONTACT = 1001
}
