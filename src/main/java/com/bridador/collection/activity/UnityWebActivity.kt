/*
 * Hosts a web game in a WebView, using UnityWebImpl for category "101" and CocosWebImpl otherwise.
 * Ads are driven by string commands that the page sends through the web implementation's callback.
 * initData reads "cate_id" and finishes at once if it is missing. Otherwise it logs an analytics
 * event, wires the callback, and creates a banner loader and an interaction loader unless ads are
 * removed. The interaction listener toggles the loading spinner and reports outcomes back to
 * webImpl. Both "exit_game" and onDestroy destroy the loaders.
 */
package com.bridador.collection.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.bridador.collection.R
import com.bridador.collection.base.BaseActivity
import com.bridador.collection.base.BaseWebImpl
import com.bridador.collection.databinding.ActivityWebBinding
import com.bridador.collection.impl.CocosWebImpl
import com.bridador.collection.impl.UnityWebImpl
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.utils.Utils
import com.bridador.collection.utils.pLog_d
import com.bridador.sdk.a.ads.BTAdsSdk
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.a.ads.banner.BannerLoader
import com.bridador.sdk.a.ads.banner.BannerSizeType
import com.bridador.sdk.a.ads.common.AdManager
import com.bridador.sdk.a.ads.interaction.InteractionLoader
import com.bridador.sdk.a.ads.interaction.cache.InteractionCacheManager
import com.bridador.sdk.core.util.CommonUtil
import com.bumptech.glide.Glide
import kotlin.math.max

class UnityWebActivity : BaseActivity<ActivityWebBinding>(false) {

    private var bannerAdLayout: FrameLayout? = null
    private var cateId: String? = null
    private var bannerInit = false
    private lateinit var webImpl: BaseWebImpl
    private var interactionLoader: InteractionLoader? = null
    private var bannerLoader: BannerLoader? = null

    override fun initData() {
        // videoLoading is nullable in the binding, so the !! throws if the layout lacks it.
        Glide.with(this).load(R.mipmap.loading).into(binding.videoLoading!!)
        cateId = intent?.getStringExtra("cate_id")
        // Returning before webImpl is assigned is harmless only because initAd is skipped too, so
        // no listener can read the lateinit field.
        if (cateId == null) {
            binding.videoLoading?.visibility = View.GONE
            finish()
            return
        }
        val bundle = Bundle()
        bundle.putString("cateid", Utils.getGameId(cateId))
        AnalyticsUtil.getInstance().googleEvent("GameClick", bundle)
        webImpl = if (isUnityGame()) {
            UnityWebImpl()
        } else {
            CocosWebImpl()
        }
        // Unknown command strings fall through the when and are ignored.
        webImpl.setWebView(binding.webview) {
            when (it) {
                "show_banner" -> {
                    // bannerInit makes the first "show_banner" load the ad and later ones restart
                    // it. With ads removed, bannerLoader is null, so nothing loads, but the flag
                    // is still set.
                    if (bannerInit) {
                        resumeAd()
                    } else {
                        bannerLoader?.loadAd(BannerSizeType.SizeType320x50)
                        bannerInit = true
                    }
                }
                "hide_banner" -> {
                    hideAd()
                }
                "exit_game" -> {
                    // The banner container is removed here before finish. onDestroy later calls
                    // destroy on both loaders again.
                    if (bannerAdLayout != null) {
                        bannerAdLayout?.clearFocus()
                        bannerAdLayout?.removeAllViews()
                        binding.root.removeView(bannerAdLayout)
                    }
                    bannerLoader?.destroy()
                    interactionLoader?.destroy()
                    finish()
                }
                "show_interaction" -> {
                    showInterActionAd()
                }
            }
        }
        initAd()
    }

    private fun initAd() {
        loadBannerAd()
        loadInterActionAd()
    }

