package com.bridador.collection.adapter

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bridador.collection.R
import com.bridador.collection.bean.VideoBean
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.glide.GlideImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *  description :download adapter
 */
class DownloadAdapter(data: MutableList<VideoBean>?, isDeleteMode: Boolean = false) :
    BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_download_layout, data) {

    private var isDeleteMode = isDeleteMode

    /** The videos ticked in delete mode; each bind shows its row's tick from it. */
    var selectedVideos: List<VideoBean>? = null

    init {
        addChildClickViewIds(
            R.id.item_download_list_view,
            R.id.item_download_delete,
            R.id.item_download_delete_view
        )
    }

    /**
     * Tile width is a quarter of the longer screen side minus 100dp, and height keeps an 80:142
     * ratio. For example, 1920px long at density 3 gives (1920 - 300) / 4 = 405 wide and 405 * 80
     * / 142 = 228 high.
     */
    override fun convert(holder: BaseViewHolder, videoBean: VideoBean) {
        val screenSize = CommonUtil.getScreenSize(context as Activity)
        val screenWidth = screenSize[0].coerceAtLeast(screenSize[1])
        val layout = holder.getView<RelativeLayout>(R.id.item_download_list_view)
        val layoutParams = layout.layoutParams
        layoutParams.width = (screenWidth - CommonUtil.dp2px(context, 100f)) / 4
        layoutParams.height = layoutParams.width * 80 / 142
        layout.layoutParams = layoutParams
        holder.setText(R.id.item_download_list_text, videoBean.title)
        val checkBox = holder.getView<CheckBox>(R.id.item_download_delete)
        // Set from the selection on every bind, so a reused holder never shows another row's tick.
        checkBox.isChecked = selectedVideos?.contains(videoBean) == true

        val imageView = holder.getView<ImageView>(R.id.item_download_list_img)
        GlideImageUtils.loadImage(context, imageView, videoBean.image, 8)
        holder.setVisible(R.id.item_download_delete_view, isDeleteMode)
    }

    /**
     * Rebinds every row, so each checkbox shows whether its video is in the selection.
     */
    fun setVideoDeleteMode(isDelete: Boolean) {
        isDeleteMode = isDelete
        notifyDataSetChanged()
    }
}
