/*
 * Opens H5 games from the home feed, or from a section's detail list, and drives them through the
 * JavaScript interface object each page registers. The app's answers are read from the last URL
 * the WebView loaded. Two bridges are covered: one where a call names the callback that receives a
 * JSON reply, and one where every call carries a version and a request id, and the reply ends with
 * that id. A third test leaves the page through lifecycle alone and checks that banner requests
 * stop.
 */
package com.bridador.collection.games

import com.bridador.collection.eventLines
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.activity.HomeDetailsActivity
import com.bridador.collection.activity.UnityWebActivity
import com.bridador.collection.ads.await
import com.bridador.collection.ads.home
import com.bridador.collection.ads.idle
import com.bridador.collection.ads.interstitial
import com.bridador.collection.ads.next
import com.bridador.collection.ads.onlineConfig
import com.bridador.collection.ads.resetAds
import com.bridador.collection.ads.resetAdsAndConfig
import com.bridador.collection.ads.setPaid
import com.bridador.collection.ads.started
import com.bridador.collection.ads.tap
import com.bridador.collection.ads.find
import com.bridador.collection.ads.views
import com.bridador.collection.base.Constants
import com.bridador.collection.impl.CocosWebImpl
import com.bridador.collection.impl.UnityWebImpl
import com.bridador.sdk.core.util.sp.SPUtil
import com.google.android.gms.ads.admanager.AdManagerAdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 12: H5 games in UnityWebActivity, opened from the home feed, driven through their JS bridges. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class WebGamesTest {

    @Before
    fun setUp() = resetAds()

    @After
    fun tearDown() = resetAdsAndConfig()

    /** Opens the game [label] from home, or from the detail list of the home section [section]. */
    private fun open(label: String, section: String? = null): UnityWebActivity {
        // Calls onlineConfig with no overrides, so callers must set any other stored state before
        // calling open.
        onlineConfig()
        var from: Activity = home()
        idle(500)
        if (section != null) {
            var row: View = find(from, section)
            // Climbs from the section title to the row that holds the iv_right arrow, which opens
            // the section's detail list.
            while (row.findViewById<View>(R.id.iv_right) == null) row = row.parent as View
            row.findViewById<View>(R.id.iv_right).performClick()
            from = next() as HomeDetailsActivity
        }
        tap(from, label)
        // The 500 ms idle lets the page load and the bridge register before the test calls into
        // it.
        return (next() as UnityWebActivity).also { idle(500) }
    }

    /** The last script the app ran in the page, unescaped. */
    private fun js(web: WebView) = shadowOf(web).lastLoadedUrl.replace("\\", "")

    private fun banners(game: UnityWebActivity) = views(game.window.decorView, AdManagerAdView::class.java)

    @Test
    fun unityH5BridgeAnswersEachCall() {
        // Sets the stored background-music switch before the game activity reads it for the init
        // reply.
        SPUtil.setParam(RuntimeEnvironment.getApplication(), Constants.BGM_AUDIO_SWITCH, false)
        val game = open("Color Puzzle")
        val web = game.findViewById<WebView>(R.id.webview)
        assertEquals("file:///android_asset/ctpt/index.html", shadowOf(web).lastLoadedUrl)
        assertTrue(eventLines("GameClick").any { "cateid=game101" in it })
        // This bridge is registered under the name "android". The Cocos page registers under
        // "nativeAndroid".
        val bridge = shadowOf(web).getJavascriptInterface("android") as UnityWebImpl.JSBridge

        bridge.h5_start_init("Canvas", "onInit")
        idle(10)
        // In this reply cate_id is a JSON number, while the Unity activity sends it as a string.
        assertTrue(js(web), js(web).startsWith("javascript:onInit('{") && "\"cate_id\":101" in js(web)
            && "\"bgm_switch\":\"1\"" in js(web) && "\"sound_switch\":\"0\"" in js(web))

        bridge.h5_show_ad("Canvas", "onLevel", "level_btn", "1_2")
        bridge.h5_show_ad("Canvas", "onNext", "next_btn", "1_2")
        // Of the two requests only one interstitial shows. After it closes, the last script run is
        // the next_btn reply.
        await { interstitial(game) != null }
        interstitial(game)!!.performClick()
        idle(10)
        assertNull(interstitial(game))
        assertEquals("javascript:onNext('{\"btn_type\":\"next_btn\"}')", js(web))
        assertEquals(listOf("GameInteractionShow {source=game101}"), eventLines("GameInteractionShow"))

        bridge.h5_banner_ad("show")
        await { banners(game).size == 1 }
        // This bridge anchors the banner's FrameLayout at the bottom. The Cocos bridge below
        // anchors it at the top.
        assertEquals(Gravity.BOTTOM, ((banners(game)[0].parent as FrameLayout).layoutParams as FrameLayout.LayoutParams).gravity)
        bridge.h5_banner_ad("hide")
        idle(10)
        assertTrue(banners(game).isEmpty())

        bridge.h5_firebase_statistics("""{"event_name":"game_level","data":{"cateid":"101","itemid":"7","progress":""}}""")
        idle(10)
        val stat = eventLines("game_level").single()
        // An empty progress value is dropped from the logged parameters, while itemid is kept.
        assertTrue(stat, "cateid=101" in stat && "itemid=7" in stat && "progress" !in stat)
        bridge.h5_firebase_statistics("not json")
        bridge.h5_firebase_statistics("""{"event_name":"game_start"}""")
        idle(10)
        assertEquals(listOf("game_start {}"), eventLines("game_start"))

        bridge.h5_exit_game()
        idle(10)
        // The exit call finishes the activity by itself.
        assertTrue(game.isFinishing)
    }

    @Test
    fun cocosProtocolChecksVersionAndAnswersByRequestId() {
        // Sound Pad is reached through the detail list of the Stories section, not from the home
        // row.
        val game = open("Sound Pad", "Stories")
        val web = game.findViewById<WebView>(R.id.webview)
        assertEquals("file:///android_asset/gsdld/index.html", shadowOf(web).lastLoadedUrl)
        val bridge = shadowOf(web).getJavascriptInterface("nativeAndroid") as CocosWebImpl.JSBridge
        // Every answer goes through androidCallJS, with the JSON first and the request id as the
        // second argument. The helper checks that shape for each call.
        fun call(handler: String, msg: String, id: String): String {
            bridge.callNative(handler, msg, id)
            idle(10)
            return js(web).also { assertTrue(it, it.startsWith("javascript:androidCallJS('{") && it.endsWith("','$id')")) }
        }

        // A version 99 message is answered with error code 990005. Version 100 gets code 0, and
        // asking for the "user" metric yields an empty user object.
        assertTrue("\"errorCode\":990005" in call("getRuntimeInfo", """{"version":99,"data":{"metrics":["extra"]}}""", "r1"))
        val info = call("getRuntimeInfo", """{"version":100,"data":{"metrics":["extra","user"]}}""", "r2")
        assertTrue(info, "\"errorCode\":0" in info && "\"bgm_switch\":\"0\"" in info && "\"user\":{}" in info)
        // goDeeplink without a data part is answered with error code 990006.
        assertTrue("\"errorCode\":990006" in call("goDeeplink", """{"version":100}""", "r3"))
        // tongjiTa logs an event named by data.key, with data.value as its parameters.
        assertTrue("\"errorCode\":0" in call("tongjiTa", """{"version":100,"data":{"key":"pad_play","value":{"note":"do"}}}""", "r4"))
        assertEquals(listOf("pad_play {note=do}"), eventLines("pad_play"))

        bridge.callNative("invokeBlhAd", """{"version":100,"data":{"adType":"banner","adOperate":"show"}}""", "r5")
        await { banners(game).size == 1 }
        assertEquals(Gravity.TOP, ((banners(game)[0].parent as FrameLayout).layoutParams as FrameLayout.LayoutParams).gravity)
        bridge.callNative("invokeBlhAd", """{"version":100,"data":{"adType":"interaction"}}""", "r6")
        await { interstitial(game) != null }
        interstitial(game)!!.performClick()
        idle(10)
        // The interaction answer is sent only after the close, and it ends with request id r6.
        assertTrue(js(web), "\"adType\":\"interaction\"" in js(web) && js(web).endsWith("','r6')"))

        setPaid(true)
        // Once paid, the interaction request is answered at once, and no interstitial appears
        // within a second.
        assertTrue("\"adType\":\"interaction\"" in call("invokeBlhAd", """{"version":100,"data":{"adType":"interaction"}}""", "r7"))
        idle(1000)
        assertNull(interstitial(game))
        // closeWindow at version 99 leaves the page open, while version 100 finishes it.
        call("closeWindow", """{"version":99}""", "r8")
        assertTrue(!game.isFinishing)
        bridge.callNative("closeWindow", """{"version":100}""", "r9")
        idle(10)
        assertTrue(game.isFinishing)
    }

    @Test
    fun leavingWithoutExitRequestStopsTheBanner() {
        onlineConfig()
        tap(home().also { idle(500) }, "Color Puzzle")
        // The intent is taken and launched here instead of through next(), so the test holds the
        // controller and can destroy the activity.
        val intent = started().last { it.component?.className == UnityWebActivity::class.java.name }
        val controller = Robolectric.buildActivity(UnityWebActivity::class.java, intent).setup()
        val web = controller.get().findViewById<WebView>(R.id.webview)
        (shadowOf(web).getJavascriptInterface("android") as UnityWebImpl.JSBridge).h5_banner_ad("show")
        await { banners(controller.get()).size == 1 }
        controller.pause().stop().destroy()
        val requests = eventLines("BAdReq").count { "slotId=Banner" in it }
        // No new Banner request may be logged in the 31 s after the activity is destroyed.
        idle(31_000)
        assertEquals(requests, eventLines("BAdReq").count { "slotId=Banner" in it })
    }
}
