/*
 * Builds Tencent search request parameters as SearchParam does, but strips the orderby entry when
 * isRemoveOrderBy is true; false or null leaves it in place.
 */
package com.beldavia.core.enity

import com.tencent.lbssearch.`object`.RequestParams
import com.tencent.lbssearch.`object`.param.SearchParam

class MySearchParams(var isRemoveOrderBy: Boolean? = false) : SearchParam() {

    override fun buildParameters(): RequestParams {
        var requestParams = super.buildParameters()
        if (isRemoveOrderBy == true) {
            requestParams.remove("orderby")
        }
        return requestParams
    }
}
