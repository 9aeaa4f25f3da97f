/*
 * Drives the downloads screen in an 800x400 dp landscape setup. download queues HTTP downloads
 * through the DownloadManager singleton, with one bad URL ahead of the list's beans, and blocks
 * until their statuses settle. Each test then opens DownloadActivity and works its grid by tapping
 * rows and the delete button. It checks the adapter titles, the intent sent to the player, the
 * download statuses and the files on disk.
 */
package com.bridador.collection.video

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.bridador.collection.AppTestRunner
import com.bridador.collection.R
import com.bridador.collection.activity.DownloadActivity
import com.bridador.collection.activity.VideoPlayActivity
import com.bridador.collection.adapter.DownloadAdapter
import com.bridador.collection.adapter.SecListAdapter
import com.bridador.collection.bean.VideoBean
import com.bridador.collection.manager.DownloadManager
import com.bridador.collection.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class DownloadsTest {
    /**
     * A getter, so every use calls DownloadManager.getInstance() again rather than holding one
     * instance.
     */
    private val dm get() = DownloadManager.getInstance()

    /** Downloads the first [n] videos of subcategory 13 over HTTP, after one whose file the server lacks. */
    private fun download(n: Int): List<VideoBean> {
        val beans = (openSecList(13).findViewById<RecyclerView>(R.id.video_list_recycler).adapter as SecListAdapter).data.take(n)
        // Built from the first bean's URL with 1301 replaced by 1399, so it relies on that URL
        // containing 1301.
        val missing = VideoBean().apply { vid = 1399; title = "Missing"; url = beans[0].url!!.replace("1301", "1399") }
        (listOf(missing) + beans).forEach { dm.addSongVideo(it, null) }
        // waitUntil returns once the missing bean reports 4 and each real bean reports 5; the
        // delete checks later compare against 5 and 0.
        waitUntil { dm.getVideoDownloadStatus(missing) == 4 && beans.all { dm.getVideoDownloadStatus(it) == 5 } }
        return beans
    }

    private fun screen() = start<DownloadActivity>(Intent(RuntimeEnvironment.getApplication(), DownloadActivity::class.java))
    private fun DownloadActivity.grid() = findViewById<RecyclerView>(R.id.download_recycler)
    private fun DownloadActivity.titles() = (grid().adapter as DownloadAdapter).data.map { it.title }
    private fun DownloadActivity.delete() = findViewById<View>(R.id.download_delete).performClick().also { idle() }
    private fun file(bean: VideoBean) = File(dm.getFilePathForUrl(bean)!!)

    @Test
    fun completedDownloadsListedDeletedAndPlayed() {
        val beans = download(3)
        val a = screen()
        // Only the three downloaded titles appear; the missing bean has no entry.
        assertEquals(listOf("Bedtime 1", "Bedtime 2", "Bedtime 3"), a.titles())

        a.grid().tap(1, R.id.item_download_list_view)
        val play = shadowOf(a).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, play.component!!.className)
        assertEquals(1, play.getIntExtra("video_key_index", -1))
        assertEquals(a.titles(), (play.getSerializableExtra("video_key_data") as List<*>).map { (it as VideoBean).title })

        val files = beans.map { file(it) }
        // The first press enters edit mode: the button takes the delete_config art and rows show
        // their tick area.
        a.delete()
        assertEquals(R.mipmap.delete_config, shadowOf(a.findViewById<View>(R.id.download_delete).background).createdFromResId)
        val box = { pos: Int -> a.grid().findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.item_download_delete_view) }
        assertEquals(View.VISIBLE, box(0).visibility)
        // Row 0 is ticked through its CheckBox and row 2 through the view around it; both end up
        // deleted.
        a.grid().tap(0, R.id.item_download_delete)
        a.grid().tap(2, R.id.item_download_delete_view)
        a.delete()
        assertEquals(listOf("Bedtime 2"), a.titles())
        assertFalse(box(0).visibility == View.VISIBLE)
        // Removed beans report 0 and lose their files; the unticked one keeps 5 and its file.
        assertEquals(listOf(0, 5, 0), beans.map { dm.getVideoDownloadStatus(it) })
        assertEquals(listOf(false, true, false), files.map { it.exists() })
    }

    @Test
    fun uncheckedVideosSurviveDelete() {
        val beans = download(2)
        val a = screen()
        a.delete()
        a.grid().tap(0, R.id.item_download_delete_view)
        a.grid().tap(0, R.id.item_download_delete)
        a.grid().tap(1, R.id.item_download_delete)
        // Rebinding every row shows whether the ticks are kept: row 0 was ticked then unticked,
        // and row 1 was ticked.
        a.grid().adapter!!.notifyDataSetChanged()
        idle()
        val ticks = (0..1).map { a.grid().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<CheckBox>(R.id.item_download_delete).isChecked }
        assertEquals(listOf(false, true), ticks)
        a.grid().tap(1, R.id.item_download_delete_view)
        // With nothing ticked, this press leaves edit mode and removes nothing.
        a.delete()
        assertEquals(listOf("Bedtime 1", "Bedtime 2"), a.titles())
        assertTrue(beans.all { dm.getVideoDownloadStatus(it) == 5 && file(it).exists() })
    }
}
