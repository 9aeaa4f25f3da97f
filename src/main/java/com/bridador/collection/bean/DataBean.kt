/*
 * Mutable, serializable record of catalogue fields plus a nullable list of VideoBean items. Its
 * numeric fields start at 0 and its strings at null, except the paging counters.
 */
package com.bridador.collection.bean

import java.io.Serializable

class DataBean : Serializable{

    var bannercover: String? = null
    var brandcover: String? = null
    var cacheexpire = 0
    var catetype = 0
    var channelid = 0
    var count = 0
    var countrycode: String? = null
    var desc: String? = null
    var game = 0
    var hot = 0
    var icon: String? = null
    var image: String? = null
    var image21: String? = null
    var largecover: String? = null
    var lastpdate: String? = null
    var memberFree = 0
    var outerid: String? = null
    var pid: String? = null
    /**
     * product and promotion are typed Any?, so Java serialization of this object succeeds only if
     * whatever they hold is itself Serializable.
     */
    var product: Any? = null
    var progressNs: String? = null
    var promotion: Any? = null
    var publish = 0
    var subcateid = 0
    var subcatename: String? = null
    var subcatename2: String? = null
    var tags2: String? = null
    var totalCount = 0
    var userProgressSum = 0
    var items: MutableList<VideoBean>? = null
    /**
     * Paging counters start at 1, not 0, so an unfilled object reads as page 1 of a total of 1.
     */
    var p = 1
    var total = 1
    var ps = 1
    var size = 1

}
