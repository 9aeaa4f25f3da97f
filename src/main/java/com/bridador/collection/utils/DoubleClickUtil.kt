package com.bridador.collection.utils

object DoubleClickUtil {
    private const val MIN_CLICK_DELAY_TIME = 500L
    private var lastClickTime = 0L

    /**
     * True when this tap follows the last accepted one within 500 ms; the caller then drops it.
     * A dropped tap does not restart the interval.
     */
    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) return true
        lastClickTime = now
        return false
    }
}
