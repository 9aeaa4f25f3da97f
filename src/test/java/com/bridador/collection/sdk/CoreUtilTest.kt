/*
 * Tests for SDK utilities: DateUtil.formatTime, LFFileUtil's url-to-file-name mapping and asset
 * copy, BaseRequestUtil.getParams, and CommonUtil's network type, language code and dp/px
 * conversion. `withLocale` swaps the default Locale for one block and restores it in finally, so a
 * failing assertion can't leave the locale changed for later tests.
 */
package com.bridador.collection.sdk

import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.bridador.collection.AppTestRunner
import com.bridador.sdk.core.date.DateUtil
import com.bridador.sdk.core.util.BaseRequestUtil
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.file.LFFileUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.util.Locale

@RunWith(AppTestRunner::class)
class CoreUtilTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun <T> withLocale(locale: Locale, block: () -> T): T {
        val saved = Locale.getDefault()
        Locale.setDefault(locale)
        try {
            return block()
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun formatTimeGivesTwoOrThreeClockFields() {
        // With two fields the minutes are not wrapped into hours: 3725 s is 62 min 5 s, so
        // "62:05".
        mapOf(0L to "00:00", 59L to "00:59", 61L to "01:01", 3599L to "59:59", 3725L to "62:05").forEach { (s, text) ->
            assertEquals(text, DateUtil.formatTime(s, 2))
        }
        // With three fields the hours are not wrapped at 24: 90061 s is 25 h 1 min 1 s.
        mapOf(0L to "00:00:00", 59L to "00:00:59", 3725L to "01:02:05", 90061L to "25:01:01").forEach { (s, text) ->
            assertEquals(text, DateUtil.formatTime(s, 3))
        }
    }

    @Test
    fun downloadFileNamesAndAssetCopy() {
        val url = "http://127.0.0.1:9/media/1101.mp4"
        val name = LFFileUtil.getFileNameForUrl(url)
        // A different String object with the same content gives the same name, so the name depends
        // only on the text.
        assertEquals(name, LFFileUtil.getFileNameForUrl(StringBuilder(url).toString()))
        assertTrue(name.endsWith(".mp4") && '/' !in name)
        assertNotEquals(name, LFFileUtil.getFileNameForUrl("http://127.0.0.1:9/media/1102.mp4"))
        // A query and fragment change the name but keep the path's .mp4 extension.
        val withQuery = LFFileUtil.getFileNameForUrl("$url?token=1#t")
        assertTrue(withQuery.endsWith(".mp4"))
        assertNotEquals(name, withQuery)
        // A dot in a directory, not the last segment, gives the name no extension.
        assertFalse('.' in LFFileUtil.getFileNameForUrl("http://127.0.0.1:9/dir.v2/file"))

        // The bundled home feed asset is named after the package.
        val asset = app.packageName + ".home.json"
        val bytes = app.assets.open(asset).readBytes()
        assertTrue(LFFileUtil.existAsset(app, asset))
        assertFalse(LFFileUtil.existAsset(app, "nothing.json"))
        val dest = File(LFFileUtil.getResourcePath(app) + "/" + asset)
        dest.parentFile!!.mkdirs()
        dest.writeText("old")
        // Without overwrite, the existing file is kept and the call still returns true. With
        // overwrite, the file is replaced by the asset's bytes.
        assertTrue(LFFileUtil.copyFile(app, asset, dest.path, false))
        assertEquals("old", dest.readText())
        assertTrue(LFFileUtil.copyFile(app, asset, dest.path, true))
        assertArrayEquals(bytes, dest.readBytes())
        // Missing parent directories a/b are created by the copy.
        val nested = File(LFFileUtil.getResourcePath(app), "a/b/home.json")
        assertTrue(LFFileUtil.copyFile(app, asset, nested.path, false))
        assertArrayEquals(bytes, nested.readBytes())
        val missing = File(LFFileUtil.getResourcePath(app), "none.json")
        // A missing asset returns false and creates no destination file.
        assertFalse(LFFileUtil.copyFile(app, "nothing.json", missing.path, true))
        assertFalse(missing.exists())
    }

    @Test
    fun requestParamsDescribeTheAppAndAreNewEachCall() = withLocale(Locale("es", "MX")) {
        val params = BaseRequestUtil.getParams(app)
        assertEquals(app.packageName, params["package"])
        // The request params carry the app's package, version "1.0", and the default locale's
        // language and country.
        assertEquals("1.0", params["version"])
        assertEquals("es", params["language"])
        assertEquals("MX", params["country"])
        // Each call returns a new map: keys added to one don't show up in the next, and a null
        // context still yields the package.
        params["vps"] = 200
        params["p"] = 1
        val next = BaseRequestUtil.getParams(null)
        assertFalse(next.containsKey("vps") || next.containsKey("p"))
        assertEquals(app.packageName, next["package"])
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun networkStateLanguageAndDensityUnits() {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        fun net(type: Int, state: NetworkInfo.State, detailed: NetworkInfo.DetailedState) =
            ShadowNetworkInfo.newInstance(detailed, type, 0, true, state)
        val connected = NetworkInfo.State.CONNECTED to NetworkInfo.DetailedState.CONNECTED
        // Expected codes are wifi 1, mobile 2, ethernet 3, and 0 for a disconnected or absent
        // network. isNetworkConnected is true exactly when the code is nonzero.
        listOf(
            net(ConnectivityManager.TYPE_WIFI, connected.first, connected.second) to 1,
            net(ConnectivityManager.TYPE_MOBILE, connected.first, connected.second) to 2,
            net(ConnectivityManager.TYPE_ETHERNET, connected.first, connected.second) to 3,
            net(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED) to 0,
            null to 0
        ).forEach { (info, type) ->
            cm.setActiveNetworkInfo(info)
            assertEquals(type, CommonUtil.getNetworkTypeInt(null))
            assertEquals(type != 0, CommonUtil.isNetworkConnected(app))
        }

        // Both the "in" constructor form and the "id-ID" tag must report the language "in".
        mapOf(Locale("in", "ID") to "in", Locale.forLanguageTag("id-ID") to "in", Locale("es", "ES") to "es",
            Locale("pt", "BR") to "pt", Locale.US to "en").forEach { (locale, language) ->
            assertEquals(language, withLocale(locale) { CommonUtil.getLanguage() })
        }

        // xhdpi has density 2, so 10 dp is 20 px. 10.3 dp gives 20.6, rounded to 21. 15 px gives
        // 7.5, rounded to 8 dp, and 14 px gives exactly 7.
        assertEquals(20, CommonUtil.dp2px(app, 10f))
        assertEquals(21, CommonUtil.dp2px(app, 10.3f))
        assertEquals(8, CommonUtil.px2dp(app, 15))
        assertEquals(7, CommonUtil.px2dp(app, 14))
    }
}
