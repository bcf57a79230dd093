/*
 * Groups map constants; SearchType assigns SOURCE_SUG and SOURCE_SEARCH the distinct values 0 and
 * 1.
 */
package com.beldavia.core.enity

object MapConstant {


    /**
     * 检索建议类型
     */
    object SearchType {
        const val SOURCE_SUG = 0
        const val SOURCE_SEARCH = 1
    }
}
