/*
 * Plays videos through VideoPlayActivity, opened the way the subcategory list opens it, so the
 * intent carries the list's beans and the tapped index; player also keeps the beans. Playback runs
 * on ShadowMediaPlayer. wasSet checks the recorded sources to tell which URL or file was loaded,
 * and played picks a bean's VideoPlay events from the log. Tests move time by idling the main
 * looper, often just past the 10 s length to reach a video's end. They cover pause and seek,
 * repeat and list modes, locked items, the lock overlay, the error dialog and playing downloaded
 * files.
 */
package com.bridador.collection.video

import com.bridador.collection.eventLines
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.activity.SubscribeActivity
import com.bridador.collection.activity.VideoPlayActivity
import com.bridador.collection.adapter.SecListAdapter
import com.bridador.collection.bean.VideoBean
import com.bridador.collection.manager.DownloadManager
import com.bridador.collection.waitUntil
import com.bridador.sdk.a.videoview.BTVideoView
import com.bridador.sdk.core.appconfig.ConfigManager
import com.bridador.sdk.core.util.sp.SPUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class VideoPlayTest {
    private val sources = mutableListOf<DataSource>()
    /**
     * Set by player from the intent; reading it before player has run throws.
     */
    private lateinit var beans: List<VideoBean>

    @Before
    fun setUp() {
        // Every data source is a 10 s video unless a test makes it fail; the sources the player sets are kept.
        ShadowMediaPlayer.setMediaInfoProvider { sources += it; ShadowMediaPlayer.MediaInfo(10_000, 10) }
        // MyApp's online config has arrived; ads are then switched off (adSwitch 0) so playback starts at once.
        waitUntil { eventLines("ReqTime").isNotEmpty() }
        adSwitch("0")
    }

    @After
    fun tearDown() = adSwitch("1")

    private fun adSwitch(v: String) {
        // Reads a private ConfigManager field by reflection, so renaming that field breaks setUp.
        // commit writes synchronously, before the test goes on.
        val sp = ConfigManager::class.java.getDeclaredField("sp").apply { isAccessible = true }
            .get(ConfigManager.getInstance(RuntimeEnvironment.getApplication())) as SharedPreferences
        sp.edit().putString("adSwitch", v).commit()
    }

    /** The player as the subcategory list starts it for the item at [pos]. */
    @Suppress("UNCHECKED_CAST")
    private fun player(subcateId: Int, pos: Int): VideoPlayActivity {
        val list = openSecList(subcateId)
        list.findViewById<RecyclerView>(R.id.video_list_recycler).tap(pos, slow = true)
        val intent = shadowOf(list).nextStartedActivity
        beans = intent.getSerializableExtra("video_key_data") as List<VideoBean>
        return start(intent)
    }

    private fun VideoPlayActivity.video() = findViewById<BTVideoView>(R.id.videoview)
    private fun VideoPlayActivity.title() = findViewById<TextView>(R.id.video_title).text.toString()
    private fun VideoPlayActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun VideoPlayActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    /**
     * Each round idles 20 ms, then needs both the expected title and active playback.
     */
    private fun VideoPlayActivity.playing(title: String) = waitUntil { idle(20); title() == title && video().isPlaying }
    /**
     * Scrolls first because a row that is not laid out has no holder, which the !! would turn into
     * a failure.
     */
    private fun VideoPlayActivity.row(pos: Int) = findViewById<RecyclerView>(R.id.video_list).apply { scrollToPosition(pos); idle() }
        .findViewHolderForAdapterPosition(pos)!!.itemView
    private fun VideoPlayActivity.pick(pos: Int) = row(pos).performClick().also { idle() }
    private fun wasSet(path: String?) = DataSource.toDataSource(path) in sources
    private fun VideoPlayActivity.bg(id: Int) = shadowOf(findViewById<View>(id).background).createdFromResId
    /**
     * The comma or brace after the vid stops a prefix match: for vid 1103 it finds bvid=vid1103,
     * but not bvid=vid11030.
     */
    private fun played(bean: VideoBean) = eventLines("VideoPlay").filter { Regex("bvid=vid${bean.vid}[,}]").containsMatchIn(it) }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test
    fun playsFromIndexPausesSeeksAndMovesOn() {
        assertTrue(start<VideoPlayActivity>(Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity::class.java)).isFinishing)
        val p = player(11, 1)
        p.playing("Animal 2")
        assertEquals(View.VISIBLE, p.row(1).findViewById<View>(R.id.item_video_select_img).visibility)
        assertTrue(wasSet(beans[1].url))

        p.click(R.id.video_pause)
        assertFalse(p.video().isPlaying)
        // The button shows the action it would take: video_play art while paused, video_pause
        // while playing.
        assertEquals(R.mipmap.video_play, p.bg(R.id.video_pause))
        p.click(R.id.video_pause)
        assertTrue(p.video().isPlaying)
        assertEquals(R.mipmap.video_pause, p.bg(R.id.video_pause))

        val bar = p.findViewById<SeekBar>(R.id.video_seekbar)
        bar.progress = 60
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        idle(10)
        // Progress 60 must land between 6000 and 6500 ms of the 10 s video after 10 ms of looper
        // time.
        assertTrue(p.video().currentDuration in 6000..6500)

        // At the end (list mode) the next item plays.
        idle(4100)
        p.playing("Animal 3")
        assertTrue(eventLines("VideoEnd").any { "bvid=vid1103" in it })
        assertTrue(wasSet(beans[2].url))
    }

    @Test
    fun completionRepeatsInRepeatModeAndWrapsInListMode() {
        // Index 4 is the last of subcategory 13's five items.
        val p = player(13, 4)
        p.playing("Bedtime 5")
        p.click(R.id.video_repeat)
        assertEquals(R.mipmap.video_play_repeat, p.bg(R.id.video_repeat))
        idle(10_100)
        p.playing("Bedtime 5")
        // Two VideoPlay events for the same bean show that it played again.
        assertEquals(2, played(beans[4]).size)

        p.click(R.id.video_repeat)
        assertEquals(R.mipmap.video_play_list, p.bg(R.id.video_repeat))
        idle(10_100)
        // Back in list mode, the end of the last item wraps to index 0.
        p.playing("Bedtime 1")
    }

    @Test
    fun lockedItemsShowProductDetailAndPickingPlaysFreeOnes() {
        val p = player(12, 1)
        p.playing("Number 2")
        // Picking the row that is already playing does not start it again: its VideoPlay count is
        // still 1 later on.
        p.pick(1)

        p.pick(2)
        assertTrue(p.shown(R.id.video_product_detail))
        assertFalse(p.video().isPlaying)
        assertEquals(listOf(false, false), listOf(p.shown(R.id.video_title), p.shown(R.id.video_pay)))
        // The locked item's detail replaces the title and pay views, and its URL is never handed
        // to the player.
        assertFalse(wasSet(beans[2].url))
        p.click(R.id.buy)
        assertEquals(SubscribeActivity::class.java.name, shadowOf(p).nextStartedActivity.component!!.className)

        p.pick(3)
        p.playing("Number 4")
        assertFalse(p.shown(R.id.video_product_detail))
        assertEquals(1, played(beans[1]).size)
        // A free item's end moves on to a locked one: its detail again, nothing loaded.
        idle(10_100)
        waitUntil { idle(20); p.shown(R.id.video_product_detail) }
        assertFalse(wasSet(beans[4].url))
    }

    @Test
    fun lockHidesControlsUntilUnlockIsHeldTwoSeconds() {
        val p = player(13, 0)
        p.playing("Bedtime 1")
        val unlock = p.findViewById<View>(R.id.video_unlock)
        // Events go straight to the unlock view with a fixed time and position; only the action
        // changes.
        fun touch(action: Int) = unlock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
        p.click(R.id.video_lock)
        idle(1000)
        // A second after locking, the lock button and bottom bar are hidden and only unlock shows.
        assertEquals(listOf(false, false, true), listOf(p.shown(R.id.video_lock), p.shown(R.id.bottom), p.shown(R.id.video_unlock)))
        idle(3000)
        assertFalse(p.shown(R.id.video_unlock))

        p.click(R.id.video_parent_view)
        // A tap on the video brings back unlock but not the controls.
        assertEquals(listOf(false, true), listOf(p.shown(R.id.bottom), p.shown(R.id.video_unlock)))
        touch(MotionEvent.ACTION_DOWN)
        idle(1000)
        touch(MotionEvent.ACTION_UP)
        idle(1500)
        // A 1 s hold does not unlock: after release the lock button stays hidden.
        assertFalse(p.shown(R.id.video_lock))

        touch(MotionEvent.ACTION_DOWN)
        idle(2100)
        // A 2.1 s hold unlocks: the controls return and unlock hides.
        assertEquals(listOf(true, true, false), listOf(p.shown(R.id.video_lock), p.shown(R.id.bottom), p.shown(R.id.video_unlock)))
    }

    @Test
    fun failedVideoShowsErrorDialogAndTryAgainReplays() {
        val list = openSecList(13)
        val url = (list.findViewById<RecyclerView>(R.id.video_list_recycler).adapter as SecListAdapter).data[0].url
        // The failure is keyed by the first item's data source and is registered before player
        // opens the list again.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), IOException("no route"))
        val p = player(13, 0)
        waitUntil { dialog()?.isShowing == true }
        val d = dialog()!!
        assertEquals(p.getString(R.string.video_play_error_suggest), d.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(1, eventLines("PlayError").size)

        ShadowMediaPlayer.resetStaticState()
        // resetStaticState clears the provider as well as the exception, so a provider is set
        // again, this time without recording sources.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 10) }
        // The negative button is the one that retries playback.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        p.playing("Bedtime 1")
        assertFalse(d.isShowing)
    }

    @Test
    fun autoCacheQueuesStreamedVideosAndDownloadsPlayFromTheirFile() {
        val app = RuntimeEnvironment.getApplication()
        SPUtil.setParam(app, "video_auto_cache_key", false)
        player(13, 0).playing("Bedtime 1")
        // With auto cache off, streaming leaves the bean's download status at 0.
        assertEquals(0, DownloadManager.getInstance().getVideoDownloadStatus(beans[0]))

        SPUtil.setParam(app, "video_auto_cache_key", true)
        player(13, 1).playing("Bedtime 2")
        // With auto cache on, the single play event carries cache_video=c1 and a download follows.
        assertTrue(played(beans[1]).single().contains("cache_video=c1"))
        val bean = beans[1]
        waitUntil { DownloadManager.getInstance().getVideoDownloadStatus(bean) == 5 }
        val file = File(DownloadManager.getInstance().getFilePathForUrl(bean)!!)
        assertTrue(file.length() > 0)

        // Next time it plays from the file, even with the stream unreachable.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bean.url), IOException("offline"))
        val p = player(13, 1)
        p.playing("Bedtime 2")
        // last is used because the bean's earlier play with c1 is also in the log; this play
        // carries c0.
        assertTrue(played(bean).last().contains("cache_video=c0"))
        assertTrue(wasSet(file.path))
        assertEquals(View.VISIBLE, p.row(1).findViewById<View>(R.id.item_video_download_loaded).visibility)

        // A downloaded file that fails to play is deleted, and the error dialog shows.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.path), IOException("broken"))
        player(13, 1)
        waitUntil { dialog()?.isShowing == true }
        assertEquals(0, DownloadManager.getInstance().getVideoDownloadStatus(bean))
        // After the broken file fails, its status is back to 0 and the file is gone.
        assertFalse(file.exists())
    }
}
