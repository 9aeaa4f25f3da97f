/*
 * Lists completed downloads from DownloadManager in a four-column grid, and lets the user open one
 * in VideoPlayActivity or delete several at once. The delete button toggles between two modes.
 * Entering delete mode creates deleteVideoList and hands that same list object to the adapter, and
 * checkbox clicks on items add or remove entries. The next press deletes each selected video
 * through DownloadManager, reloads the grid and leaves delete mode. Screen scaling is applied in
 * onResume and undone in onPause.
 */
package com.bridador.collection.activity

import android.os.Bundle
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bridador.collection.R
import com.bridador.collection.adapter.DownloadAdapter
import com.bridador.collection.base.BaseActivity
import com.bridador.collection.bean.VideoBean
import com.bridador.collection.databinding.ActivityDownloadBinding
import com.bridador.collection.manager.DownloadManager
import com.bridador.collection.screen.ScreenAdapter
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil

class DownloadActivity : BaseActivity<ActivityDownloadBinding>() {

    private lateinit var downloadAdapter: DownloadAdapter
    private var isDeleteMode = false
    /**
     * Null until delete mode is first entered. Because it is the same object as
     * downloadAdapter.selectedVideos, adds and removes here are visible to the adapter.
     */
    private var deleteVideoList: MutableList<VideoBean>? = null

    override fun initView() {
        val gridLayoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        binding.downloadRecycler.layoutManager = gridLayoutManager

        downloadAdapter = DownloadAdapter(arrayListOf())
        binding.downloadRecycler.adapter = downloadAdapter
    }

    override fun initData() {
        val allSongDownloadCompleted = DownloadManager.getInstance().allSongDownloadCompleted
        // A null or empty result leaves the grid showing the empty list created in initView.
        if (!allSongDownloadCompleted.isNullOrEmpty()) {
            downloadAdapter.setList(allSongDownloadCompleted)
        }
        // Listeners are attached only here, after initView has created downloadAdapter, because
        // initListener registers on it.
        initListener()
    }


    private fun initListener() {
        binding.btnBack.setOnClickListener {
            playClickVoice()
            onBackPressed()
        }

        binding.downloadDelete.setOnClickListener {
            // With an empty grid the button does nothing, so delete mode cannot be entered when
            // there is nothing to select.
            if (downloadAdapter.data.size > 0) {
                playClickVoice()
                if (isDeleteMode) {
                    // If no selection list exists, the click is dropped and the grid and mode stay
                    // as they are.
                    val videoList = deleteVideoList ?: return@setOnClickListener
                    videoList.forEach {
                        DownloadManager.getInstance().deleteDownloadVideo(it)
                    }

                    binding.downloadDelete.setBackgroundResource(R.mipmap.home_delete)
                    // The grid is reloaded from DownloadManager so that the deleted items drop
                    // out.
                    downloadAdapter.setList(DownloadManager.getInstance().allSongDownloadCompleted)
                    isDeleteMode = false
                    downloadAdapter.setVideoDeleteMode(isDeleteMode)
                } else {
                    deleteVideoList = arrayListOf()
                    downloadAdapter.selectedVideos = deleteVideoList
                    binding.downloadDelete.setBackgroundResource(R.mipmap.delete_config)
                    isDeleteMode = true
                    downloadAdapter.setVideoDeleteMode(isDeleteMode)
                }
            }
        }

        downloadAdapter.setOnItemChildClickListener { adapter, view, position ->
            try {
                val dataList = adapter.data as MutableList<VideoBean>
                playClickVoice()

                when (view.id) {
                    R.id.item_download_delete -> {
                        if ((view as CheckBox).isChecked) {
                            deleteVideoList?.add(dataList[position])
                        } else {
                            deleteVideoList?.remove(dataList[position])
                        }
                    }

                    R.id.item_download_delete_view -> {
                        (view as RelativeLayout).getChildAt(0).run {
                            val checkBox = this as CheckBox
                            checkBox.isChecked = !checkBox.isChecked
                            if (checkBox.isChecked) {
                                deleteVideoList?.add(dataList[position])
                            } else {
                                deleteVideoList?.remove(dataList[position])
                            }
                        }
                    }

                    R.id.item_download_list_view -> {
                        val bundle = Bundle()
                        // The player receives the grid's own list, with the grid position as its
                        // start index.
                        bundle.putSerializable("video_key_data", ArrayList(dataList))
                        bundle.putInt("video_key_index", position)
                        bundle.putString("video_source", "s3")
                        openActivity(VideoPlayActivity::class.java, bundle)

                        // gotoMovie
                        val params: Bundle = Bundle()
                        params.putString("source", "s2")
                        // Ids are sent with a text prefix, so vid 42 goes out as "vid42", and a
                        // null value is written as "vidnull".
                        params.putString("bvid", "vid" + dataList[position]?.vid)
                        params.putString("subcateId", "sub" + dataList[position]?.subcateid)
                        AnalyticsUtil.getInstance().googleEvent("GotoMovie", params)
                    }
                }
            } catch (e: Exception) {
                // Any exception, such as a failed view cast or an out-of-range position, is
                // printed and that click has no further effect.
                e.printStackTrace()
            }
        }
    }

    override fun setScreenAdapter() {
        ScreenAdapter.match(this, 667f, 1, 0)
    }

    override fun onResume() {
        super.onResume()
        setScreenAdapter()
    }

    override fun onPause() {
        super.onPause()
        ScreenAdapter.cancelMatch(this)
    }
}