    private fun loadBannerAd() {
        if (isRemoveAd()) {
            binding.videoLoading?.visibility = View.GONE
            return
        }
        // Height is the screen's longer side divided by 15, clamped between 50dp and 55dp. For
        // example, at density 3 on 1080x2400: 2400/15 = 160 px, which is above 150 px (50dp) and
        // below 165 px (55dp), so it stays 160. On 1080x1920: 128 px is raised to 150 px.
        val screenSize = CommonUtil.getScreenSize(this)
        val maxDimensionPixels = max(screenSize[0], screenSize[1])
        var adHeight = maxDimensionPixels / 15
        adHeight = max(adHeight, CommonUtil.dp2px(this, 50f))
        val maxAdHeight = CommonUtil.dp2px(this, 55f)
        if (adHeight > maxAdHeight) {
            adHeight = maxAdHeight
        }
        bannerAdLayout = FrameLayout(this)
        // Category "109" docks the banner at the top. Every other category docks it at the bottom,
        // and both layouts span the full width.
        if (cateId == "109") {
            binding.root.addView(
                bannerAdLayout,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    adHeight,
                    Gravity.TOP
                )
            )
        } else {
            binding.root.addView(
                bannerAdLayout,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    adHeight,
                    Gravity.BOTTOM
                )
            )
        }
        // Creating the loader does not request an ad; the first request waits for "show_banner".
        bannerLoader = BTAdsSdk.createBanner2Loader(this, bannerAdLayout, null)
    }

    /**
     * Impression, close, load failure and show failure all call webImpl.onAdClickClose and hide
     * the spinner, so webImpl hears back on every outcome except a click.
     */
    private val interactionAdListener = object : InteractionLoader.InteractionAdListener {
        override fun onAdRequest() {
            pLog_d("onAdRequest")
            // The spinner stays visible from the request until a load, impression or failure
            // callback hides it.
            binding.videoLoading?.visibility = View.VISIBLE
        }

        override fun onAdLoaded() {
            pLog_d("onAdLoaded")
            binding.videoLoading?.visibility = View.GONE
        }

        override fun onAdImpl() {
            webImpl.onAdClickClose()
            binding.videoLoading?.visibility = View.GONE
            val bundle = Bundle()
            bundle.putString("source", Utils.getGameId(cateId))
            AnalyticsUtil.getInstance().googleEvent("GameInteractionShow", bundle)
            pLog_d("onAdImpl")
        }

        override fun onAdClick() {
            pLog_d("onAdClick")
        }

        override fun onAdClickClose() {
            binding.videoLoading?.visibility = View.GONE
            webImpl.onAdClickClose()
            pLog_d("onAdClickClose")
        }

        override fun onAdloadFailed(msg: String?) {
            binding.videoLoading?.visibility = View.GONE
            webImpl.onAdClickClose()
            pLog_d("onAdloadFailed==$msg")
        }

        override fun onAdShowFailed(msg: String?) {
            binding.videoLoading?.visibility = View.GONE
            webImpl.onAdClickClose()
            pLog_d("onAdShowFailed")
        }
    }

    private fun loadInterActionAd() {
        if (isRemoveAd()) {
            binding.videoLoading?.visibility = View.GONE
            return
        }
        interactionLoader =
            BTAdsSdk.createInteraction2Loader(this, interactionAdListener)
        // The safe call skips auto-caching when getInstance returns null for the "interaction2"
        // key.
        InteractionCacheManager.getInstance("interaction2")?.startAutoCacheAd(application)
    }

    private fun resumeAd() {
        if (bannerInit) {
            bannerLoader?.restart()
        }
    }

    private fun hideAd() {
        bannerLoader?.hide()
    }

    private fun showInterActionAd() {
        interactionLoader?.loadIgnoreInterval()
    }

    private fun isRemoveAd(): Boolean {
        // This one check gates both the banner and interaction loaders. A purchased removal or a
        // disabled banner setting in AdManager suppresses both.
        return RemoveAdManager.getInstance().removeAd() || !AdManager.getInstance().showBanner()
    }

    private fun isUnityGame(): Boolean {
        // Comparing with == true makes a null cateId count as not Unity.
        return cateId?.equals("101") == true
    }

    override fun onDestroy() {
        // The page is unloaded with blank HTML and the history and cache are cleared before
        // destroy. Root views are then removed and the loaders destroyed before super.onDestroy.
        binding.webview.let { web ->
            web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            web.removeAllViews()
            web.clearHistory()
            web.clearCache(true)
            web.clearView()
            web.destroy()
        }
        binding.root.removeAllViews()
        bannerLoader?.destroy()
        interactionLoader?.destroy()
        super.onDestroy()
    }
}
