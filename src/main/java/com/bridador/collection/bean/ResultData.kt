/*
 * Page record whose content arrives as a raw JSON string in dataJson.
 */
package com.bridador.collection.bean

data class ResultData(
    var dataJson: String? = "",
    val id: Int,
    val os: String,
    val pageTitle: String,
    val subtabKey: String
)
