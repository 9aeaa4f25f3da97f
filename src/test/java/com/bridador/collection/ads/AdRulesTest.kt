/*
 * Tests the ad rules under AppTestRunner. Each test sets an online config, drives banner or
 * interstitial loaders on plain Robolectric activities and lets looper time pass. It then compares
 * the listener outcomes and logged analytics events with the expected sequence. The run helper
 * closes each shown interstitial, so several loads can follow one another on the same activity.
 */
package com.bridador.collection.ads

import com.bridador.collection.eventLines
import android.app.Activity
import android.widget.FrameLayout
import com.bridador.collection.AppTestRunner
import com.bridador.sdk.a.ads.BTAdsSdk
import com.bridador.sdk.a.ads.cache.CacheManager
import com.bridador.sdk.a.ads.common.AdManager
import com.bridador.sdk.a.ads.common.AdNetworkUtils
import com.bridador.sdk.a.ads.common.NetworkType
import com.bridador.sdk.a.ads.interaction.InteractionLoader
import com.bridador.sdk.a.ads.interaction.cache.InteractionCacheManager
import com.bridador.sdk.core.util.sp.SPUtil
import com.google.android.gms.ads.admanager.AdManagerAdView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The rules the ad jobs rest on: AdManager's switches, the interstitial loader's modes, banner rotation, network choice and cache. */
@RunWith(AppTestRunner::class)
class AdRulesTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance for each test, so each test starts with an empty list.
     */
    private val outcomes = mutableListOf<String>()
    private val placements = listOf("banner", "banner2", "interaction", "interaction2", "patch")

    @Before
    fun setUp() = resetAds()

    @After
    fun tearDown() = resetAdsAndConfig()

    private fun interaction(networks: String, index: Int = 0) =
        "interaction" to """{"index":$index,"networks":[$networks]}"""

    /**
     * more is spliced after cacheCount as raw JSON, so it must begin with a comma.
     */
    private fun google(id: String, more: String = "") = """{"networkType":"NetworkGoogle","placementId":"$id","cacheCount":1$more}"""

    /** A loader on a plain screen; each outcome is recorded, a shown ad is closed. */
    private fun loader(): Pair<Activity, InteractionLoader> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return activity to BTAdsSdk.createInteractionLoader(activity, object : InteractionLoader.InteractionAdListener {
            override fun onAdRequest() {}
            override fun onAdLoaded() {}
            override fun onAdImpl() { outcomes += "shown" }
            override fun onAdClick() {}
            override fun onAdClickClose() { outcomes += "closed" }
            override fun onAdloadFailed(msg: String) { outcomes += "failed" }
            override fun onAdShowFailed(msg: String) { outcomes += "show failed" }
        })
    }

    /**
     * 500 ms of looper time lets the ad load and show. Clicking the interstitial, if there is one,
     * closes it, and 10 ms more let its callbacks run.
     */
    private fun run(activity: Activity, load: () -> Unit) {
        load()
        idle(500)
        interstitial(activity)?.performClick()
        idle(10)
    }

    /**
     * The regex keeps only events whose slotId is exactly Interaction, followed by a comma or a
     * closing brace, so Interaction2 is left out; the !! fails the test when key is missing.
     */
    private fun interactionEvents(name: String, key: String) =
        eventLines(name).filter { Regex("slotId=Interaction[,}]").containsMatchIn(it) }.map { Regex("$key=([^,}]*)").find(it)!!.groupValues[1] }

    @Test
    fun adSwitchSafePeriodAndDefaults() {
        onlineConfig()
        val ads = AdManager.getInstance()
        // With these keys removed and a non-numeric adCloseProb, the getters must fall back to
        // launch time 30, close probability 0, default product 1 and show level 1_1.
        configPrefs().edit().remove("adSwitch").remove("adSafeSeconds").remove("adLaunchTime")
            .remove("interactionShowLevel").putString("adCloseProb", "often").commit()
        assertTrue(ads.showBanner())
        assertEquals(listOf(30, 0, 1), listOf(ads.adLaunchTime, ads.adCloseProb, ads.subscribeDefaultProduct))
        assertEquals("1_1", ads.interactionShowLevel)

        onlineConfig("adSwitch" to "0")
        assertFalse(ads.showBanner())
        placements.forEach { assertNull(it, AdNetworkUtils.getAdJSONObject(app, it)) }

        // During a 3600 s safe period ads stay off. The safe end is expected 3,500,000 to
        // 3,600,000 ms ahead, which leaves 100 s of slack for time spent in the test.
        onlineConfig("adSwitch" to "1", "adSafeSeconds" to "3600")
        assertFalse(ads.showBanner())
        assertTrue(ads.getBannerSafeEndTime(app) in 3_500_000L..3_600_000L)
        placements.forEach { assertNull(it, AdNetworkUtils.getAdJSONObject(app, it)) }

        // An install time 3601 s back lies past the 3600 s safe period, so ads come back and the
        // safe end time is 0.
        SPUtil.setParam(app, "user_install_open_app_key", System.currentTimeMillis() - 3_601_000L)
        assertTrue(ads.showBanner())
        assertEquals(0L, ads.getBannerSafeEndTime(null))
        placements.forEach { assertNotNull(it, AdNetworkUtils.getAdJSONObject(app, it)) }
    }

    @Test
    fun interactionModesAndInterval() {
        onlineConfig()
        val (activity, loader) = loader()
        run(activity) { loader.loadIgnoreInterval() }
        InteractionCacheManager.getInstance("interaction").startAutoCacheAd(app)
        idle(500)
        run(activity) { loader.loadRealTimeInterval() }
        run(activity) { loader.loadAd() }
        run(activity) { loader.loadAd() }
        // Expected trace: the ignore-interval load fails with nothing cached. The real-time load
        // then shows a fresh ad (c0), the first loadAd shows the cached one (c1) and the second
        // shows a fresh one again (c0).
        assertEquals(listOf("failed") + List(3) { listOf("shown", "closed") }.flatten(), outcomes)
        assertEquals(listOf("m1", "m2"), interactionEvents("BPlaceReq", "reqMode"))
        assertEquals(listOf("c0", "c1", "c0"), interactionEvents("BAdImp", "isCache"))

        outcomes.clear()
        onlineConfig(interaction(google("ca-app-pub-0000/interaction", ""","interval":2""")))
        repeat(3) { run(activity) { loader.loadAd() } }
        // With interval 2, the first two loadAd calls fail and only the third shows.
        assertEquals(listOf("failed", "failed", "shown", "closed"), outcomes)

        outcomes.clear()
        onlineConfig(interaction(google("ca-app-pub-0000/interaction", ""","interval":9,"intervalMinutes":1""")))
        run(activity) { loader.loadAd() }
        // A time 121 s back under interaction_ad_last_imp_count lies past intervalMinutes 1, so
        // the next load is expected to show.
        SPUtil.setParam(app, "interaction_ad_last_imp_count", System.currentTimeMillis() - 121_000L)
        run(activity) { loader.loadAd() }
        assertEquals(listOf("failed", "shown", "closed"), outcomes)
    }

    @Test
    fun bannerRestartKeepsOneViewAndOneRotation() {
        onlineConfig()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val frame = FrameLayout(activity).also { activity.setContentView(it) }
        val banner = BTAdsSdk.createBannerLoader(activity, frame, null)
        banner.loadAd()
        banner.restart()
        idle(1000)
        assertEquals(1, views(frame, AdManagerAdView::class.java).size)
        idle(30_000)
        // After 30 s more, three banner requests and still one ad view show that restart added
        // neither a second view nor a second rotation.
        assertEquals(3, eventLines("BAdReq").count { "slotId=Banner" in it })
        assertEquals(1, views(frame, AdManagerAdView::class.java).size)
        banner.destroy()
    }

    @Test
    fun networkFilteringFallbackAndCacheExpiry() {
        onlineConfig()
        val json = JSONObject("""{"networks":[{"networkType":"NetworkFoo","placementId":"a"},"x",
            {"networkType":"NetworkGoogle","placementId":"b","tmo":5,"duration":30,"interval":2}]}""")
        // NetworkFoo is not an allowed type and "x" is not an object, so only network b is kept,
        // with its tmo, duration and interval read.
        val list = AdNetworkUtils.getNetworkList(json, listOf(NetworkType.NetworkGoogle))!!
        assertEquals(listOf("b"), list.map { it.placementId })
        assertEquals(listOf(5, 30, 2), list[0].let { listOf(it.tmo, it.duration, it.interval) })
        // Having no allowed types, or no networks array, gives null rather than an empty list.
        assertNull(AdNetworkUtils.getNetworkList(json, emptyList()))
        assertNull(AdNetworkUtils.getNetworkList(JSONObject("{}"), listOf(NetworkType.NetworkGoogle)))
        assertEquals("b", AdNetworkUtils.getValidNetwork(list, 7).placementId)
        onlineConfig("patch" to "{not json")
        assertNull(AdNetworkUtils.getAdJSONObject(app, "patch"))

        val (activity, loader) = loader()
        // Expected trace: NetworkFoo is skipped and the empty placement id is requested and fails.
        // The load then falls through to ca/ok, which shows.
        onlineConfig(interaction("""{"networkType":"NetworkFoo","placementId":"foo"},${google("")},${google("ca/ok")}""", 5))
        run(activity) { loader.loadRealTimeInterval() }
        assertEquals(listOf("shown", "closed"), outcomes)
        assertEquals(listOf("", "ca/ok"), interactionEvents("BPlaceReq", "adId"))
        assertEquals(listOf("ca/ok"), interactionEvents("BAdImp", "adId"))

        outcomes.clear()
        onlineConfig(interaction(google("ca/cached")))
        InteractionCacheManager.getInstance("interaction").startAutoCacheAd(app)
        idle(500)
        val cached = CacheManager.getInstance().popFromCache("interaction")!!
        // The cached ad's loadTime is set 3601 s back, so the ignore-interval load is expected to
        // fail rather than show it.
        cached.javaClass.getDeclaredField("loadTime").apply { isAccessible = true }.setLong(cached, System.currentTimeMillis() - 3_601_000L)
        CacheManager.getInstance().pushToCache("interaction", cached)
        run(activity) { loader.loadIgnoreInterval() }
        assertEquals(listOf("failed"), outcomes)
        assertEquals(2, eventLines("BCacheSucc").size)
    }
}
