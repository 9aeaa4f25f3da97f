/*
 * Mutable response wrapper whose nested ResultBean carries a version and a nullable list of
 * SubcatesBean.
 */
package com.bridador.collection.bean

class GameBean {
    var errorMessage: Any? = null
    var errorCode = 0
    var result: ResultBean? = null

    class ResultBean {
        var version = 0
        var more_items: List<SubcatesBean>? = null

    }

}
