package com.bridador.collection.utils

import com.bridador.sdk.core.util.log.Logger

/**
 * Debug log, written through Logger (so it shows only when Logger.init(true) was called).
 * The String extension of the same name is in StringLog.kt: both have the same JVM signature.
 */
fun pLog_d(msg: String?) {
    Logger.i("pLog_d", msg.toString())
}
