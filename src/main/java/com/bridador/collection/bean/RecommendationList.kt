/*
 * Holds recommendation entries that outside code can read but not replace.
 */
package com.bridador.collection.bean

class RecommendationList {
    var data:ArrayList<AppRecommnedBean>? = null
        private set
}
