/*
 * Launches the app from its launch intent under Robolectric and follows the splash to the activity
 * it starts. It then waits for the video list to fill and saves a screenshot of both screens.
 */
package com.bridador.collection

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The README's start command: Android's way in (MyApp from the manifest, then the launcher
 * activity), pointed at stubs/server, with a screenshot of each screen it reaches.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = start(launch)
        println("splash: " + screenshot(splash, "splash").absolutePath)
        // The main looper runs 2100 ms of simulated time here, so whatever the splash posts within
        // that window runs before its next started activity is read.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        val main = start(shadowOf(splash).nextStartedActivity)
        val list = main.findViewById<RecyclerView>(R.id.video_recycler)
        // The list fills from an HTTP answer on another thread, so waitUntil keeps pumping the
        // looper until it holds more than one item.
        waitUntil { (list.adapter?.itemCount ?: 0) > 1 }
        println("home: " + screenshot(main, "home").absolutePath)
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup drives the activity through create, start and resume, so its views exist and are
        // laid out before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
