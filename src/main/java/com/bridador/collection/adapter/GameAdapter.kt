/*
 * Lays out game tiles four to a row, each a square sized from the screen's long side and given
 * margins by its position. Each bind parses the item's viewParams JSON to decide the lock icon and
 * to pick a bundled SVGA animation by game id; when viewParams is null, that whole step is
 * skipped. Holders are made non-recyclable, so margins set for one position are never carried to
 * another, since setMargin only ever sets them.
 */
package com.bridador.collection.adapter

import android.app.Activity
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bridador.collection.R
import com.bridador.collection.bean.SubcatesBean
import com.bridador.collection.bean.ViewParamsBean
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.glide.GlideImageUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 *  description :game列表
 */
class GameAdapter() :
    BaseQuickAdapter<SubcatesBean, BaseViewHolder>(R.layout.item_game_layout) {

    init {
        addChildClickViewIds(R.id.item_game_img)

    }

    override fun convert(holder: BaseViewHolder, item: SubcatesBean) {
        holder.setIsRecyclable(false)

        val screenSize = CommonUtil.getScreenSize(context as Activity)
        val screenWidth = screenSize[0].coerceAtLeast(screenSize[1])
        // scale of the screen's aspect ratio relative to a 375x667 reference
        val aspectScaling = screenWidth * 1f / screenSize[0].coerceAtMost(
            screenSize[1]
        ) * 375f / 667f


        setMargin(holder.getView(R.id.constraint), holder)
        val svgImage = holder.getView<SVGAImageView>(R.id.item_game_img)
        val constraintLayout = holder.getView<ConstraintLayout>(R.id.constraint)
        val layoutParams = constraintLayout.layoutParams
        // Four square tiles share the long side minus a gap scaled by aspectScaling. A 1334x750
        // screen gives 1334/750*375/667 = 1.0, so 166dp is taken off; a 2340x1080 screen gives
        // about 1.22, so about 202dp is taken off before dividing by four.
        layoutParams.width = (screenWidth - CommonUtil.dp2px(context, aspectScaling * 166f)) / 4
        layoutParams.height = layoutParams.width
        constraintLayout.layoutParams = layoutParams

        val viewParamsBean =
            Gson().fromJson<ViewParamsBean?>(item.viewParams, ViewParamsBean::class.java)


        viewParamsBean?.run {

            // The lock is hidden for free == 1 or when ads are removed, and shown for any other
            // value.
            if (free ==1||RemoveAdManager.getInstance().removeAd()) {
                holder.setGone(R.id.iv_lock, true)
            }else{
                holder.setVisible(R.id.iv_lock, true)
            }


            val parser = SVGAParser(context)
            // A loops value of 0 makes the animation repeat without end.
            svgImage.loops = 0
            // Ids 101 to 108 each pick their own asset; any other id falls back to the 101
            // animation.
            val url = when(gameId){
                101 ->"svg/game_ctpt.svga"
                102 -> "svg/game_xzpt.svga"
                103 -> "svg/game_jykp.svga"
                104 -> "svg/game_tzpt.svga"
                105 -> "svg/game_mmyx.svga"
                106 -> "svg/game_qcpd.svga"
                107 -> "svg/game_sypd.svga"
                108 -> "svg/game_swpd.svga"
                else -> "svg/game_ctpt.svga"
            }
            if (!newIconUrl.isNullOrEmpty()) {
                val headImageView = holder.getView<ImageView>(R.id.item_game_new)
                GlideImageUtils.loadImage(context, headImageView, newIconUrl)
            }


            // Decoding is asynchronous; the drawable is set and started only in onComplete.
            parser.decodeFromAssets(
                url,
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        svgImage.setImageDrawable(drawable)
                        svgImage.startAnimation()
                    }

                    override fun onError() {

                    }
                }
            )
        }
        when (item.gameBottom) {
            1 -> {
                Glide.with(context).load(R.mipmap.game_jump_video).into(svgImage)
            }
            2 -> {
                Glide.with(context).load(R.mipmap.game_jump_more).into(svgImage)
            }
        }
    }

    private fun setMargin(constraint: ConstraintLayout, holder: BaseViewHolder) {
        val layoutParams = constraint.layoutParams as ConstraintLayout.LayoutParams
        // With more than three items, positions 0 to 3 (the first row of four) get a 15dp top
        // margin and the last position a 15dp bottom margin, so with six items position 5 gets the
        // bottom margin. With three or fewer, every tile gets the top margin and none gets the
        // bottom margin.
        if (data.size > 3) {
            when (holder.layoutPosition) {
                0, 1, 2, 3 -> layoutParams.topMargin = CommonUtil.dp2px(context, 15f)
            }
            if (data.size - 1 == holder.layoutPosition) {
                layoutParams.bottomMargin = CommonUtil.dp2px(context, 15f)
            }
        } else {
            layoutParams.topMargin = CommonUtil.dp2px(context, 15f)
        }
        constraint.layoutParams = layoutParams
    }
}
