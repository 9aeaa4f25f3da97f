/*
 * Mutable holder for three optional strings, each null until assigned.
 */
package com.bridador.collection.bean

class AppRecommnedBean {
    var jump: String? = null

    var url: String? = null

    var packageName: String? = null
}
