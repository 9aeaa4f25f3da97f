/*
 * Holds one interaction-ad loader and turns its callbacks into a single AdLoaderListener value for
 * the listener registered through setLoaderListener. init must run first. It creates the loader
 * with this class's callback object, fetches the cache manager named "interaction" and starts auto
 * caching unless the InteractionLoadMode config equals "1". Each load method forwards to the
 * matching loader call and reports onAdShowFailed at once when no loader exists. Only one listener
 * is held, and setting a new one replaces the old.
 */
package com.bridador.collection.manager

import android.app.Activity
import androidx.annotation.UiThread
import com.bridador.sdk.a.ads.BTAdsSdk
import com.bridador.sdk.a.ads.interaction.InteractionLoader
import com.bridador.sdk.a.ads.interaction.cache.InteractionCacheManager
import com.bridador.sdk.core.appconfig.ConfigManager

class InteractionLoaderManager {
    /**
     * Load failures and show failures both reach the listener as onAdShowFailed.
     */
    enum class AdLoaderListener {
        onAdImpl, onAdClickClose, onAdShowFailed
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InteractionLoaderManager() }
        @JvmName("getInstanceFn") fun getInstance() = instance
    }

    /**
     * Null until init runs; only this class can replace it.
     */
    var interactionLoader: InteractionLoader? = null
        private set

    private var interactionCacheManager: InteractionCacheManager? = null
    private var listener: ((AdLoaderListener) -> Unit)? = null

    fun init(activity: Activity) {
        // interactionAdListener is read here, so reassigning that property later does not change
        // the callbacks of a loader already created.
        interactionLoader = BTAdsSdk.createInteractionLoader(activity, interactionAdListener)
        interactionCacheManager = InteractionCacheManager.getInstance("interaction")


        // Any value other than "1", null included, starts auto caching.
        if (ConfigManager.getInstance(activity)
                .getConfigParams("InteractionLoadMode") != "1"
        ) {
            interactionCacheManager?.startAutoCacheAd(activity.application)
        }
    }

    fun setLoaderListener(listener: ((AdLoaderListener) -> Unit)) {
        this.listener = listener
    }

    @UiThread
    fun loadAdOnlyCache() {
        // With no loader, the listener hears onAdShowFailed and the safe call below does nothing,
        // so the caller still gets an event.
        if (interactionLoader == null) {
            listener?.invoke(AdLoaderListener.onAdShowFailed)
        }

        interactionLoader?.loadAdOnlyCache()
    }

    @UiThread
    fun loadAdRealTime() {
        if (interactionLoader == null) {
            listener?.invoke(AdLoaderListener.onAdShowFailed)
        }

        interactionLoader?.loadAdRealTime()
    }

    @UiThread
    fun loadAd() {
        if (interactionLoader == null) {
            listener?.invoke(AdLoaderListener.onAdShowFailed)
        }

        interactionLoader?.loadAd()
    }

    @UiThread
    fun loadRealTimeInterval() {
        if (interactionLoader == null) {
            listener?.invoke(AdLoaderListener.onAdShowFailed)
        }

        interactionLoader?.loadRealTimeInterval()
    }

    @UiThread
    fun loadIgnoreInterval() {
        if (interactionLoader == null) {
            listener?.invoke(AdLoaderListener.onAdShowFailed)
        }

        interactionLoader?.loadIgnoreInterval()
    }


    /**
     * Only the loader is destroyed; the reference and listener stay set.
     */
    fun destroy() {
        interactionLoader?.destroy()
    }


    /**
     * Request, loaded and click events are ignored, impression and close are forwarded, and both
     * failure callbacks become onAdShowFailed. Events arriving before setLoaderListener are
     * dropped.
     */
    var interactionAdListener: InteractionLoader.InteractionAdListener = object : InteractionLoader.InteractionAdListener {
        override fun onAdRequest() {

        }

        override fun onAdLoaded() {


        }

        override fun onAdloadFailed(msg: String) {
            listener?.invoke(AdLoaderListener.onAdShowFailed)
        }

        override fun onAdImpl() {
            listener?.invoke(AdLoaderListener.onAdImpl)

        }

        override fun onAdClickClose() {
            listener?.invoke(AdLoaderListener.onAdClickClose)

        }

        override fun onAdClick() {

        }

        override fun onAdShowFailed(msg: String) {
            listener?.invoke(AdLoaderListener.onAdShowFailed)

        }
    }

}
