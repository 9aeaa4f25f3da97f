/*
 * Answers requests from a web page inside a WebView: each handler gathers its result data and
 * passes it to callbackJs, which wraps it with an error code and message, serializes it with Gson
 * and runs it in the page through a javascript: URL. buildResponseJs escapes both the JSON and the
 * request id so they fit inside single-quoted JS string arguments to androidCallJS, which the page
 * has to define. The request id sent back ties each reply to the web call that asked for it.
 */
package com.bridador.collection.impl

import android.os.Bundle
import android.webkit.WebView

import com.bridador.collection.web.JsErrorCode
import com.bridador.collection.web.JsMsgBean
import com.bridador.collection.web.JsMsgHandler
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.core.util.BaseRequestUtil
import com.bridador.sdk.core.util.log.Logger
import com.google.gson.Gson

class JsMsgImpl : JsMsgHandler {
    private val TAG = "JsMsgImpl"

    /**
     * 获取App/用户信息
     */
    override fun getRuntimeInfo(webView: WebView, jsMsgBean: JsMsgBean, bgmAudioSwitch: Boolean, soundEffectSwitch: Boolean, requestId: String) {
        // Each recognised metric name adds one entry and unknown names are skipped. A repeated
        // name just rewrites its entry. With no data or no metrics, an empty result is still sent
        // as success.
        val map = mutableMapOf<String, Any>()

        jsMsgBean.data?.metrics?.forEach {
            when (it) {
                "user" -> map[it] = getUserInfo()
                "app" -> map[it] = getAppInfo(webView)
                "extra" -> map["extraInfo"] = getExtraInfo(bgmAudioSwitch, soundEffectSwitch)
            }
        }
        callbackJs(webView, JsErrorCode.SUCCESS, requestId, map)
    }


    /**
     * 上报事件统计
     */
    override fun tongjiTa(webView: WebView, requestId: String, jsMsgBean: JsMsgBean) {
        val key = jsMsgBean.data?.key
        val map = jsMsgBean.data?.value
        // Keys and values are stored as strings via toString. When value is null, no event is
        // logged and the page gets no reply.
        if (null != map) {
            val bundle = Bundle()
            map.keys.forEach {
                bundle.putString(it.toString(), map[it].toString())
            }
            AnalyticsUtil.getInstance().googleEvent(key, bundle)
            callbackJs(webView, JsErrorCode.SUCCESS, requestId, mutableMapOf())
        }
    }

    /**
     * 响应关闭窗口请求
     */
    override fun closeWindow(webView: WebView, requestId: String) {
        callbackJs(webView, JsErrorCode.SUCCESS, requestId, mutableMapOf())
    }

    /**
     * 播放广告业务模块回调处理
     */
    override fun invokeBlhAd(webView: WebView, adType: String?, requestId: String?) {
        // A null requestId is sent back as an empty string.
        callbackJs(webView, JsErrorCode.SUCCESS, requestId ?: "", mutableMapOf<String, Any?>().apply {
            this["adType"] = adType
        })
    }

    /**
     * 统一回调给WEB的接口
     * @param [jsErrorCode] 公共错误标识
     * @param [requestId] WEB请求时的唯一标识
     * @param [map] 公共回调数据
     */
    override fun callbackJs(webView: WebView, jsErrorCode: JsErrorCode, requestId: String, map: Map<String, Any?>) {
        // The reply looks like {"errorCode":…,"errorMessage":…,"result":{…}}, with the handler's
        // map nested under result.
        val responseMessage = hashMapOf<String, Any>()
        responseMessage["errorCode"] = jsErrorCode.code
        responseMessage["errorMessage"] = jsErrorCode.msg
        responseMessage["result"] = map

        val json = Gson().toJson(responseMessage)
        Logger.i(TAG, "callbackJs: $json")
        webView.loadUrl(buildResponseJs(requestId, json))
    }

    /**
     * App信息
     */
    private fun getAppInfo(webView: WebView): Map<String, Any> {
        return BaseRequestUtil.getParams(webView.context)
    }

    /**
     * 用户信息
     */
    private fun getUserInfo(): Map<String, Any> {
        return mutableMapOf()
    }

    /**
     * 额外的APP内的信息
     */
    private fun getExtraInfo(bgmAudioSwitch: Boolean, soundEffectSwitch: Boolean): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            // For both switches, true is sent as "0" and false as "1".
            this["bgm_switch"] = if (bgmAudioSwitch) "0" else "1"
            this["sound_switch"] = if (!soundEffectSwitch) "1" else "0"
        }
    }

    /**
     * 构建回调Js的字符串
     * @param [requestId] WEB请求时的唯一标识
     */
    private fun buildResponseJs(requestId: String, json: String): String {
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. For example, {"a":"x"} becomes {\"a\":\"x\"}. U+2028 and U+2029 are
        // escaped because older JS engines treat them as line ends inside a string literal.
        val jsonString = json
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u000c", "\\u000c")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
        // requestId 来自网页，同样转义，避免跳出 JS 字符串
        val escapedRequestId = requestId
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
        val responseMessage = StringBuilder()
        // The result has the form javascript:androidCallJS('<escaped json>','<escaped
        // requestId>').
        responseMessage.append("javascript:androidCallJS('")
            .append(jsonString)
            .append("','")
            .append(escapedRequestId)
            .append("')")

        val jsResult = responseMessage.toString()
        Logger.i(TAG, "buildResponseJs: $jsResult")
        return jsResult
    }
}
