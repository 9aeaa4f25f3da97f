/*
 * Checks when the self-promotion screen, ADActivity, opens as the app returns to the foreground,
 * and what its skip button does. backAndForth writes the config, cycles the home activity through
 * stop and restart, and waits until the config refresh started by the return has removed the mark
 * key. Only then does it collect the started intents, so each check sees the decision that this
 * return made. Every screen that opened is torn down with gone before the next cycle, so that
 * cycle counts as a fresh return.
 */
package com.bridador.collection.ads

import com.bridador.collection.eventLines
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.waitUntil
import com.bridador.collection.activity.ADActivity
import com.bridador.collection.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Job 15: the self-promotion screen on return to the foreground. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class SelfPromoTest {

    @Before
    fun setUp() = resetAds()

    @After
    fun tearDown() = resetAdsAndConfig()

    /**
     * Sends the app to the background and back with [config] in force, then waits for the config
     * refresh that the return starts (it drops the mark); returns the self-promo screen, if it opened.
     */
    private fun backAndForth(home: ActivityController<MainActivity>, vararg config: Pair<String, String>): ActivityController<ADActivity>? {
        // Writing the mark key lets the wait below detect the refresh by the key's removal.
        onlineConfig(*config, "mark" to "")
        // Drains intents started earlier, so only this return's intents are examined.
        started()
        home.pause().stop()
        // Some wall-clock time passes while the app is in the background.
        Thread.sleep(20)
        home.restart().resume()
        waitUntil { configPrefs().getString("mark", null) == null }
        return started().firstOrNull { it.component?.className == ADActivity::class.java.name }
            ?.let { Robolectric.buildActivity(ADActivity::class.java, it).setup() }
    }

    /** A finished screen goes away as on a device, so the next return to the foreground counts. */
    private fun gone(ad: ActivityController<ADActivity>) = ad.pause().stop().destroy()

    private fun skip(ad: ADActivity, adCloseProb: String) {
        // adCloseProb is set right before the skip. With "0" the skip finishes the screen, and
        // with "100" it opens a link instead.
        onlineConfig("adCloseProb" to adCloseProb)
        // 510 ms of real time gets past the app's 500 ms double-tap filter.
        Thread.sleep(510)
        ad.findViewById<TextView>(R.id.tv_jump).performClick()
        idle(10)
    }

    @Test
    fun shownAfterLaunchTimeWhenSwitchedOnCountdownAndSkip() {
        val home = homeController()
        // With adLaunchTime 30 no screen opens, and with the switch off no screen opens either.
        assertEquals(null, backAndForth(home, "homeInteractionSwitch" to "1", "adLaunchTime" to "30"))
        assertEquals(null, backAndForth(home, "homeInteractionSwitch" to "0", "adLaunchTime" to "0"))

        val timedScreen = backAndForth(home, "homeInteractionSwitch" to "1", "adLaunchTime" to "0")!!
        val timed = timedScreen.get()
        assertTrue(timed.findViewById<TextView>(R.id.tv_jump).text.endsWith(timed.getString(R.string.welcome_jump)))
        // The countdown screen is still open after 2.0 s but finishing by 3.1 s.
        idle(2000)
        assertFalse(timed.isFinishing)
        idle(1100)
        assertTrue(timed.isFinishing)
        gone(timedScreen)

        val never = backAndForth(home, "homeInteractionSwitch" to "1", "adLaunchTime" to "0")!!
        skip(never.get(), "0")
        assertTrue(never.get().isFinishing)
        gone(never)
        // A skip that closes the screen starts no other activity.
        assertTrue(started().isEmpty())

        val browser = ComponentName("com.example.browser", "com.example.browser.Main")
        // Registers an activity that handles https VIEW intents, so the link the skip opens has a
        // handler.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        }
        val always = backAndForth(home, "homeInteractionSwitch" to "1", "adLaunchTime" to "0")!!.get()
        skip(always, "100")
        // With adCloseProb 100 the screen stays open, the skip starts a single https VIEW intent,
        // and it logs one AppsIconClick with source=splash.
        assertFalse(always.isFinishing)
        val store = started().single()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.startsWith("https://kidsapp.example/"))
        assertTrue(eventLines("AppsIconClick").single().contains("source=splash"))
    }
}
