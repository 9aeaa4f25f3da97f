/*
 * Tests for the main screen's home feed. The source chain is the server, then the "sp_home_data"
 * cache entry, then the bundled feed. The tests also check how each section is cut to its show
 * count and paired into cards by view type, and which cached answers are accepted. `headers` reads
 * each row's title, skipping the last adapter item. `section` builds cache JSON for the trimming
 * test.
 */
package com.bridador.collection.home

import com.bridador.collection.events
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.adapter.VideoHomeListNewAdapter
import com.bridador.collection.bean.MoreItemsBean
import com.blankj.utilcode.util.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class HomeFeedTest {
    private val screens = Screens()

    @After
    fun tearDown() = screens.close()

    private fun headers(list: RecyclerView) = (0 until list.adapter!!.itemCount - 1).map {
        row(list, it).findViewById<android.widget.TextView>(R.id.item_video_header).text.toString()
    }

    @Test
    fun feedFromServerThenCacheThenBundledAndReload() {
        // Clearing the cache forces the first load to come from the server. The cached screen
        // after `serverDown` only works because that load stored its answer.
        SPUtils.getInstance().remove("sp_home_data")
        val server = homeList(screens.main())
        loaded(server, 3)
        assertEquals(listOf("Sing Along", "Games", "Stories"), headers(server))

        // With the server down, the three sections come from the cache the first load wrote.
        serverDown()
        val cached = homeList(screens.main())
        loaded(cached, 3)
        assertEquals(listOf("Sing Along", "Games", "Stories"), headers(cached))
        assertEquals(listOf("Color Puzzle", "Shape Match", "Word Builder"), cards(row(cached, 1)))

        // With the cache cleared again and the server still down, only the bundled feed is left.
        // It has two sections and a single Games card.
        SPUtils.getInstance().remove("sp_home_data")
        val main = screens.main()
        val bundled = homeList(main)
        loaded(bundled, 2)
        assertEquals(listOf("Sing Along", "Games"), headers(bundled))
        assertEquals(listOf("Color Puzzle"), cards(row(bundled, 1)))

        // Reloading on the same main screen hides the reload view, toasts "loading ...", and grows
        // the list from 2 to 3 sections.
        serverUp()
        val reload = main.findViewById<View>(R.id.data_reload)
        reload.performClick()
        assertEquals(View.GONE, reload.visibility)
        assertEquals("loading ...", ShadowToast.getTextOfLatestToast())
        loaded(bundled, 3)
        assertEquals(listOf("Sing Along", "Games", "Stories"), headers(bundled))
    }

    @Test
    fun rowsCutToShowCountWithMoreAndPairedByViewType() {
        val list = homeList(screens.main())
        loaded(list, 3)
        val rows = (0..2).map { row(list, it) }
        // showCount 5 of 7, 3 of 3, 4 of 5; lone SMALL_HOR and the items past showCount are not shown
        assertEquals(listOf("Animal Songs", "Animal 2", "Animal 5", "Number Songs", "Number 4"), cards(rows[0]))
        assertEquals(listOf("Color Puzzle", "Shape Match", "Word Builder"), cards(rows[1]))
        assertEquals(listOf("Animal Songs", "Story 3", "Story 4"), cards(rows[2]))
        // The arrow shows only where the show count is below the item count: 5 of 7 and 4 of 5
        // show it, and 3 of 3 hides it.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.iv_right).visibility })
        val types = rows.map { r ->
            val inner = r.findViewById<RecyclerView>(R.id.item_video_recycler).adapter!!
            (0 until inner.itemCount).map { inner.getItemViewType(it) }
        }
        // Row 0 has five cards in three inner items of types 2, 3, 4, so types 3 and 4 each hold
        // two cards.
        assertEquals(listOf(listOf(2, 3, 4), listOf(2, 3), listOf(2, 4)), types)

        // a new entry at a row with nothing to group shows no cards of the entry before it
        (list.adapter as VideoHomeListNewAdapter).setList(listOf(MoreItemsBean(title = "Soon")))
        loaded(list, 1)
        assertEquals(emptyList<String>(), cards(row(list, 0)))
    }

    /**
     * `viewParams` null leaves the key out entirely, while "{}" adds it without a showCount. Each
     * section gets n BIG_VER items titled title1 to titleN.
     */
    private fun section(title: String, viewParams: String?, n: Int) = """{"title":"$title",""" +
        (viewParams?.let { "\"viewParams\":\"$it\"," } ?: "") + """"data":{"items":[""" + (1..n).joinToString(",") {
        """{"contentType":"VIDEO_SINGLE","viewType":"BIG_VER","viewParams":"{}","data":{"title":"$title$it","subcateid":11,"vid":1101,"free":1}}"""
    } + "]}}"

    @Test
    fun failedFeedUsesOnlyACacheWithResultAndTrimsByViewParams() {
        serverDown()
        // A cached answer with errorCode 0 but no result is not used, so the two-section bundled
        // feed shows.
        SPUtils.getInstance().put("sp_home_data", """{"errorCode":0}""")
        val main = screens.main()
        loaded(homeList(main), 2) // the bundled feed
        assertEquals(View.GONE, main.findViewById<View>(R.id.video_loading).visibility)
        // The c1 request events map code r-1 to state s1.
        assertEquals(mapOf("r-1" to "s1"), events("ReqTime").filter { it["reqType"] == "c1" }.associate { it["reqCode"] to it["reqState"] })

        // no viewParams: all items stay; viewParams without showCount: none stay
        SPUtils.getInstance().put("sp_home_data", """{"result":{"more_items":[${section("a", null, 3)},${section("b", "{}", 2)}]}}""")
        val list = homeList(screens.main())
        loaded(list, 2)
        // Section a keeps its three items, while section b shows no cards.
        assertEquals(listOf(listOf("a1", "a2", "a3"), emptyList()), (0..1).map { cards(row(list, it)) })
        // Section b still shows its arrow even with no cards.
        assertEquals(View.VISIBLE, row(list, 1).findViewById<View>(R.id.iv_right).visibility)
    }
}
