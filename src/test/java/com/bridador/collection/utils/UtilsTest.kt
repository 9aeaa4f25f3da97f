/*
 * Compares utils helpers and ScreenAdapter with literal expectations under the app's Robolectric
 * runner. The time-zone test sets the JVM default zone and puts the saved zone back in finally.
 * The screen test adds the land qualifier and a 1.3 font scale. The throttle test first sleeps 600
 * ms, longer than the 500 ms interval it checks, so a tap recorded earlier in the same JVM does
 * not count against its first call.
 */
package com.bridador.collection.utils

import android.app.Activity
import android.content.res.Configuration
import com.bridador.collection.AppTestRunner
import com.bridador.collection.screen.ScreenAdapter
import com.bridador.sdk.core.util.CommonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.time.Instant
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min

@RunWith(AppTestRunner::class)
class UtilsTest {

    @Test
    fun analyticsLabels() {
        // Keys sit on bucket edges: 300 and 1000 stay in their buckets while 301 and 1001 move up.
        // 50001 and a negative -1 both fall into the open-ended s50000.
        mapOf(0L to "s0-300", 300L to "s0-300", 301L to "s300-1000", 1000L to "s300-1000", 1001L to "s1000-2000",
            4500L to "s4000-6000", 50000L to "s40000-50000", 50001L to "s50000", -1L to "s50000").forEach { (ms, label) ->
            assertEquals(label, Utils.getTimeDiff(ms))
        }
        assertEquals("game101", Utils.getGameId("101"))
        assertEquals("game", Utils.getGameId(null))
    }

    @Test
    fun timeZoneTopicAndCalendarDays() {
        val saved = TimeZone.getDefault()
        try {
            // Expected topics put the signed offset after GMT and join hours and minutes with an
            // underscore: +5:30 gives GMT5_30, -3:30 gives GMT-3_30, and whole-hour zones drop the
            // minutes. New York's fixed GMT-5 means the standard offset is used whatever the date.
            mapOf("Asia/Shanghai" to "GMT8", "America/New_York" to "GMT-5", "Asia/Kolkata" to "GMT5_30",
                "America/St_Johns" to "GMT-3_30", "Asia/Kathmandu" to "GMT5_45", "UTC" to "GMT0").forEach { (id, topic) ->
                TimeZone.setDefault(TimeZone.getTimeZone(id))
                assertEquals(topic, Utils.getTZShiqu())
            }
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
            fun at(s: String) = Instant.parse(s).toEpochMilli()
            val t = at("2024-03-01T16:30:00Z") // 00:30 on 2 March in Shanghai
            // Shanghai is UTC+8 all year, so 15:59:59Z on 2 March is 23:59:59 local time. That is
            // still the same local day as t, although the UTC dates differ.
            assertTrue(Utils.isSameDate(t, at("2024-03-02T15:59:59Z")))
            assertFalse(Utils.isSameDate(t, at("2024-03-01T15:59:59Z")))
            // The same local month and day a year later must not match, so the year takes part in
            // the comparison.
            assertFalse(Utils.isSameDate(t, at("2025-03-02T01:00:00Z")))
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun screenMatchSpansTheDesignAcrossTheScreenAndCancelRestores() {
        val app = RuntimeEnvironment.getApplication()
        val system = app.resources.displayMetrics.run { Triple(density, scaledDensity, densityDpi) }
        val portrait = Robolectric.buildActivity(Activity::class.java).setup().get()
        val metrics = portrait.resources.displayMetrics
        val short = min(metrics.widthPixels, metrics.heightPixels)
        // After this call, 375 dp must convert to exactly the shorter screen side in pixels.
        ScreenAdapter.match(portrait, 375f, 0, 0)
        val matched = metrics.density
        assertEquals(short, CommonUtil.dp2px(portrait, 375f))
        assertEquals((matched * 160).toInt(), metrics.densityDpi)
        assertEquals(matched, metrics.scaledDensity, 0.001f)
        ScreenAdapter.match(portrait, 667f, 1, 0)
        assertEquals(max(metrics.widthPixels, metrics.heightPixels), CommonUtil.dp2px(portrait, 667f))
        ScreenAdapter.cancelMatch(portrait)
        assertEquals(system, metrics.run { Triple(density, scaledDensity, densityDpi) })

        RuntimeEnvironment.setQualifiers("+land")
        val land = Robolectric.buildActivity(Activity::class.java).setup().get()
        val landMetrics = land.resources.displayMetrics
        assertTrue(landMetrics.widthPixels > landMetrics.heightPixels)
        ScreenAdapter.match(land, 375f, 0, 0)
        // The landscape match gives the portrait density, so it follows the shorter side whichever
        // way the screen is turned.
        assertEquals(matched, landMetrics.density, 0.001f)

        // A larger font is kept on matched screens.
        app.onConfigurationChanged(Configuration(app.resources.configuration).apply { fontScale = 1.3f })
        ScreenAdapter.match(land, 375f, 0, 0)
        assertEquals(matched * 1.3f, landMetrics.scaledDensity, 0.001f)
        ScreenAdapter.cancelMatch(land)
        // After cancelling, density returns to the system value but the scaled density keeps the
        // 1.3 font scale.
        assertEquals(system.first * 1.3f, landMetrics.scaledDensity, 0.001f)
        assertEquals(system.first, landMetrics.density, 0.001f)
    }

    @Test
    fun fastTapsAreDroppedWithoutRestartingTheInterval() {
        Thread.sleep(600)
        val start = System.currentTimeMillis()
        assertFalse(DoubleClickUtil.isFastDoubleClick())
        assertTrue(DoubleClickUtil.isFastDoubleClick())
        // Taps every 20 ms are dropped until 500 ms after the accepted one, then one is accepted.
        while (DoubleClickUtil.isFastDoubleClick()) {
            // Fails after 3 s rather than looping forever if no tap is accepted.
            check(System.currentTimeMillis() - start < 3000) { "no tap accepted" }
            Thread.sleep(20)
        }
        assertTrue(System.currentTimeMillis() - start >= 500)
        assertTrue(DoubleClickUtil.isFastDoubleClick())
    }
}
