/*
 * Implements JsMsgHandler by passing every call, with its arguments unchanged, to the wrapped
 * handler and adding no logic of its own. CocosWebImpl builds one around a JsMsgImpl for each
 * bridge call.
 */
package com.bridador.collection.impl

import android.webkit.WebView

import com.bridador.collection.web.JsErrorCode
import com.bridador.collection.web.JsMsgBean
import com.bridador.collection.web.JsMsgHandler

class DelegateJsMsgHandler(private val jsMsgHandler:JsMsgHandler):
    JsMsgHandler {
    override fun callbackJs(webView: WebView, jsErrorCode: JsErrorCode, requestId: String, map: Map<String, Any?>) {
        jsMsgHandler.callbackJs(webView, jsErrorCode, requestId, map)
    }

    override fun closeWindow(webView: WebView, requestId: String) {
        jsMsgHandler.closeWindow(webView, requestId)
    }

    override fun getRuntimeInfo(
        webView: WebView,
        jsMsgBean: JsMsgBean,
        bgmAudioSwitch: Boolean,
        soundEffectSwitch: Boolean,
        requestId: String
    ) {
       jsMsgHandler.getRuntimeInfo(webView, jsMsgBean, bgmAudioSwitch, soundEffectSwitch, requestId)
    }

    /**
     * adType and requestId stay nullable here and are passed on as received, including the nulls
     * that CocosWebImpl holds before any ad request.
     */
    override fun invokeBlhAd(webView: WebView, adType: String?, requestId: String?) {
        jsMsgHandler.invokeBlhAd(webView, adType, requestId)
    }

    override fun tongjiTa(webView: WebView, requestId: String, jsMsgBean: JsMsgBean) {
        jsMsgHandler.tongjiTa(webView, requestId, jsMsgBean)
    }
}
