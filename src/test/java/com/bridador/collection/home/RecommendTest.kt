/*
 * Tests for the AppRecommendDialog shown over the main screen while the online config's
 * "homeInteractionSwitch" is "1". They check which package list it shows (the server's list, else
 * a local one), that a tap dismisses it and opens a store link only when something resolves that
 * link, when it shows again on return, and that "0" shows nothing. `switchOn` writes "1" into
 * ConfigManager's private preferences, and `tearDown` puts back the saved value.
 */
package com.bridador.collection.home

import com.bridador.collection.events
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.bridador.collection.AppTestRunner
import com.bridador.collection.dialog.AppRecommendDialog
import com.bridador.collection.waitUntil
import com.bridador.sdk.core.appconfig.ConfigManager
import com.bridador.sdk.core.util.sp.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class RecommendTest {
    private val screens = Screens()
    private lateinit var config: SharedPreferences
    private var saved: String? = null

    /** The online config's home switch turned on once the app's own config answer is stored. */
    @Before
    fun switchOn() {
        netIdle()
        // The private `sp` field is read by reflection, so renaming it breaks every test here.
        config = ConfigManager::class.java.getDeclaredField("sp").apply { isAccessible = true }
            .get(ConfigManager.getInstance(app())) as SharedPreferences
        // May be null. Writing null back in tearDown through putString removes the key again.
        saved = config.getString(SWITCH, null)
        config.edit().putString(SWITCH, "1").commit()
    }

    @After
    fun tearDown() {
        screens.close()
        config.edit().putString(SWITCH, saved).commit()
    }

    /**
     * Only dialogs still showing are counted, so ones dismissed earlier in a test are ignored.
     */
    private fun shown() = ShadowDialog.getShownDialogs().filterIsInstance<AppRecommendDialog>().filter { it.isShowing }

    private fun dialog(): AppRecommendDialog {
        // Waits until exactly one recommend dialog is showing and returns it.
        waitUntil { shown().size == 1 }
        return shown()[0]
    }

    /**
     * Walks the view tree depth-first and collects every TextView in child order.
     */
    private fun texts(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun apps(d: Dialog) = texts(d.window!!.decorView).map { it.text.toString() }

    /**
     * Clicks the parent of the TextView whose text equals `pkg`. `first` throws if no entry shows
     * that text.
     */
    private fun tapApp(d: Dialog, pkg: String) =
        (texts(d.window!!.decorView).first { it.text == pkg }.parent as View).performClick()

    private fun store(link: String) = shadowOf(app().packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_VIEW, Uri.parse(link)),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "store.Main" } })

    @Test
    fun serverListElseLocalListAndTapOpensLink() {
        screens.main()
        val online = dialog()
        assertEquals(listOf("com.example.kids.abc", "com.example.kids.draw", "com.example.kids.piano"), apps(online))
        store("market://details?id=com.example.kids.piano")
        tapApp(online, "com.example.kids.piano")
        assertFalse(online.isShowing)
        // `next(null)` takes the next started intent of any class.
        assertEquals("market://details?id=com.example.kids.piano", next(null)!!.dataString)
        assertEquals(listOf(mapOf("packagename" to "com.example.kids.piano", "source" to "home", "netStatus" to "n1")), events("AppsIconClick"))

        // With the server down, a new main screen falls back to the local three-package list.
        serverDown()
        screens.main()
        val local = dialog()
        assertEquals(listOf("com.example.kids.songs", "com.example.kids.puzzle", "com.example.kids.draw"), apps(local))
        val link = "https://play.google.com/store/apps/details?id=com.example.kids.draw"
        store(link)
        tapApp(local, "com.example.kids.draw")
        assertEquals(link, next(null)!!.dataString)
        // One AppsMoreShow event per dialog shown so far.
        assertEquals(2, events("AppsMoreShow").size)
        // Requests without a reqType, after the first one, were answered r0/s0 with the server up
        // and r-1/s1 with it down.
        assertEquals(listOf("r0" to "s0", "r-1" to "s1"), events("ReqTime").filter { "reqType" !in it }.drop(1).map { it["reqCode"] to it["reqState"] })
    }

    @Test
    fun unhandledLinkForegroundReturnAndSwitchOff() {
        val main = screens.main()
        val first = dialog()
        tapApp(first, "com.example.kids.abc") // no app takes market:// here
        assertFalse(first.isShowing)
        assertNull(next(null))

        // With "foreground_app" true, returning to the screen shows the dialog again and resets
        // the flag to false. After a dismiss, a second return shows nothing.
        SPUtil.setParam(main, "foreground_app", true)
        screens.reopen(main)
        assertEquals(3, apps(dialog()).size)
        assertEquals(false, SPUtil.getParam(main, "foreground_app", true))
        dialog().dismiss()
        screens.reopen(main)
        assertEquals(0, shown().size)

        // With the switch at "0", a new main screen shows no dialog and AppsMoreShow stays at the
        // two from earlier.
        config.edit().putString(SWITCH, "0").commit()
        screens.main()
        netIdle()
        assertEquals(0, shown().size)
        assertEquals(2, events("AppsMoreShow").size)
    }

    private companion object {
        const val SWITCH = "homeInteractionSwitch"
    }
}
