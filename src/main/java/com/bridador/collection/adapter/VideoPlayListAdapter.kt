/*
 * Lists videos for a player screen, sizing each thumbnail and row from the screen's shorter side.
 * One row, checkPosition, shows a selection marker. Lock overlays appear unless ads have been
 * removed or the video has free == 1. A download badge shows when DownloadManager reports status 5
 * for the video. setChecked moves the selection by rebinding only the old and the new row, and the
 * thumbnail is registered for BaseQuickAdapter child clicks.
 */
package com.bridador.collection.adapter

import android.app.Activity
import com.bridador.collection.R
import com.bridador.collection.bean.VideoBean
import com.bridador.collection.manager.DownloadManager
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.utils.Utils
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.glide.GlideImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VideoPlayListAdapter(data: MutableList<VideoBean>, var checkPosition: Int = 0) :
    BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_video_player_layout,data) {

    /**
     * Registers the thumbnail as a child-click target, so a click on it reaches the adapter's
     * child-click listener.
     */
    init {
        addChildClickViewIds(R.id.item_video_player_img)
    }

    override fun convert(holder: BaseViewHolder, videoBean: VideoBean) {

        // context must be an Activity, since the cast throws otherwise.
        val screenSize: IntArray = CommonUtil.getScreenSize(context as Activity)
        // The smaller of width and height is used, so sizing is the same in portrait and
        // landscape.
        val min = Math.min(screenSize[0], screenSize[1])
        Utils.setViewLayoutParams(holder.getView(R.id.item_video_player_img), min, 80, 142)
        GlideImageUtils.loadImage(
            context,
            holder.getView(R.id.item_video_player_img),
            videoBean.image,
            4,
            Utils.getRandomColorDrawable(),
        )
        if (holder.layoutPosition == checkPosition) {
            holder.setVisible(R.id.item_video_select_img,true)
        } else {
            holder.setGone(R.id.item_video_select_img,true)
        }
        // Both lock views are hidden together under the same condition; they show only when ads
        // are not removed and free is not 1.
        holder.setGone(R.id.iv_lock_bg, RemoveAdManager.getInstance().removeAd() || videoBean.free == 1)
        holder.setGone(R.id.iv_lock, RemoveAdManager.getInstance().removeAd() || videoBean.free == 1)
        Utils.setViewLayoutParams(
            holder.getView(R.id.item_video_player_rootview),
            min, 90, 162
        )
        holder.setVisible(R.id.item_video_download_loaded,DownloadManager.getInstance().getVideoDownloadStatus(videoBean) ==5)
    }

    /**
     * Rebinds the old and the new row so that only one marker shows. Example: with checkPosition
     * 2, setChecked(5) rebinds rows 2 and 5. Calling it again with the current position does
     * nothing.
     */
    fun setChecked(position: Int) {
        if (position == checkPosition) return
        val oldPosition = checkPosition
        checkPosition = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(checkPosition)
    }
}
