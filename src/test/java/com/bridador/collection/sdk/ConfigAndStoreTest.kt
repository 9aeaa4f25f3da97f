/*
 * Tests for the SDK's ConfigManager and preference helpers. The online config must survive failed
 * updates and simulated restarts. SPUtil and SPreference must share one store and type their
 * values by the default given. `restart` clears ConfigManager's private static `instance` by
 * reflection so the next `getInstance` builds a new one. `update` runs `updateOnlineConfig` and
 * waits until a callback sets `outcome`.
 */
package com.bridador.collection.sdk

import com.bridador.collection.AppTestRunner
import com.bridador.collection.waitUntil
import com.bridador.sdk.core.appconfig.Config
import com.bridador.sdk.core.appconfig.ConfigManager
import com.bridador.sdk.core.util.BaseRequestUtil
import com.bridador.sdk.core.util.sp.SPUtil
import com.bridador.sdk.core.util.sp.SPreference
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class ConfigAndStoreTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A new process: the next getInstance builds a new ConfigManager. */
    private fun restart() =
        ConfigManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    private fun update(): String {
        // Stays empty until a callback runs. The error path writes "error", and success writes the
        // raw answer.
        var outcome = ""
        ConfigManager.getInstance(app).updateOnlineConfig(app, BaseRequestUtil.getParams(app),
            object : ConfigManager.ConfigCallBack {
                override fun onSuccess(data: String) { outcome = data }
                override fun onError() { outcome = "error" }
            })
        // `update` only returns after the callback has run, so the tests can check its outcome
        // directly.
        waitUntil { outcome.isNotEmpty() }
        return outcome
    }

    private fun param(key: String) = ConfigManager.getInstance(app).getConfigParams(key)

    @Test
    fun onlineConfigIsKeptThroughFailuresAndRestarts() {
        val host = Config.CONFIG_HOST
        // The finally block puts back the host, the suffix and a fresh instance so later tests see
        // the defaults.
        try {
            restart()
            // A successful update returns the raw answer, which carries adLaunchTime.
            assertTrue(update().contains("\"adLaunchTime\""))
            assertEquals("2", param("InteractionLoadMode"))
            assertEquals("30", param("adLaunchTime"))
            // The banner value is itself a JSON string, parsed here down to the first network's
            // placementId.
            assertEquals("ca-app-pub-0000/banner",
                JSONObject(param("banner")!!).getJSONArray("networks").getJSONObject(0).getString("placementId"))
            // A key missing from the config reads as null.
            assertNull(param("noSuchKey"))

            // An answer with errorCode 1 (the video path without a subcategory), then a 404.
            Config.CONFIG_HOST = Config.DATA_HOST + "/v1/bv"
            ConfigManager.setOnlineConfigSuffix("video")
            assertEquals("error", update())
            ConfigManager.setOnlineConfigSuffix("v200")
            Config.CONFIG_HOST = "$host/nothing"
            assertEquals("error", update())
            // Both failed updates leave the stored value in place.
            assertEquals("2", param("InteractionLoadMode"))

            // Restart with the server down: the last config still answers.
            Config.CONFIG_HOST = "http://127.0.0.1:1/api/config"
            restart()
            // A new instance answers from the stored config before any update has run.
            assertEquals("30", param("adLaunchTime"))
            assertEquals("error", update())
            assertEquals("2", param("InteractionLoadMode"))
        } finally {
            Config.CONFIG_HOST = host
            ConfigManager.setOnlineConfigSuffix("v200")
            restart()
        }
    }

    @Test
    fun spUtilTypesByDefaultAndSharesTheStoreWithSPreference() {
        SPUtil.setParam(app, "interaction_play_count", 3)
        SPUtil.setParam(app, "interaction_ad_last_imp_count", 1_700_000_000_123L)
        SPUtil.setParam(null, "TaichiTroasBannerCache", 0.25f)
        SPUtil.setParam(app, "foreground_app", true)
        SPUtil.setParam(app, "home_more_data", "[{\"id\":1}]")
        assertEquals(3, SPUtil.getParam(null, "interaction_play_count", 0) as Int)
        assertEquals(1_700_000_000_123L, SPUtil.getParam(app, "interaction_ad_last_imp_count", 0L) as Long)
        assertEquals(0.25f, SPUtil.getParam(app, "TaichiTroasBannerCache", 0f) as Float)
        assertTrue(SPUtil.getParam(app, "foreground_app", false) as Boolean)
        assertEquals("[{\"id\":1}]", SPUtil.getParam(app, "home_more_data", "") as String)
        // Keys that were never written return the default, in the default's type.
        assertEquals(7L, SPUtil.getParam(app, "absent_long", 7L) as Long)
        assertEquals(1.5f, SPUtil.getParam(app, "absent_float", 1.5f) as Float)
        assertEquals("", SPUtil.getParam(app, "absent_string", "") as String)

        // MyApp stores the install time through SPreference; AdManager reads it through SPUtil.
        var installTime by SPreference("user_install_open_app_key", 0L)
        // The app has already stored a nonzero install time by the time tests run.
        assertTrue(installTime > 0)
        assertEquals(installTime, SPUtil.getParam(app, "user_install_open_app_key", 0L) as Long)
        // Writes through either API are seen by the other: 42000 through SPreference, then 43000
        // through SPUtil.
        installTime = 42_000L
        assertEquals(42_000L, SPUtil.getParam(null, "user_install_open_app_key", 0L) as Long)
        SPUtil.setParam(app, "user_install_open_app_key", 43_000L)
        assertEquals(43_000L, installTime)

        // Two delegates on one key (settings and player) see each other's writes, by the default's type.
        var settingsAutoCache by SPreference("video_auto_cache_key", true)
        val playerAutoCache by SPreference("video_auto_cache_key", true)
        var tab by SPreference("exit_app_select_tab_key", "VIDEO")
        assertTrue(playerAutoCache)
        assertEquals("VIDEO", tab)
        settingsAutoCache = false
        tab = "GAME"
        assertFalse(playerAutoCache)
        assertEquals("GAME", SPUtil.getParam(app, "exit_app_select_tab_key", "") as String)
    }
}
