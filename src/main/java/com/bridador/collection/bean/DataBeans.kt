/*
 * Serializable data class in which only items is mutable and has a default, null. Every other
 * field is a required non-null val fixed at construction, so missing values cannot be left out.
 */
package com.bridador.collection.bean

import java.io.Serializable

data class DataBeans(
    var items: MutableList<MoreItemsBean>? = null,
    val bannercover: String,
    val brandcover: String,
    val coverUrl: String,
    val free: Int,
    val gameId: Int,
    val gameUrl: String,
    val image: String,
    val image3x4: String,
    val largecover: String,
    val memberFree: Int,
    val subcateid: Int,
    val subcatename: String,
    val subcatename2: String,
    val title: String,
    val url: String,
    val vid: Int
) : Serializable
