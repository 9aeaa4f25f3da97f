/*
 * Binds each VideoBean as a list row with its title, a lock icon and a cover image sized from the
 * screen's short side, and implements LoadMoreModule to turn on the quick-adapter library's
 * load-more support.
 */
package com.bridador.collection.adapter

import android.app.Activity
import android.widget.ImageView
import com.bridador.collection.R
import com.bridador.collection.bean.VideoBean
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.utils.Utils
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.glide.GlideImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SecListAdapter(
    list: MutableList<VideoBean>?
) : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_sec, list), LoadMoreModule {

    override fun convert(
        holder: BaseViewHolder,
        item: VideoBean
    ) {
        holder.setText(
            R.id.tv_text,
            item.title
        )

        // Removing ads hides every lock; otherwise the lock shows only for free == 0 and is hidden
        // for any other value.
        if (RemoveAdManager.getInstance().removeAd()){
            holder.setGone(R.id.iv_lock, true)
        }else
            if (item.free==0) {
                holder.setVisible(R.id.iv_lock, true)
            }else{
                holder.setGone(R.id.iv_lock, true)
            }

        val screenSize = CommonUtil.getScreenSize(context as Activity)
        // The short side is used, so the cover size does not change with orientation.
        val screenWidth = screenSize[0].coerceAtMost(screenSize[1])

        val imageView = holder.getView<ImageView>(R.id.item_img)

        Utils.setViewLayoutParams(imageView, screenWidth, 115, 204)

        GlideImageUtils.loadImage(context, holder.getView(R.id.item_img), item.image,12,Utils.getRandomColorDrawable())
    }
}
