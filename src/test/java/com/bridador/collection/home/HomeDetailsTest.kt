/*
 * Robolectric tests that open HomeDetailsActivity from the "more" arrow on home rows and check how
 * the details list groups a section's items, and how the screen behaves offline. `more` taps the
 * main screen's rows and collects the intents they produce, and `rows` reads back each details
 * row's view type and card titles. Each test starts details screens from those intents through the
 * shared `screens`, which `tearDown` closes after every test.
 */
package com.bridador.collection.home

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.activity.HomeDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class HomeDetailsTest {
    /**
     * JUnit builds a new class instance for each test, so each test gets its own Screens and
     * closes it in tearDown.
     */
    private val screens = Screens()

    @After
    fun tearDown() = screens.close()

    /** Taps "more" on home rows [pos] and returns the details screens they ask for. */
    private fun more(vararg pos: Int): List<Intent> {
        val list = homeList(screens.main())
        // The three home sections must be there before any tap, because rows are looked up by
        // position.
        loaded(list, 3)
        return pos.map {
            row(list, it).findViewById<View>(R.id.iv_right).performClick()
            // The `!!` fails the test if a tap started no details screen. Intents come back in the
            // order of `pos`, so `more(2, 0)` yields Stories first, then Sing Along.
            next(HomeDetailsActivity::class.java)!!
        }
    }

    /** Per row of the details list: its layout type and the card titles it shows. */
    private fun rows(details: HomeDetailsActivity): List<Pair<Int, List<String>>> {
        val list = details.findViewById<RecyclerView>(R.id.video_recycler)
        val adapter = list.adapter!!
        // The last adapter item is left out of the comparison, so only the data rows are compared.
        return (0 until adapter.itemCount - 1).map { adapter.getItemViewType(it) to cards(row(list, it)) }
    }

    @Test
    fun moreOpensDetailsWithAllItemsGrouped() {
        // Position 0 is the Sing Along row on home.
        val details = screens.start<HomeDetailsActivity>(more(0)[0])
        assertEquals("Sing Along", details.findViewById<TextView>(R.id.tv_title).text.toString())
        // all 7 items, not the 5 shown on home; the last SMALL_HOR has no partner
        assertEquals(
            listOf(
                2 to listOf("Animal Songs"), 3 to listOf("Animal 2", "Animal 5"),
                4 to listOf("Number Songs", "Number 4"), 2 to listOf("Bedtime Stories")
            ), rows(details)
        )
    }

    @Test
    fun groupingDropsLoneItemsAndOfflineShowsReload() {
        // Destructuring follows the order of `more(2, 0)`: the Stories intent first, then Sing
        // Along.
        val (storiesIntent, singIntent) = more(2, 0)
        val stories = screens.start<HomeDetailsActivity>(storiesIntent)
        assertEquals("Stories", stories.findViewById<TextView>(R.id.tv_title).text.toString())
        // Stories is grouped with view types 2, 4, 2. Type 4 carries two cards and type 2 carries
        // one.
        assertEquals(
            listOf(2 to listOf("Animal Songs"), 4 to listOf("Story 3", "Story 4"), 2 to listOf("Sound Pad")),
            rows(stories)
        )

        val cm = app().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        val offline = screens.start<HomeDetailsActivity>(singIntent)
        val reload = offline.findViewById<View>(R.id.data_reload)
        assertEquals(View.VISIBLE, reload.visibility)
        // An adapter that was never set counts as zero items.
        assertEquals(0, offline.findViewById<RecyclerView>(R.id.video_recycler).adapter?.itemCount ?: 0)
        reload.performClick()
        // A reload tap while still offline only toasts, and the reload view stays visible.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, reload.visibility)

        shadowOf(cm).setActiveNetworkInfo(network)
        // After the network is restored, the same activity loads Sing Along into its four grouped
        // rows.
        reload.performClick()
        assertEquals("Sing Along", offline.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(4, rows(offline).size)
    }
}
