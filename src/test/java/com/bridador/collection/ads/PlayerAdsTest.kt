/*
 * Drives video playback as a user would: each test resets ad state, opens the home feed, taps a
 * title to start VideoPlayActivity, and then checks which ads appear over the player, using both
 * its views and the logged events. Each test calls onlineConfig before home(), because
 * onlineConfig waits for this run's first config answer before it writes any overrides. tearDown
 * also clears the config a test wrote, so the next test starts without one.
 */
package com.bridador.collection.ads

import com.bridador.collection.eventLines
import com.bridador.collection.events
import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.activity.VideoPlayActivity
import com.bridador.sdk.a.videoview.BTVideoView
import com.google.android.gms.ads.admanager.AdManagerAdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Job 7: the ads around video playback, reached from the home feed as a user would. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class PlayerAdsTest {

    @Before
    fun setUp() {
        resetAds()
        // ShadowMediaPlayer needs media info for every data source it is asked to play. Every clip
        // the test server serves, vids 1101–1110 and 1201–1208, is registered here.
        for (vid in (1101..1110) + (1201..1208)) {
            // MediaInfo(600000, 0) gives each clip a ten-minute duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${AppTestRunner.base}/media/$vid.mp4"), ShadowMediaPlayer.MediaInfo(600000, 0))
        }
    }

    @After
    fun tearDown() = resetAdsAndConfig()

    private fun open(main: Activity, label: String): VideoPlayActivity {
        tap(main, label)
        // next() waits for the intent the tap started and launches it, so the tap must come first.
        return next() as VideoPlayActivity
    }

    private fun playing(p: Activity) = p.findViewById<BTVideoView>(R.id.videoview).isPlaying

    private fun title(p: Activity) = p.findViewById<TextView>(R.id.video_title).text.toString()

    private fun adViews(p: Activity) = views(p.window.decorView, AdManagerAdView::class.java)

    private fun pick(p: Activity, index: Int) {
        idle(100)
        // The index is an adapter position in the player's own list. The !! fails the test if that
        // row is not laid out after 100 ms of idling.
        p.findViewById<RecyclerView>(R.id.video_list).findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    /** The interstitial holds back [next] until it is closed. */
    private fun closeInterstitial(p: Activity, next: String) {
        await { interstitial(p) != null }
        idle(1000)
        // After a full second with the interstitial up, the title must still not have changed to
        // the next one. This shows that the switch waits for the close.
        assertNotEquals(next, title(p))
        interstitial(p)!!.performClick()
        await { playing(p) && title(p) == next }
        assertNull(interstitial(p))
    }

    @Test
    fun interstitialBeforePlaybackThenBanner() {
        onlineConfig()
        val main = home()
        idle(500)
        val p = open(main, "Animal 2")
        await { interstitial(p) != null }
        idle(1000)
        // Playback must not begin while the interstitial covers the player.
        assertFalse(playing(p))
        closeInterstitial(p, "Animal 2")
        // A single AdManagerAdView means the banner loaded once the interstitial was closed.
        await { adViews(p).size == 1 }
        assertNotNull(text(p, "Ad"))
        // Exactly one impression is counted from the Interaction slot served from cache c1.
        assertEquals(1, eventLines("BAdImp").count { "slotId=Interaction" in it && "isCache=c1" in it })
        assertTrue(events("Ad_Impression_Revenue").any { it["value"] == "0.0" && it["precisionType"] == "UNKNOWN" })
    }

    @Test
    fun patchAndInterstitialAlternateWhenMixed() {
        onlineConfig("interactionShowMixed" to "1")
        val main = home()
        idle(500)
        val p = open(main, "Animal 2")
        closeInterstitial(p, "Animal 2")
        // With interactionShowMixed on, picking row 2 ("Animal 3") brings a patch ad. That means
        // two ad views, no interstitial and paused playback, until six seconds have passed.
        pick(p, 2)
        await { adViews(p).size == 2 }
        assertNull(interstitial(p))
        assertFalse(playing(p))
        idle(6000)
        await { playing(p) }
        assertEquals("Animal 3", title(p))
        // The next pick comes 61 seconds later, and an interstitial meets it instead of a patch.
        idle(61000)
        pick(p, 3)
        closeInterstitial(p, "Animal 4")
        assertEquals(1, eventLines("BAdImp").count { "slotId=Patch" in it })
    }

    @Test
    fun noAdsWhenRemovedOrSwitchedOff() {
        onlineConfig()
        val main = home()
        idle(500)
        setPaid(true)
        val paid = open(main, "Animal 2")
        await { playing(paid) }
        // The paid state is dropped here, so the second video checks that adSwitch 0 alone keeps
        // every ad away.
        onlineConfig("adSwitch" to "0")
        setPaid(false)
        val off = open(main, "Number 4")
        await { playing(off) }
        for (p in listOf(paid, off)) {
            idle(1000)
            assertNull(interstitial(p))
            assertTrue(adViews(p).isEmpty())
        }
        // Neither video may have logged any ad impression.
        assertTrue(eventLines("BAdImp").isEmpty())
    }
}
