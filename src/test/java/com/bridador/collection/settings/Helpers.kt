package com.bridador.collection.settings

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.bridador.collection.R
import com.bridador.collection.dialog.KidLockDialog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app: Application get() = RuntimeEnvironment.getApplication()

/** The app's own preferences (SPreference's store). */
fun prefs() = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts the activity as Android would and forgets what it started on its own. */
fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
    Robolectric.buildActivity(type, intent).setup().get().also { idle(); shadowOf(it).clearNextStartedActivities() }

/** The last activity [a] started since the last call, or null. */
fun started(a: Activity): Intent? {
    var last: Intent? = null
    while (true) last = shadowOf(a).nextStartedActivity ?: return last
}

/** Parameters of each event [name] the analytics stand-in logged ("Name {k=v, ...}"), in order. */

private val digits = intArrayOf(R.id.kid_lock_num0, R.id.kid_lock_num1, R.id.kid_lock_num2, R.id.kid_lock_num3,
    R.id.kid_lock_num4, R.id.kid_lock_num5, R.id.kid_lock_num6, R.id.kid_lock_num7, R.id.kid_lock_num8, R.id.kid_lock_num9)

fun words(d: Dialog) = listOf(R.id.kid_lock_input_text1, R.id.kid_lock_input_text2).map { d.findViewById<TextView>(it).text.toString() }

/** The sum the parental gate asks for, read from its two number words. */
fun question(d: Dialog) = words(d).sumOf { w -> KidLockDialog.KidNum.values().first { it.kidText == w }.kidnum }

fun type(d: Dialog, answer: String) = answer.forEach { d.findViewById<View>(digits[it - '0']).performClick() }

fun answer(d: Dialog, right: Boolean = true) = type(d, (question(d) + if (right) 0 else 1).toString())
