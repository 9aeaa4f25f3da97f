package com.bridador.collection.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

object Utils {
    /**
     * Height of the design screen in dp; card sizes are given for it.
     */
    private const val DESIGN_SHORT_SIDE = 375

    /**
     * Soft placeholder colours shown while a cover loads.
     */
    private val PLACEHOLDER_COLORS = intArrayOf(
        0xFFFFD6A5.toInt(), 0xFFFDFFB6.toInt(), 0xFFCAFFBF.toInt(),
        0xFF9BF6FF.toInt(), 0xFFA0C4FF.toInt(), 0xFFBDB2FF.toInt(), 0xFFFFC6FF.toInt()
    )

    /**
     * Country code of the device's locale, e.g. "US"; the context's configuration is used when
     * given.
     */
    fun getCountry(context: Context?): String {
        val locales = context?.resources?.configuration?.locales
        val locale = if (locales != null && !locales.isEmpty) locales[0] else Locale.getDefault()
        return locale.country
    }

    /**
     * Bucket label of a duration in ms, the same buckets as the SDK's events ("s0-300", ...).
     */
    fun getTimeDiff(timeDiff: Long): String = AnalyticsCommonUtils.getTimeDiff(timeDiff)

    /**
     * The device's time zone as its UTC offset, in a form FCM accepts as a topic name:
     * "GMT8", "GMT-5", "GMT5_30".
     */
    fun getTZShiqu(): String {
        val minutes = TimeZone.getDefault().rawOffset / 60000
        val rest = abs(minutes % 60)
        return "GMT" + minutes / 60 + if (rest != 0) "_$rest" else ""
    }

    /**
     * True when both times fall on the same calendar day in the device's time zone.
     */
    fun isSameDate(time1: Long, time2: Long): Boolean {
        val format = SimpleDateFormat("yyyyMMdd", Locale.US)
        return format.format(time1) == format.format(time2)
    }

    /**
     * Analytics id of a game category, e.g. "101" -> "game101".
     */
    fun getGameId(cateId: String?): String = "game" + cateId.orEmpty()

    /**
     * Sizes a view from the screen's short side (base, px): designH x designW dp of a design screen
     * whose short side is 375 dp, so the proportions hold on every screen.
     */
    fun setViewLayoutParams(view: View, base: Int, designH: Int, designW: Int) {
        val params = view.layoutParams
        params.height = base * designH / DESIGN_SHORT_SIDE
        params.width = base * designW / DESIGN_SHORT_SIDE
        view.layoutParams = params
    }

    fun getRandomColorDrawable(): Drawable = ColorDrawable(PLACEHOLDER_COLORS.random())
}
