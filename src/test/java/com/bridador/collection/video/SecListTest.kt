/*
 * Exercises the subcategory list against the data host given by the bridador.data_host property.
 * It covers the first page of 20, load more up to the 26 items of subcategory 11, the end footer,
 * and the intents that row taps start. It also covers the reload and retry paths. Failures come
 * from pointing Config.DATA_HOST at port 1 on 127.0.0.1. hostBack restores the property after each
 * test, and mid-test so the next request can succeed.
 */
package com.bridador.collection.video

import com.bridador.collection.eventLines
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.activity.SecListActivity
import com.bridador.collection.activity.SubscribeActivity
import com.bridador.collection.activity.VideoPlayActivity
import com.bridador.collection.adapter.SecListAdapter
import com.bridador.collection.bean.VideoBean
import com.bridador.collection.waitUntil
import com.bridador.sdk.core.appconfig.Config
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RConfig

@RunWith(AppTestRunner::class)
@RConfig(qualifiers = "w800dp-h400dp-land")
class SecListTest {

    @After
    fun hostBack() {
        Config.DATA_HOST = System.getProperty("bridador.data_host")
    }

    private fun SecListActivity.grid() = findViewById<RecyclerView>(R.id.video_list_recycler)
    private fun SecListActivity.items() = (grid().adapter as SecListAdapter).data.map { it.title }
    private fun SecListActivity.shown(id: Int) = findViewById<View>(id)?.visibility == View.VISIBLE

    private fun SecListActivity.scrollToEnd() {
        // Bringing the last adapter row into view is what makes the list ask for the next page.
        grid().scrollToPosition(grid().adapter!!.itemCount - 1)
        idle()
    }

    @Test
    fun firstPageLoadMoreToTheEndAndTaps() {
        val a = openSecList(11)
        assertEquals((1..20).map { "Animal $it" }, a.items())
        val lock = { pos: Int -> a.grid().findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.iv_lock).visibility }
        // Row 0 has no lock and row 4 shows one; tapping row 4 later opens the subscribe screen
        // instead of the player.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(lock(0), lock(4)))

        a.grid().tap(2, slow = true)
        val play = shadowOf(a).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, play.component!!.className)
        assertEquals(2, play.getIntExtra("video_key_index", -1))
        assertEquals("Animal 3", (play.getSerializableExtra("video_key_data") as List<*>).map { (it as VideoBean).title }[2])

        a.grid().tap(4, slow = true)
        assertEquals(SubscribeActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        a.scrollToEnd()
        // The second page adds six, taking subcategory 11 from 20 items to 26.
        waitUntil { a.items().size == 26 }
        a.scrollToEnd()
        // The second scroll shows the end footer once nothing remains to load.
        assertEquals(true, a.shown(R.id.sec_load_more_end))
        assertEquals((1..26).map { "Animal $it" }, a.items())
        // A row of the second page indexes the grown list that goes to the player.
        a.grid().tap(21, slow = true)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(21, next.getIntExtra("video_key_index", -1))
        val list = (next.getSerializableExtra("video_key_data") as List<*>).map { it as VideoBean }
        assertEquals(26, list.size)
        // Only the URL path is compared, since the host part comes from whichever data host is in
        // use.
        assertEquals("Animal 22" to "/media/1122.mp4", list[21].title to java.net.URI(list[21].url).path)
    }

    @Test
    fun wholeSubcategoryOnFirstPageEndsLoadMoreAtOnce() {
        val a = openSecList(13)
        a.scrollToEnd()
        assertEquals((1..5).map { "Bedtime $it" }, a.items())
        // All five items arrive with the first page, so the end footer shows at once and the
        // loading footer does not.
        assertEquals(true to false, a.shown(R.id.sec_load_more_end) to a.shown(R.id.sec_load_more_loading))
    }

    @Test
    fun failedFirstPageShowsReloadWhichLoadsAgain() {
        Config.DATA_HOST = "http://127.0.0.1:1/api"
        val down = openSecList(11)
        assertEquals(true, down.shown(R.id.sec_data_reload))
        // A failed first page leaves the grid without an adapter.
        assertNull(down.grid().adapter)
        assertEquals(true, eventLines("ReqTime").any { "reqCode=r-1" in it && "reqState=s1" in it })

        hostBack()
        down.findViewById<View>(R.id.sec_data_reload).performClick()
        waitUntil { down.grid().adapter != null }
        assertEquals(20, down.items().size)
        // Reload fetches the first page again and hides the reload view.
        assertEquals(false, down.shown(R.id.sec_data_reload))

        // The server's error answer for an unknown subcategory (errorCode 1, no result) fails the same way.
        val unknown = openSecList(99)
        assertEquals(true, unknown.shown(R.id.sec_data_reload))
        assertNull(unknown.grid().adapter)
    }

    @Test
    fun failedLoadMoreOffersRetry() {
        val a = openSecList(11)
        // The host is broken only after the first page has loaded, so just the load-more request
        // fails.
        Config.DATA_HOST = "http://127.0.0.1:1/api"
        a.scrollToEnd()
        // idle inside the wait lets the main looper deliver the failed result.
        waitUntil { idle(); a.shown(R.id.sec_load_more_fail) }
        assertEquals(20, a.items().size)

        hostBack()
        // The last row is now the fail footer; tapping it retries the page.
        a.grid().tap(a.grid().adapter!!.itemCount - 1)
        waitUntil { a.items().size == 26 }
        a.scrollToEnd()
        assertEquals(true, a.shown(R.id.sec_load_more_end))
    }
}
