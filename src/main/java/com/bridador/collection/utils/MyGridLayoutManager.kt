package com.bridador.collection.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that never scrolls by itself: it sits in a row of an outer horizontal list, which takes
 * the swipes (like the fixed inner rows of VideoHomeListNewAdapter).
 */
class MyGridLayoutManager(
    context: Context,
    spanCount: Int,
    orientation: Int,
    reverseLayout: Boolean
) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun canScrollHorizontally(): Boolean = false

    override fun canScrollVertically(): Boolean = false
}
