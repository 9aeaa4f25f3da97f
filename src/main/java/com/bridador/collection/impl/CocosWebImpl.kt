/*
 * Loads a web game page into a WebView and exposes a "nativeAndroid" JavaScript bridge to it. Each
 * callNative request is parsed from JSON and checked for protocol version. It is then handled on
 * the main thread, either as a string command sent to the listener or through a
 * DelegateJsMsgHandler that replies to the page. For ad requests the ad type and request id are
 * kept, so that onAdClickClose can answer that same request after the ad closes.
 */
package com.bridador.collection.impl

import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.bridador.collection.base.BaseWebImpl
import com.bridador.collection.base.Constants
import com.bridador.collection.web.JsErrorCode
import com.bridador.collection.web.JsMsgBean
import com.bridador.sdk.core.util.log.Logger
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CocosWebImpl : BaseWebImpl() {
    private val TAG = "CocosWebImpl"
    /**
     * Replaced on every callNative call. It must be assigned by at least one bridge call before
     * onAdClickClose runs, because reading a lateinit property before assignment throws.
     */
    lateinit var jsMsgDel: DelegateJsMsgHandler
    /**
     * Set only when an ad request goes on past the isRemoveAd check. onAdClickClose reads it back
     * to answer that request.
     */
    var ad_type: String? = null
    var request_id: String? = null

    override fun setWebView(webview: WebView, listener: (String) -> Unit) {
        webSetting(webview)
        //添加/ubestkids标记自己游戏环境
        webview.settings.userAgentString = webview.settings.userAgentString + "/UbestKid100"
        //增加js和js交互注册
        webview.addJavascriptInterface(
            JSBridge(webview, bgmAudioSwitch, soundEffectSwitch, listener),
            "nativeAndroid"
        )
        webview.loadUrl(Constants.h5_URL)
    }

    /**
     * The two Boolean switches are copied when setWebView builds the bridge, so later changes to
     * the base-class values do not reach an existing bridge.
     */
    inner class JSBridge(
        val webview: WebView,
        val bgmAudioSwitch: Boolean,
        val soundEffectSwitch: Boolean,
        private val listener: (String) -> Unit
    ) {
        /**
         * WebView calls JavascriptInterface methods on a background thread, not the main thread.
         */
        @JavascriptInterface
        fun callNative(handlerName: String, requestMsg: String, requestId: String) {
            Logger.i(TAG, "callNative: $handlerName---$requestMsg--$requestId")
            jsMsgDel = DelegateJsMsgHandler(JsMsgImpl())
            val jsMsgBean = Gson().fromJson(requestMsg, JsMsgBean::class.java)
            val data = jsMsgBean.data

            // only protocol version 100 is supported
            if (jsMsgBean.version != Constants.JS_VERSION) {
                // A version mismatch is answered with INVALID_VERSION_CODE and an empty map, and
                // the handler name is never looked at.
                jsMsgDel.callbackJs(
                    webview,
                    JsErrorCode.INVALID_VERSION_CODE,
                    requestId,
                    mutableMapOf()
                )
                return
            }
            // Moves handling to the main thread so that WebView and UI work from the listener run
            // where Android requires them.
            CoroutineScope(Dispatchers.Main).launch {

                when (handlerName) {
                    "closeWindow" -> {
                        //关闭游戏
                        listener.invoke("exit_game")
                    }

                    "getRuntimeInfo" -> {
                        jsMsgDel.getRuntimeInfo(
                            webview,
                            jsMsgBean,
                            bgmAudioSwitch,
                            soundEffectSwitch,
                            requestId
                        )
                    }

                    "tongjiTa" -> {
                        jsMsgDel.tongjiTa(webview, requestId, jsMsgBean)
                    }

                    "invokeBlhAd" -> {
                        // With ads removed, nothing is shown and the page gets the same
                        // invokeBlhAd answer at once that onAdClickClose would send after a shown
                        // ad closes.
                        if (isRemoveAd()) {
                            jsMsgDel.invokeBlhAd(webview, data?.adType, requestId)
                            return@launch
                        }
                        // Stored even for an unknown adType, so a later onAdClickClose would
                        // answer with these values.
                        ad_type = data?.adType
                        request_id = requestId
                        //插屏或者Banner广告
                        when (data?.adType) {
                            "interaction" -> {
                                listener.invoke("show_interaction")
                            }

                            "banner" -> {
                                // Here data is known to be non-null because adType matched
                                // "banner". An adOperate other than "show" or "hide" gets no
                                // listener call and no reply.
                                when (data.adOperate) {
                                    "show" -> {
                                        listener.invoke("show_banner")
                                    }

                                    "hide" -> {
                                        listener.invoke("hide_banner")
                                    }
                                }
                            }

                            else -> {
                                // An unrecognised ad type is reported with the same
                                // INVALID_HANDLER_NAME code as an unknown handler name.
                                jsMsgDel.callbackJs(
                                    webview,
                                    JsErrorCode.INVALID_HANDLER_NAME,
                                    requestId,
                                    mutableMapOf()
                                )
                            }
                        }
                    }

                    else -> {
                        jsMsgDel.callbackJs(
                            webview,
                            JsErrorCode.INVALID_HANDLER_NAME,
                            requestId,
                            mutableMapOf()
                        )
                    }
                }
            }
        }
    }


    /**
     * Answers the page using the latest stored ad_type and request_id. If no ad request has
     * reached the listener yet, both values are null.
     */
    override fun onAdClickClose() {
        jsMsgDel.invokeBlhAd(webview, ad_type, request_id)
    }
}
