/*
 * Bridge handler name constants; names and values differ, for example FIREBASE_ANALYTICS holds
 * "tongjiTa".
 */
package com.bridador.collection.web

object JsHandlerName {
    const val CLOSE_WINDOW: String = "closeWindow"
    const val GO_DEEP_LINK: String = "goDeeplink"
    const val FIREBASE_ANALYTICS: String = "tongjiTa"
    const val GET_RUNTIME_ENV_INFO: String = "getRuntimeInfo"
    const val INVOKE_BLH_AD: String = "invokeBlhAd"
}
