package com.bridador.collection.screen

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.util.DisplayMetrics
import kotlin.math.max
import kotlin.math.min

/**
 * Screen adaptation by density: match() rewrites an activity's display density so that a design
 * size in dp spans one side of the screen; cancelMatch() restores the system values kept by setup().
 */
object ScreenAdapter {
    private var systemDensity = 0f
    private var systemScaledDensity = 0f
    private var systemDensityDpi = 0

    @JvmStatic
    fun setup(application: Application) {
        val metrics = application.resources.displayMetrics
        systemDensity = metrics.density
        systemScaledDensity = metrics.scaledDensity
        systemDensityDpi = metrics.densityDpi
        application.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                // A new font size changes the scaled density; matched screens keep the user's font scale.
                systemScaledDensity = systemDensity * newConfig.fontScale
            }

            override fun onLowMemory() {}
        })
    }

    /**
     * base 0: designSize dp span the width of the screen held upright (its shorter side), 1: its
     * height (the longer side), so a 375 x 667 design gives the same density in either orientation.
     * unit 0 = dp (the only unit used).
     */
    @JvmStatic
    fun match(activity: Activity, designSize: Float, base: Int, @Suppress("UNUSED_PARAMETER") unit: Int) {
        val metrics = activity.resources.displayMetrics
        val (w, h) = metrics.widthPixels to metrics.heightPixels
        val side = if (base == 0) min(w, h) else max(w, h)
        val density = side / designSize
        metrics.density = density
        metrics.scaledDensity = density * (systemScaledDensity / systemDensity)
        metrics.densityDpi = (density * DisplayMetrics.DENSITY_DEFAULT).toInt()
    }

    @JvmStatic
    fun cancelMatch(activity: Activity) {
        val metrics = activity.resources.displayMetrics
        metrics.density = systemDensity
        metrics.scaledDensity = systemScaledDensity
        metrics.densityDpi = systemDensityDpi
    }
}
