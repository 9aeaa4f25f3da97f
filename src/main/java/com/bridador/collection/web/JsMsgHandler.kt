/*
 * Contract for the native side of the web bridge: every operation receives the calling WebView,
 * and callbackJs passes a JsErrorCode and a result map back for a request id. Only invokeBlhAd
 * takes a nullable request id, and getRuntimeInfo receives the audio switches as booleans.
 */
package com.bridador.collection.web

import android.webkit.WebView

interface JsMsgHandler {
    /**
     * 传递给js相关参数
     */
    fun callbackJs(
        webView: WebView,
        jsErrorCode: JsErrorCode,
        requestId: String,
        map: Map<String, Any?>
    )

    /**
     * 关闭当前页面
     */
    fun closeWindow(webView: WebView, requestId: String)

    /**
     * 调用广告（插屏或激励）
     */
    fun invokeBlhAd(webView: WebView, adType: String?, requestId: String?)

    /**
     * 统计信息
     */
    fun tongjiTa(webView: WebView, requestId: String, jsMsgBean: JsMsgBean)

    /**
     * 获取当前运行环境信息，音频和音效开关以true或false传入
     */
    fun getRuntimeInfo(
        webView: WebView,
        jsMsgBean: JsMsgBean,
        bgmAudioSwitch: Boolean,
        soundEffectSwitch: Boolean,
        requestId: String
    )
}
