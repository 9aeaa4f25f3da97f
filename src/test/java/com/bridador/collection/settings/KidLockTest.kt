/*
 * Checks the parental gate from the main screen and KidLockDialog on its own. The settings button
 * opens the gate. A wrong sum draws a new question and logs result r1. The right sum closes the
 * dialog, runs its action and logs r2. Answers are typed digit by digit through the helpers, which
 * read the question from the dialog's two number words.
 */
package com.bridador.collection.settings

import com.bridador.collection.events
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.activity.MainActivity
import com.bridador.collection.activity.SettingsActivity
import com.bridador.collection.dialog.KidLockDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class KidLockTest {

    @Test
    fun rightSumOpensSettingsWrongSumDrawsNewQuestion() {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.setting).performClick()
        val d = ShadowDialog.getLatestDialog() as KidLockDialog
        assertTrue(d.isShowing)
        assertEquals(listOf(mapOf("source" to "s1")), events("KidLockShow"))
        val first = words(d)
        var tries = 0
        // A new question may repeat the old words, so wrong answers go on, at most 20 of them,
        // until the words change.
        while (words(d) == first && tries++ < 20) {
            answer(d, right = false)
            assertTrue(d.isShowing)
            // Each wrong answer clears the typed digits.
            assertEquals("", d.findViewById<TextView>(R.id.kid_lock_input_text3).text.toString())
        }
        assertNotEquals(first, words(d))
        assertNull(started(main))
        assertEquals(listOf(mapOf("result" to "r1")), events("KidLockResult").distinct())
        answer(d)
        assertFalse(d.isShowing)
        assertEquals(SettingsActivity::class.java.name, started(main)!!.component!!.className)
        assertEquals(mapOf("result" to "r2"), events("KidLockResult").last())
        assertEquals(1, events("SettingClick").size)
    }

    @Test
    fun questionAndAnswerRules() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Every question asks for a two-digit sum.
        assertTrue((1..60).map { question(KidLockDialog(activity) {}) }.all { it in 12..18 })
        var ran = 0
        val d = KidLockDialog(activity) { ran++ }.apply { show() }
        // show() without a source logs no KidLockShow event.
        assertTrue(events("KidLockShow").isEmpty())
        val right = question(d).toString()
        // After one digit the answer is incomplete: it is displayed but not judged yet.
        type(d, right.take(1))
        assertEquals(right.take(1), d.findViewById<TextView>(R.id.kid_lock_input_text3).text.toString())
        assertTrue(d.isShowing)
        assertEquals(0, ran)
        type(d, right.drop(1))
        assertFalse(d.isShowing)
        assertEquals(1, ran)
        // Wrong answers before the right one: the action still runs once.
        val again = KidLockDialog(activity) { ran++ }.apply { show("s3") }
        answer(again, right = false)
        answer(again, right = false)
        answer(again)
        assertEquals(2, ran)
        assertEquals(listOf("r1", "r1", "r2"), events("KidLockResult").takeLast(3).map { it["result"] })
        val closed = KidLockDialog(activity) { ran++ }.apply { show("s3") }
        // The close button dismisses the gate without running the action.
        closed.findViewById<View>(R.id.close_btn).performClick()
        assertFalse(closed.isShowing)
        assertEquals(2, ran)
    }
}
