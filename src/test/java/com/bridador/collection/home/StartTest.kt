/*
 * Tests for app start. SplashActivity hands over to MainActivity after about two seconds. It
 * forwards the launch intent's subcateId and vid only when subcateId is present, and never once
 * the splash is destroyed. MainActivity then opens VideoPlayActivity only for a free vid of that
 * subcategory. `launch` builds the package's launch intent with string extras, and `idle` advances
 * the main looper by the given milliseconds.
 */
package com.bridador.collection.home

import com.bridador.collection.events
import android.app.Activity
import android.content.Intent
import com.bridador.collection.AppTestRunner
import com.bridador.collection.MyApp
import com.bridador.collection.activity.MainActivity
import com.bridador.collection.activity.SplashActivity
import com.bridador.collection.activity.VideoPlayActivity
import com.bridador.collection.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class StartTest {
    private val screens = Screens()

    @After
    fun tearDown() = screens.close()

    private fun launch(vararg extras: Pair<String, String>): Intent =
        app().packageManager.getLaunchIntentForPackage(app().packageName)!!.apply { extras.forEach { putExtra(it.first, it.second) } }

    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    @Test
    fun splashThenMainOpensTheLaunchVideo() {
        assertTrue(app() is MyApp)
        // Waits for the online config request to succeed before the splash starts.
        waitUntil { events("ReqTime").any { it["reqCode"] == "r0" && it["reqState"] == "s0" && "reqType" !in it } } // online config
        val splash = screens.start<Activity>(launch("subcateId" to "11", "vid" to "1103"))
        // No MainActivity after 1900 ms but one after 2100 ms, so the splash delay falls between
        // the two.
        idle(1900)
        assertNull(next(MainActivity::class.java))
        idle(200)
        val toMain = next(MainActivity::class.java)!!
        assertTrue(splash.isFinishing)
        assertEquals(listOf("11", "1103"), listOf(toMain.getStringExtra("subcateId"), toMain.getStringExtra("vid")))
        screens.start<MainActivity>(toMain)
        val player = waitFor(VideoPlayActivity::class.java)
        // 1103 sits at index 2 of 1101..1126. A launch vid is reported with the source "s4", where
        // card taps use "s1".
        assertEquals((1101..1126).toList(), vids(player))
        assertEquals(2, player.getIntExtra("video_key_index", -1))
        assertEquals("s4", player.getStringExtra("video_source"))
    }

    @Test
    fun splashForwardsVidOnlyWithSubcateIdAndNotAfterClose() {
        screens.start<Activity>(launch("vid" to "1103"))
        idle(2100)
        val toMain = next(MainActivity::class.java)!!
        // A vid without a subcateId is not forwarded, so the intent carries no extras at all.
        assertNull(toMain.extras)

        // The splash is destroyed before its delay ends, so no MainActivity follows.
        val closed = Robolectric.buildActivity(SplashActivity::class.java, launch("subcateId" to "11")).setup()
        closed.pause().stop().destroy()
        idle(2100)
        assertNull(next(MainActivity::class.java))
    }

    @Test
    fun mainOpensOnlyAFreeVideoOfTheSubcategory() {
        for (vid in listOf("1105", "9999", "x1")) { // locked, not in subcategory 11, not a number
            screens.start<MainActivity>(Intent(app(), MainActivity::class.java).putExtra("subcateId", "11").putExtra("vid", vid))
        }
        screens.start<MainActivity>(Intent(app(), MainActivity::class.java).putExtra("subcateId", "12").putExtra("vid", "1202"))
        netIdle()
        val player = next(VideoPlayActivity::class.java)!!
        assertEquals((1201..1208).toList(), vids(player))
        // 1202 is at index 1 of 1201..1208, and no other player follows it.
        assertEquals(1, player.getIntExtra("video_key_index", -1))
        assertNull(next(VideoPlayActivity::class.java))
    }
}
