/*
 * Same error-code and result shape as GameBean, but the nested list holds MoreItemsBean entries.
 */
package com.bridador.collection.bean

class HomeVideoBean {
    var errorMessage: Any? = null
    var errorCode = 0
    var result: ResultBean? = null

    class ResultBean {
        var version = 0
        var more_items: List<MoreItemsBean>? = null

    }
}
