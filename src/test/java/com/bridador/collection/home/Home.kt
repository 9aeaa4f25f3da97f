package com.bridador.collection.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridador.collection.R
import com.bridador.collection.activity.MainActivity
import com.bridador.collection.bean.VideoBean
import com.bridador.collection.waitUntil
import com.bridador.sdk.core.appconfig.Config
import com.blankj.utilcode.util.SPUtils
import com.zhy.http.okhttp.OkHttpUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Starts activities as Android would and tears them (and the test's global changes) down after. */
class Screens {
    private val started = mutableListOf<ActivityController<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(intent: Intent): T {
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).also { started += it }.setup().get()
    }

    fun main(): MainActivity = start(Intent(app(), MainActivity::class.java))

    /** Sends [a] to the background and back. */
    fun reopen(a: Activity) {
        started.first { it.get() === a }.pause().stop().restart().resume()
    }

    fun close() {
        started.asReversed().forEach { c -> runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() } }
        serverUp()
        SPUtils.getInstance().remove("sp_home_data")
        MainActivity.playVideoOrGame = false
    }
}

fun app() = RuntimeEnvironment.getApplication()

fun serverUp() {
    Config.DATA_HOST = System.getProperty("bridador.data_host")
}

fun serverDown() {
    Config.DATA_HOST = "http://127.0.0.1:1/api"
}

/** The next started activity of [type] (or a view of a link), skipping others; null when none was started. */
fun next(type: Class<*>?): Intent? {
    while (true) {
        val i = shadowOf(app()).nextStartedActivity ?: return null
        if (if (type != null) i.component?.className == type.name else i.action == Intent.ACTION_VIEW) return i
    }
}

/** Waits until no request is under way and every answer has been handed to its caller. */
fun netIdle() {
    waitUntil { OkHttpUtils.getInstance().okHttpClient.dispatcher.runningCallsCount() == 0 }
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

fun waitFor(type: Class<*>): Intent {
    var found: Intent? = null
    waitUntil { next(type)?.also { found = it } != null }
    return found!!
}

fun vids(player: Intent) = (player.getSerializableExtra("video_key_data") as List<*>).map { (it as VideoBean).vid }

/** A tap the app's double-click filter (500 ms, wall clock) lets through. */
fun tap(view: View) {
    Thread.sleep(510)
    view.performClick()
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
}

/** The parameters of each analytics event [name] logged so far. */

fun homeList(main: Activity): RecyclerView = main.findViewById(R.id.video_recycler)

/** The laid-out view of row [pos] of a list. */
fun row(list: RecyclerView, pos: Int): View {
    list.scrollToPosition(pos)
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    return list.findViewHolderForAdapterPosition(pos)!!.itemView
}

/** Card titles a row shows, in layout order (nested lists included). */
fun cards(v: View): List<String> = when {
    v is TextView && (v.id == R.id.tv_text || v.id == R.id.tv_text_bottom) -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { cards(v.getChildAt(it)) }
    else -> emptyList()
}

/** The view of the card titled [title] inside [v] that takes its tap. */
fun card(v: View, title: String): View {
    fun find(x: View): View? = when {
        x is ViewGroup -> (0 until x.childCount).firstNotNullOfOrNull { find(x.getChildAt(it)) }
        x is TextView && (x.id == R.id.tv_text || x.id == R.id.tv_text_bottom) && x.text == title -> x
        else -> null
    }
    var c: View = find(v)!!
    while (!c.hasOnClickListeners()) c = c.parent as View
    return c
}

fun loaded(list: RecyclerView, rows: Int) = waitUntil { (list.adapter?.itemCount ?: 0) == rows + 1 }
