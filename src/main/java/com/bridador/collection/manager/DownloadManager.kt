/*
 * Wraps the DownloadUtils library for song videos, keying every task by the VideoBean's url. New
 * tasks are built by newDownloadEntity, which stores the file under the base path plus the song
 * directory, names it from the url, tags it with the song category and attaches the bean. Adding,
 * resuming and getDownloadEntity all build entities that way, while status, percent, pause, delete
 * and path lookups pass only the url. The two list properties read every song-category entry back
 * as VideoBean, and the completed list filters those entries by status.
 */
package com.bridador.collection.manager

import android.util.Log
import com.bridador.collection.bean.VideoBean
import com.bridador.sdk.core.CoreSdk
import com.bridador.sdk.core.util.file.LFFileUtil
import com.ubestkid.download.DownloadEntity
import com.ubestkid.download.DownloadListener
import com.ubestkid.download.DownloadUtils

/**
 * 下载管理类.
 */
class DownloadManager {

    /**
     * Single shared instance, created on first access under a lock; the JvmName rename keeps
     * getInstance from clashing with the getter Kotlin generates for instance.
     */
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadManager() }
        @JvmName("getInstanceFn") fun getInstance() = instance
    }

    private val SONG_DIR = "bridador/"

    private val CATEGORY_SONG = "song_download"

    /**
     * Resolved once when the instance is built, so CoreSdk.application must already be set by
     * then; directories are joined to it by plain string concatenation.
     */
    private val BASE_PATH: String = LFFileUtil.getBasePath(CoreSdk.application)


    fun newDownloadEntity(
        videoBean: VideoBean,
        category: String?,
        dir: String
    ): DownloadEntity {
        // The url fills both of the first two arguments, and every other lookup in this class
        // passes videoBean.url as the key.
        return DownloadEntity(
            videoBean.url,
            videoBean.url,
            BASE_PATH + dir,
            getFileName(videoBean),
            category,
            videoBean
        )
    }

    /**
     * 添加一个下载任务
     * *
     */
    fun addSongVideo(
        videoBean: VideoBean, downloadListener: DownloadListener?
    ) {
        // Any exception from building or adding the task is logged and not rethrown, so the caller
        // gets no failure from here.
        try {
            DownloadUtils.addDownload(
                newDownloadEntity(videoBean, CATEGORY_SONG, SONG_DIR),
                downloadListener
            )
        } catch (e: Exception) {
            Log.e("DOWNLOAD_ERROR", e.message ?: e.toString())
        }
    }

    /**
     * Builds the same entity as addSongVideo but never registers it with DownloadUtils.
     */
    fun getDownloadEntity(
        videoBean: VideoBean
    ) = newDownloadEntity(videoBean, CATEGORY_SONG, SONG_DIR)

    fun getVideoDownloadStatus(videoBean: VideoBean) =
        DownloadUtils.getDownloadStatusForKey(videoBean.url)


    fun stopDownload(
        videoBean: VideoBean
    ) {
        // Pause failures are printed and swallowed.
        try {
            DownloadUtils.pauseDownloadForKey(videoBean.url)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun resumeDownload(
        videoBean: VideoBean,
        downloadListener: DownloadListener?
    ) {
        try {
            // An entity already known under the url is reused; otherwise a fresh song entity is
            // built, so resume also works for a bean never added here.
            val downloadEntity =
                DownloadUtils.getEntityForKey(videoBean.url)
                    ?: newDownloadEntity(videoBean, CATEGORY_SONG, SONG_DIR)
            DownloadUtils.resumeDownload(downloadEntity, downloadListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike pause and resume, this has no try, so exceptions reach the caller.
     */
    fun deleteDownloadVideo(videoBean: VideoBean) {
        DownloadUtils.deleteDownloadForKey(videoBean.url)
    }


    fun getPercentForKey(videoBean: VideoBean) =
        DownloadUtils.getPercentForKey(videoBean.url)


    /**
     * The name comes only from the url, so two beans with the same url get the same file name.
     */
    private fun getFileName(
        videoBean: VideoBean
    ) = LFFileUtil.getFileNameForUrl(videoBean.url)

    /**
     * 返回文件路径
     */
    fun getFilePathForUrl(videoBean: VideoBean) =
        DownloadUtils.getFilePathForKey(videoBean.url)

    //获取当前所有的下载歌曲
    val allSongDownload: List<VideoBean>? get() {
        return DownloadUtils.getDownloadListForCategory(
            CATEGORY_SONG,
            VideoBean::class.java
        )
    }

    //获取下载COMPLETED歌曲
    val allSongDownloadCompleted: List<VideoBean>? get() {
        val downloadListForCategory: List<VideoBean>? = DownloadUtils.getDownloadListForCategory(
            CATEGORY_SONG,
            VideoBean::class.java
        )
        // Null only when the library returns null; an empty category gives an empty list. Each
        // bean's status is looked up again by url, so three stored songs with one at status 5 give
        // a one-element list.
        downloadListForCategory?.let {
            val completedList: MutableList<VideoBean> = ArrayList()
            downloadListForCategory.forEach {
                // 5: 下载完成状态
                if (5 == getVideoDownloadStatus(it)) {
                    completedList.add(it)
                }
            }
            return completedList
        }
        return null
    }


}
