package com.bridador.collection.ads

import com.bridador.collection.eventLines
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridador.collection.MyApp
import com.bridador.collection.R
import com.bridador.collection.activity.MainActivity
import com.bridador.collection.manager.InteractionLoaderManager
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.waitUntil
import com.bridador.sdk.a.ads.cache.CacheManager
import com.bridador.sdk.a.ads.interaction.cache.InteractionCacheManager
import com.bridador.sdk.core.appconfig.ConfigManager
import com.blankj.utilcode.util.Utils
import com.ubestkid.google.billing.BillingSdk
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Waits for this run's first online config answer, then overrides keys where ConfigManager keeps them. */
fun onlineConfig(vararg values: Pair<String, String>) {
    waitUntil { eventLines("ReqTime").isNotEmpty() }
    configPrefs().edit().apply { values.forEach { putString(it.first, it.second) } }.commit()
}

fun configPrefs() = field(ConfigManager.getInstance(RuntimeEnvironment.getApplication()), "sp") as SharedPreferences


/** Messages sent to the Unity stand-in, as "obj.method(json)". */
fun unityCalls() = ShadowLog.getLogsForTag("Unity").map { it.msg }

/** The test-only paid state: the purchased ids the billing stand-in keeps locally. */
fun setPaid(paid: Boolean) {
    val manager = RemoveAdManager.getInstance()
    BillingSdk.getBillingService().updatePidSuccessByLocal(if (paid) listOf("com.bridador.collection.sub.vip") else emptyList())
    setField(manager, "removeAd", false)
}

/**
 * Clears what the app and its libraries keep for the process, so a test starts like a fresh launch:
 * ad caches and loaders, the paid state, game flags, utilcode's app.
 */
fun resetAds() {
    Utils.init(RuntimeEnvironment.getApplication())
    setPaid(false)
    InteractionLoaderManager.getInstance().destroy()
    setField(InteractionLoaderManager.getInstance(), "interactionLoader", null)
    setField(CacheManager::class.java, "instance", null)
    setField(InteractionCacheManager::class.java, "interactionCacheManager", null)
    setField(InteractionCacheManager::class.java, "interaction2CacheManager", null)
    MainActivity.playVideoOrGame = false
    MyApp.isPlayShow = false
}

/** After a test: also drops the online config it changed; the next run starts without one, as a fresh install does. */
fun resetAdsAndConfig() {
    resetAds()
    configPrefs().edit().clear().commit()
}

fun field(target: Any, name: String): Any? =
    target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)

fun setField(target: Any, name: String, value: Any?) {
    val type = target as? Class<*> ?: target.javaClass
    type.getDeclaredField(name).apply { isAccessible = true }.set(if (target is Class<*>) null else target, value)
}

fun launch(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The next activity the app started, launched as Android would. */
fun next(): Activity {
    var intent: Intent? = null
    await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
    return launch(intent!!)
}

/** Home screen with its feed from the server. */
fun homeController(): ActivityController<MainActivity> {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val list = controller.get().findViewById<RecyclerView>(R.id.video_recycler)
    await { (list.adapter?.itemCount ?: 0) > 1 }
    return controller
}

fun home(): MainActivity = homeController().get()

/** Activities the app started since the last call. */
fun started(): List<Intent> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

/** waitUntil that also lets the main looper's clock run, for delayed work (ad fills, timers). */
fun await(done: () -> Boolean) = waitUntil { idle(50); done() }

fun <T : View> views(root: View, type: Class<T>): List<T> =
    (if (type.isInstance(root)) listOf(type.cast(root)) else emptyList()) +
        ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList())

fun text(activity: Activity, text: String): TextView? =
    views(activity.window.decorView, TextView::class.java).firstOrNull { it.text.toString() == text && it.isShown }

/** Scrolls the lists until an item labelled [label] shows. */
fun find(activity: Activity, label: String): TextView {
    idle(100)
    repeat(2) {
        for (list in views(activity.window.decorView, RecyclerView::class.java)) {
            for (i in 0 until (list.adapter?.itemCount ?: 0)) {
                if (text(activity, label) != null) break
                list.scrollToPosition(i)
                idle(50)
            }
        }
    }
    return text(activity, label) ?: error("no \"$label\" shown")
}

/** Taps the item labelled [label] as a finger would (its clickable ancestor), past the double-tap guard. */
fun tap(activity: Activity, label: String) {
    Thread.sleep(510)
    var view: View? = find(activity, label)
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    view!!.performClick()
}

/** The interstitial stand-in's screen over [activity], if one is shown. */
fun interstitial(activity: Activity) = text(activity, "Close")
