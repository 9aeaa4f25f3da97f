package com.bridador.collection.utils

/**
 * "text".pLog_d() logs the receiver like pLog_d("text").
 */
fun String.pLog_d() {
    pLog_d(this)
}
