/*
 * Exercises UnityPlayerActivity by calling its entry points directly, as the game would. Each
 * reply the activity sends to the game is read from the Unity log tag through unityCalls, and
 * analytics are read from event lines. levelAd wraps a level ad request: it counts the replies so
 * far, lets a second pass, and checks that no reply went out while an interstitial covers the
 * game. The second test opens the game with an intent carrying a section's items and checks that
 * exit returns through that section's detail list.
 */
package com.bridador.collection.games

import com.bridador.collection.eventLines
import android.content.Intent
import com.bridador.collection.AppTestRunner
import com.bridador.collection.MyApp
import com.bridador.collection.activity.HomeDetailsActivity
import com.bridador.collection.activity.MainActivity
import com.bridador.collection.activity.UnityPlayerActivity
import com.bridador.collection.ads.await
import com.bridador.collection.ads.home
import com.bridador.collection.ads.idle
import com.bridador.collection.ads.interstitial
import com.bridador.collection.ads.launch
import com.bridador.collection.ads.next
import com.bridador.collection.ads.onlineConfig
import com.bridador.collection.ads.resetAds
import com.bridador.collection.ads.resetAdsAndConfig
import com.bridador.collection.ads.started
import com.bridador.collection.ads.tap
import com.bridador.collection.ads.unityCalls
import com.bridador.collection.ads.views
import com.bridador.collection.bean.MoreItemsBean
import com.bridador.sdk.core.util.sp.SPUtil
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.Serializable

/** Job 13: Unity games in UnityPlayerActivity (on the Unity stand-in), with UnityPlayerImpl's ads and replies. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class UnityGamesTest {

    @Before
    fun setUp() = resetAds()

    @After
    fun tearDown() = resetAdsAndConfig()

    /**
     * This is the one message each level ad request must send, whether or not an ad showed.
     */
    private val reply = "Canvas.onAd({\"btn_type\":\"level_btn\"})"

    /** Asks for the ad of a level ("type_level"); true when an ad held the game's reply until it closed. */
    private fun levelAd(game: UnityPlayerActivity, level: String): Boolean {
        // Replies are counted before the request, so only the ones this request produced are
        // compared.
        val before = unityCalls().size
        game.showAd("Canvas", "onAd", "level_btn", level)
        idle(1000)
        val shown = interstitial(game) != null
        if (shown) {
            // While the ad is up, the game must not have received its reply yet.
            assertEquals(before, unityCalls().size)
            interstitial(game)!!.performClick()
            idle(10)
        }
        // Exactly one reply per request, sent after the close when an ad showed.
        assertEquals(listOf(reply), unityCalls().drop(before))
        return shown
    }

    @Test
    fun unityGameInitLevelRuleBannerStatisticsExitHome() {
        onlineConfig("interactionShowLevel" to "2_3")
        val main = home()
        idle(500)
        tap(main, "Shape Match")
        val game = next() as UnityPlayerActivity
        idle(500)
        // Tapping Shape Match logs a GameClick for game7 and marks a game as playing in
        // MyApp.isPlayShow.
        assertTrue(eventLines("GameClick").any { "cateid=game7" in it })
        assertTrue(MyApp.isPlayShow)

        game.startInit("Canvas", "call_start_init")
        idle(10)
        val init = unityCalls().last()
        // The reply itself is the assertion message, so a failing check prints what the game
        // received.
        assertTrue(init, init.startsWith("Canvas.call_start_init({") && "\"cate_id\":\"7\"" in init
            && "\"bgm_switch\":\"0\"" in init && "\"sound_switch\":\"0\"" in init)

        // With interactionShowLevel "2_3", levels 1_4 and 2_3 get an interstitial while 1_3 and
        // 2_4 do not.
        assertEquals(listOf(false, true, true, false),
            listOf("1_3", "1_4", "2_3", "2_4").map { levelAd(game, it) })
        // The two shows logged match the two true results above.
        assertEquals(2, eventLines("GameInteractionShow").count { "source=game7" in it })

        game.bannerAd("show")
        await { views(game.window.decorView, AdManagerAdView::class.java).size == 1 }
        game.bannerAd("hide")
        idle(10)
        assertTrue(views(game.window.decorView, AdManagerAdView::class.java).isEmpty())

        game.firebaseStatistics("""{"event_name":"unity_level","data":{"cateid":"7","progress":"50"}}""")
        idle(10)
        val stat = eventLines("unity_level").single()
        // progress=50 is passed through, and no itemid is added when the data lacks one.
        assertTrue(stat, "cateid=7" in stat && "progress=50" in stat && "itemid" !in stat)
        // A message that is not JSON must not throw. The call after it still logs, with empty
        // parameters when it has no data.
        game.firebaseStatistics("not json")
        game.firebaseStatistics("""{"event_name":"unity_start"}""")
        idle(10)
        assertEquals(listOf("unity_start {}"), eventLines("unity_start"))

        game.exitGame()
        idle(10)
        // The exit intent is read from the game activity's own started list.
        val back = shadowOf(game).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // Exiting clears the playing flag that launch set.
        assertFalse(MyApp.isPlayShow)
    }

    @Test
    fun exitFromDetailListReturnsThere() {
        onlineConfig()
        home()
        // Reads the home sections the app stored under home_more_data after loading the feed. The
        // Games items are then passed in the intent, as the detail list would pass them.
        val feed: List<MoreItemsBean> = Gson().fromJson(SPUtil.getParam(RuntimeEnvironment.getApplication(), "home_more_data", "") as String,
            object : TypeToken<List<MoreItemsBean>>() {}.type)
        val games = feed.single { it.title == "Games" }.data!!.items!!
        val game = launch(Intent(RuntimeEnvironment.getApplication(), UnityPlayerActivity::class.java)
            .putExtra("cate_id", "7").putExtra("title", "Games").putExtra("moreItems", ArrayList(games) as Serializable)) as UnityPlayerActivity
        idle(500)
        // Drains the intents launch left behind, so only the exit's intents are compared.
        started()
        game.exitGame()
        idle(10)
        val started = started()
        // Exit starts the Games detail list first, then MainActivity twice.
        assertEquals(listOf(HomeDetailsActivity::class.java.name, MainActivity::class.java.name, MainActivity::class.java.name),
            started.map { it.component!!.className })
        val details = started.first()
        assertEquals("Games", details.getStringExtra("title"))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("Color Puzzle", "Shape Match", "Word Builder"),
            (details.getSerializableExtra("moreItemsBean") as List<MoreItemsBean>).map { it.title })
    }
}
