package com.bridador.collection.base

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.sdk.a.ads.common.AdManager
import com.bridador.sdk.core.util.sp.SPreference

/**
 * Shared host of the HTML games (UnityWebImpl, CocosWebImpl): sets up the WebView and gives the
 * sound switches and the ad rule to the bridges.
 */
abstract class BaseWebImpl {
    /**
     * The WebView set up by webSetting; set before a bridge can call back.
     */
    lateinit var webview: WebView

    /**
     * Same preference keys as BaseActivity, so the settings screen switches the games' sound too.
     */
    val bgmAudioSwitch by SPreference(Constants.BGM_AUDIO_SWITCH, true)
    val soundEffectSwitch by SPreference(Constants.SOUND_EFFECT_SWITCH, true)

    /**
     * Sets up the WebView, registers the bridge and loads the game page. listener receives the
     * bridge's requests ("show_banner", "hide_banner", "show_interaction", "exit_game").
     */
    abstract fun setWebView(webview: WebView, listener: (String) -> Unit)

    /**
     * Tells the page that the ad it asked for is over (closed, failed or not shown).
     */
    abstract fun onAdClickClose()

    @SuppressLint("SetJavaScriptEnabled")
    protected fun webSetting(webview: WebView) {
        this.webview = webview
        webview.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // The games are pages in assets that load their own files by file:// URL.
            allowFileAccess = true
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs = true
        }
        // Links open inside the WebView, not in a browser.
        webview.webViewClient = WebViewClient()
    }

    /**
     * True when ads were removed or the online config turns the banner off; no ad is shown then.
     */
    fun isRemoveAd(): Boolean {
        return RemoveAdManager.getInstance().removeAd() || !AdManager.getInstance().showBanner()
    }
}
