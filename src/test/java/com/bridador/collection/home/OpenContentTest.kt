/*
 * Tests what tapping a content card does on the home row and on the details screen. Each tap opens
 * one of three screens: SecListActivity for a subcategory, VideoPlayActivity with the
 * subcategory's vids and a start index, or SubscribeActivity for locked content. The tests also
 * send hand-built items through the event-bus codes "home_item_play_or" and
 * "home_item_play_or_details" and expect the toast "Load error" when a video request fails or an
 * item has no usable id. `open` must run first, because `main` and `details` are lateinit and only
 * it sets them.
 */
package com.bridador.collection.home

import com.bridador.collection.events
import android.app.Activity
import android.content.Intent
import android.view.View
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.activity.HomeDetailsActivity
import com.bridador.collection.activity.SecListActivity
import com.bridador.collection.activity.SubscribeActivity
import com.bridador.collection.activity.VideoPlayActivity
import com.bridador.collection.bean.MoreItemsBean
import com.bridador.collection.utils.eventBus.EventBusUtil
import com.bridador.collection.utils.eventBus.EventT
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class OpenContentTest {
    private val screens = Screens()

    @After
    fun tearDown() = screens.close()

    /**
     * Subcategory 11's expected playlist, 26 vids.
     */
    private val animals = (1101..1126).toList()

    private lateinit var main: Activity
    private lateinit var details: HomeDetailsActivity

    /** Home's first row; [details] shows that section. */
    private fun open(): View {
        // The list must be loaded before the first row's arrow is tapped.
        main = screens.main()
        val list = homeList(main)
        loaded(list, 3)
        val home = row(list, 0)
        home.findViewById<View>(R.id.iv_right).performClick()
        details = screens.start(next(HomeDetailsActivity::class.java)!!)
        return home
    }

    /**
     * Reads from `details`, so it is only valid after `open()`.
     */
    private fun detailsRow(pos: Int) = row(details.findViewById(R.id.video_recycler), pos)

    /**
     * The index is the tapped vid's position in the playlist: 1102 is at index 1 in 1101..1126.
     * Card taps pass the source "s1".
     */
    private fun play(player: Intent, vids: List<Int>, index: Int) {
        assertEquals(vids, vids(player))
        assertEquals(index, player.getIntExtra("video_key_index", -1))
        assertEquals("s1", player.getStringExtra("video_source"))
    }

    /**
     * The data has a vid and `free` but no subcateid. The test expects such an item to toast "Load
     * error" and open no player.
     */
    private fun zeroId(type: String) = Gson().fromJson(
        """{"contentType":"$type","viewParams":"{\"targetType\":1}","data":{"vid":1102,"free":1}}""",
        MoreItemsBean::class.java
    )

    @Test
    fun homeAndDetailsOpenListPlayerOrSubscribe() {
        val home = open()
        tap(card(home, "Animal Songs")) // VIDEO, targetType 0
        assertEquals(11, waitFor(SecListActivity::class.java).getIntExtra("subcateId", 0))
        tap(card(home, "Animal 2")) // VIDEO_SINGLE vid 1102
        play(waitFor(VideoPlayActivity::class.java), animals, 1)
        tap(card(home, "Number Songs")) // VIDEO, targetType 1, subcategory 12 starts locked
        waitFor(SubscribeActivity::class.java)
        tap(card(home, "Animal 5")) // VIDEO_SINGLE, free 0
        waitFor(SubscribeActivity::class.java)

        // Details rows 0 to 3 hold the Sing Along groups: Animal Songs, Animal 2 and Animal 5,
        // Number Songs, and Bedtime Stories.
        val rows = (0..3).map { detailsRow(it) }
        tap(card(rows[3], "Bedtime Stories")) // VIDEO, targetType 1
        // Bedtime Stories plays subcategory 13's vids 1301..1305 from index 0.
        play(waitFor(VideoPlayActivity::class.java), (1301..1305).toList(), 0)
        tap(card(rows[1], "Animal 2"))
        play(waitFor(VideoPlayActivity::class.java), animals, 1)
        tap(card(rows[1], "Animal 5"))
        waitFor(SubscribeActivity::class.java)
        tap(card(rows[0], "Animal Songs"))
        assertEquals(11, waitFor(SecListActivity::class.java).getIntExtra("subcateId", 0))
        // Each of the three players opened logs one GotoMovie event: Animal 2 on home, then
        // Bedtime Stories and Animal 2 on details.
        assertEquals(listOf("sub11", "sub13", "sub11"), events("GotoMovie").map { it["subcateId"] })

        EventBusUtil.sendEvent(EventT("home_item_play_or", zeroId("VIDEO_SINGLE")))
        assertEquals("Load error", ShadowToast.getTextOfLatestToast())
        // The reset stops the second check from passing on the first toast.
        ShadowToast.reset()
        EventBusUtil.sendEvent(EventT("home_item_play_or_details", zeroId("VIDEO")))
        assertEquals("Load error", ShadowToast.getTextOfLatestToast())
        assertNull(next(VideoPlayActivity::class.java))
    }

    @Test
    fun failedVideoRequestSaysLoadError() {
        val home = open()
        // The server goes down only after both lists have loaded, so just the per-tap video
        // requests fail.
        serverDown()
        tap(card(home, "Animal 2"))
        waitUntilToast()
        tap(card(detailsRow(3), "Bedtime Stories"))
        waitUntilToast()
        assertNull(next(VideoPlayActivity::class.java))
        // Each failed tap logs one c2 request with code r-1.
        assertEquals(2, events("ReqTime").count { it["reqCode"] == "r-1" && it["reqType"] == "c2" })
        // The loading indicator is hidden again on both screens after the failures.
        assertEquals(listOf(View.GONE, View.GONE), listOf(main, details).map { it.findViewById<View>(R.id.video_loading).visibility })
    }

    private fun waitUntilToast() {
        // Waits for the toast, then resets it so the next wait needs a fresh toast.
        com.bridador.collection.waitUntil { ShadowToast.getTextOfLatestToast() == "Load error" }
        ShadowToast.reset()
    }

    @Test
    fun videoWithoutViewParamsOpensListAndEmptyAnswerOpensEmptyPlayer() {
        open()
        // `params` is pasted raw into the JSON, so it must be empty or end with a comma.
        fun video(params: String, sub: Int) = Gson().fromJson(
            """{"contentType":"VIDEO",$params"data":{"subcateid":$sub,"vid":1,"free":1}}""", MoreItemsBean::class.java
        )
        // Both event codes must behave the same.
        for (code in listOf("home_item_play_or", "home_item_play_or_details")) {
            // Without viewParams, a VIDEO item opens the subcategory list.
            EventBusUtil.sendEvent(EventT(code, video("", 11)))
            assertEquals(11, waitFor(SecListActivity::class.java).getIntExtra("subcateId", 0))
            // With targetType 1 and subcategory 14, a player still opens, but with no vids.
            EventBusUtil.sendEvent(EventT(code, video(""""viewParams":"{\"targetType\":1}",""", 14)))
            assertEquals(emptyList<Int>(), vids(waitFor(VideoPlayActivity::class.java)))
        }
    }
}
