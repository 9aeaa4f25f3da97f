package com.bridador.collection.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView

object PriceUtil {
    /**
     * Shows a formatted price with its main number in the big size and the rest (currency sign,
     * decimal part) in the small size: "$3.99" -> "$" small, "3" big, ".99" small. Sizes are px.
     */
    fun setPricePoint(price: String, textView: TextView, smallSize: Int, bigSize: Int) {
        val start = price.indexOfFirst { it.isDigit() }
        var end = price.indexOfLast { it.isDigit() } + 1
        // A separator followed by at most two digits marks the decimal part ("1.234,56" -> "1.234").
        val separator = price.lastIndexOfAny(charArrayOf('.', ','), end - 1)
        if (start in 0 until separator && end - separator - 1 <= 2) end = separator
        val text = SpannableString(price)
        // The big span is set last, so it wins over the small one on the number.
        text.setSpan(AbsoluteSizeSpan(smallSize), 0, price.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        if (start >= 0) {
            text.setSpan(AbsoluteSizeSpan(bigSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
    }
}
