/*
 * Checks when the main screen prompts with ReviewAppDialog and what its buttons store and start.
 * It also checks how often Play's in-app rating flow is requested, and that the update check stays
 * silent without the Play Store while AppUpdateDialog's buttons still work. The prompt depends on
 * static flags in MainActivity and MyApp and on times kept in the app's preferences. resetFlags
 * clears the flags around every test, and each test sets the stored times itself.
 */
package com.bridador.collection.settings

import com.bridador.collection.events
import android.content.Intent
import android.view.View
import com.bridador.collection.AppTestRunner
import com.bridador.collection.MyApp
import com.bridador.collection.R
import com.bridador.collection.activity.MainActivity
import com.bridador.collection.dialog.AppUpdateDialog
import com.bridador.collection.dialog.ReviewAppDialog
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class ReviewUpdateTest {
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private val day = 24 * 3600_000L

    @Before
    @After
    fun resetFlags() {
        // These flags are static and outlive any activity, so they are reset both before and after
        // each test.
        MainActivity.playVideoOrGame = false
        MyApp.isAutoShowedRateDialog = false
    }

    private fun reviews() = ShadowDialog.getShownDialogs().filterIsInstance<ReviewAppDialog>()

    @Test
    fun reviewDialogAfterAPlayRateOpensStore() {
        MainActivity.setPlayVideoOrGame(true)
        val main = launch(MainActivity::class.java)
        val d = reviews().single()
        assertTrue(d.isShowing)
        assertEquals(listOf(mapOf("source" to "s1")), events("ReviewAppReq"))
        d.findViewById<View>(R.id.dialog_review_rate).performClick()
        assertFalse(d.isShowing)
        assertTrue(prefs().getBoolean("user_click_rate_btn_key", false))
        val store = started(main)!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.bridador.collection", store.dataString)
        assertEquals(listOf(mapOf("source" to "s1")), events("ReviewAppSucc"))
    }

    @Test
    fun reviewPromptRules() {
        MainActivity.setPlayVideoOrGame(true)
        val now = System.currentTimeMillis()
        // An install four days old gets no prompt, even after a play.
        prefs().edit().putLong("user_install_open_app_key", now - 4 * day).commit()
        launch(MainActivity::class.java)
        assertTrue(reviews().isEmpty())
        // Two days old but already rated: still no prompt.
        prefs().edit().putLong("user_install_open_app_key", now - 2 * day).putBoolean("user_click_rate_btn_key", true).commit()
        launch(MainActivity::class.java)
        assertTrue(reviews().isEmpty())
        prefs().edit().putBoolean("user_click_rate_btn_key", false).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val d = reviews().single()
        // Later dismisses the dialog without marking the app as rated.
        d.findViewById<View>(R.id.dialog_review_later).performClick()
        assertFalse(d.isShowing)
        assertFalse(prefs().getBoolean("user_click_rate_btn_key", false))
        // Once per process.
        main.pause().resume()
        assertEquals(1, reviews().size)
        MyApp.isAutoShowedRateDialog = false
        // With no play since, a new launch brings no prompt even though the once-per-process flag
        // is cleared.
        MainActivity.playVideoOrGame = false
        launch(MainActivity::class.java)
        assertEquals(1, reviews().size)
        // Play's own review flow is asked for once a day.
        assertEquals(1, events("AutoReviewAppReq").size)
        // Moving the last request a full day back makes the next launch ask again.
        prefs().edit().putLong("google_auto_review_time_key", now - day).commit()
        launch(MainActivity::class.java)
        assertEquals(2, events("AutoReviewAppReq").size)
    }

    @Test
    fun updateCheckWithoutPlayStoreStaysQuietRestartRunsCompleteUpdate() {
        val main = launch(MainActivity::class.java)
        // Gives the background update check time to finish and post its result before the checks.
        repeat(10) { idle(); Thread.sleep(20) }
        assertTrue(ShadowDialog.getShownDialogs().none { it is AppUpdateDialog })
        assertNull(started(main))
        assertFalse(main.isFinishing)
        var completes = 0
        val d = AppUpdateDialog(main) { completes++ }.apply { show() }
        d.findViewById<View>(R.id.app_restart).performClick()
        assertFalse(d.isShowing)
        assertEquals(1, completes)
        // Closing this one must not run the completion action.
        val closed = AppUpdateDialog(main) { completes++ }.apply { show() }
        closed.findViewById<View>(R.id.btn_close).performClick()
        assertFalse(closed.isShowing)
        assertEquals(1, completes)
    }
}
