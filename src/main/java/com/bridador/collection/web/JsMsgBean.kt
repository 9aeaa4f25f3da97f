/*
 * Holds a bridge message: a version plus optional Data with key, value map and ad fields; version,
 * key and value have private setters.
 */
package com.bridador.collection.web

class JsMsgBean {
    var version: Int = 0
        private set

    var data: Data? = null

    class Data {
        var key:String = ""
            private set
        var value:HashMap<Any, Any>? = null
            private set
        var metrics: List<String>? = null
        var adType: String? = null
        var adOperate: String? = null
    }
}
