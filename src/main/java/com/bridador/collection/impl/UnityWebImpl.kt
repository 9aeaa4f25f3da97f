/*
 * Connects an H5 game page in a WebView to native code, turning the page's calls into listener
 * strings, analytics events or JavaScript callbacks. setWebView applies settings, registers
 * JSBridge under the name "android" and loads Constants.h5_URL. Each bridge method logs the call,
 * then does its work in a coroutine on the main thread. Native replies go back as a "javascript:"
 * URL that calls a function name chosen by the page with one single-quoted JSON string. h5_show_ad
 * stores the button type and function name so that onAdClickClose can later send them back, so it
 * must run first.
 */
package com.bridador.collection.impl

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bridador.collection.base.BaseWebImpl
import com.bridador.collection.base.Constants
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.core.util.log.Logger
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 *       unity_game--h5
 *
 */
class UnityWebImpl : BaseWebImpl() {
    private val TAG = "UnityWebImpl"
    /**
     * Set only by h5_show_ad for the next, restart and home buttons, and kept until another such
     * call replaces it.
     */
    private var mBtnType: String? = null
    private var mFuncName: String? = null



    /**
     * Sends the stored button callback once the ad closes; both fields must already be set, or the
     * non-null assertions throw.
     */
    override fun onAdClickClose() {
        unityBtnClick(webview,mBtnType!!,mFuncName!!)
    }

    /**
     * 回调 js 方法 funcName，传入 btn_type
     */
    fun unityBtnClick(webview:WebView,btnType:String,funcName:String){
        // For btnType "next_btn" the JSON is {"btn_type":"next_btn"}, and the page runs funcName
        // with that text, escaped, as its argument.
        val hashMap = hashMapOf<String, String>()
        hashMap["btn_type"] = btnType
        val result = Gson().toJson(hashMap)
        webview.loadUrl("javascript:${funcName}(${buildResponseJs(result)})")
    }

    /**
     * 字符串转义成单引号包裹的 JS 字符串
     */
    private fun buildResponseJs(json: String): String {
        // Backslashes are escaped first, so the backslashes added by the later replacements are
        // not doubled; quotes and line terminators would otherwise end the literal or the
        // statement.
        val sb = StringBuilder()
        sb.append("'")
            .append(
                json.replace("\\", "\\\\")
                    .replace("\"", "\\\"")
                    .replace("\'", "\\\'")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r")
                    .replace("\u000c", "\\u000c")
                    .replace("\u2028", "\\u2028")
                    .replace("\u2029", "\\u2029")
            )
            .append("'")
        Log.i(TAG, "buildResponseJs: $sb")
        return sb.toString()
    }

    /**
     * JavaScript calls these methods off the main thread, so each one moves to Dispatchers.Main
     * before it uses the WebView or the listener.
     */
    inner class JSBridge(val webview:WebView, val listener: ((String) -> Unit)) {
        @JavascriptInterface
        fun h5_start_init(objName: String?, funcName: String) {
            Logger.i(TAG, "unity-->>>>native:h5_start_init  $objName---$funcName")
            CoroutineScope(Dispatchers.Main).launch {
                val data = hashMapOf<String, Any>()
                data["cate_id"] = 101
                // The mapping is inverted: a true switch sends "0" and a false one sends "1".
                data["bgm_switch"] = if (bgmAudioSwitch) "0" else "1"
                data["sound_switch"] = if (soundEffectSwitch) "0" else "1"
                val result = Gson().toJson(data)
                val jsUrl = "javascript:${funcName}(${buildResponseJs(result)})"
                Logger.i("UnityWebImpl", "native--->>unity: $jsUrl")
                webview.loadUrl(jsUrl)
            }
        }

        @JavascriptInterface
        fun h5_show_ad(objName: String, funName: String, btn_type: String, level_info: String) {
            Logger.i(TAG, "unity-->>>>--native: h5_show_ad  $objName---$funName---$level_info")
            CoroutineScope(Dispatchers.Main).launch {
                // With ads removed, the page's callback runs at once and no interstitial is
                // requested.
                if (isRemoveAd()) {
                    unityBtnClick(webview,btn_type, funName)
                    return@launch
                }

                // Any other button type does nothing and leaves the stored values unchanged.
                if (btn_type == "next_btn" || btn_type == "restart_btn" || btn_type == "home_btn") {
                    mBtnType = btn_type
                    mFuncName = funName
                    listener("show_interaction")
                }
            }
        }

        @JavascriptInterface
        fun h5_exit_game() {
            CoroutineScope(Dispatchers.Main).launch {
                Logger.i(TAG, "unity-->>native:h5_exit_game ")
                listener("exit_game")
            }
        }

        @JavascriptInterface
        fun h5_firebase_statistics(event: String) {
            Logger.i(TAG, "unity-->>native:firebaseStatistics: $event")
            CoroutineScope(Dispatchers.Main).launch {
                // Text that is not JSON is dropped; a missing "data" sends the event without values.
                val json = try { JSONObject(event) } catch (e: JSONException) { return@launch }
                // A missing event_name yields an empty string, which is still passed to
                // googleEvent.
                var eventKey = json.optString("event_name")
                var data = json.optString("data").ifEmpty { "{}" }
                var cateId = JSONObject(data).optString("cateid")
                var itemId = JSONObject(data).optString("itemid")
                var progress = JSONObject(data).optString("progress")

                val bundle = Bundle()
                // Empty or missing fields are left out of the bundle rather than sent as empty
                // strings.
                if (!TextUtils.isEmpty(cateId)) {
                    bundle.putString("cateid", cateId)
                }
                if (!TextUtils.isEmpty(itemId)) {
                    bundle.putString("itemid", itemId)
                }
                if (!TextUtils.isEmpty(progress)) {
                    bundle.putString("progress", progress)
                }
                AnalyticsUtil.getInstance().googleEvent(eventKey, bundle)

            }
        }

        /**
         * js->native banner 控制显示隐藏
         */
        @JavascriptInterface
        fun h5_banner_ad(event: String) {
            Logger.i(TAG, "unity-->>native:h5_banner_ad $event")
            CoroutineScope(Dispatchers.Main).launch {
                // Banner requests are ignored when ads are removed, and events other than "show"
                // or "hide" are ignored as well.
                if (isRemoveAd()) return@launch
                if (event == "show") {
                    listener("show_banner")
                } else if (event == "hide") {
                    listener("hide_banner")
                }
            }
        }
    }

    /**
     * 处理 webview 设置
     */
    override fun setWebView(webview: WebView, listener: ((String) -> Unit)) {
        //webSettings
        webSetting(webview)
        //addJavascriptInterface
        webview.addJavascriptInterface(JSBridge(webview, listener), "android")
        // The interface is added before the page loads, so the page can reach it as soon as it
        // starts.
        webview.loadUrl(Constants.h5_URL)
    }
}
