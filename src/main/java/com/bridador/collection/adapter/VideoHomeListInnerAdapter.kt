/*
 * Binds home-page sections, each a MoreItemsBean, in one of three card layouts or a static
 * bottom/error row, chosen by item type. The big vertical layout shows the section's first local
 * item, the small horizontal layout spreads local items over a top slot and a bottom slot, and the
 * square layout hands them to a nested two-row horizontal grid. The top-level setData and
 * setDataBottom each fill one slot from the item's viewParams JSON, content type and cover fields,
 * choosing between a bundled asset and a remote cover. Clicks post EventBus events whose name
 * depends on the type string given to setType.
 */
package com.bridador.collection.adapter

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.bridador.collection.R
import com.bridador.collection.bean.CmptLocalType
import com.bridador.collection.bean.MoreItemsBean
import com.bridador.collection.bean.ViewParamsBean
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.utils.DoubleClickUtil
import com.bridador.collection.utils.MyGridLayoutManager
import com.bridador.collection.utils.Utils
import com.bridador.collection.utils.eventBus.EventBusUtil
import com.bridador.collection.utils.eventBus.EventT
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.file.LFFileUtil
import com.bridador.sdk.core.util.glide.GlideImageUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

class VideoHomeListInnerAdapter :
    BaseMultiItemQuickAdapter<MoreItemsBean, BaseViewHolder>(){

    /**
     * This is read when a row is clicked, not when it is bound, so setType also changes the event
     * sent by rows already on screen. Only "home_datas_details" selects the details event; null or
     * any other value sends "home_item_play_or".
     */
    private var type: String? = null

    /**
     * Each item type maps to its layout; CmptLocalType.error rows use the bottom view and get no
     * binding in convert.
     */
    init {
        addItemType(CmptLocalType.error, R.layout.recycler_bottom_view)
        addItemType(CmptLocalType.LIST_BIG_VER, R.layout.item_video_list_big_ver_layout)
        addItemType(CmptLocalType.LIST_SMALL_HOR, R.layout.item_video_list_layout)
        addItemType(CmptLocalType.LIST_SQUARE, R.layout.item_video_recycle)
    }

    fun setType(type: String) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: MoreItemsBean) {
        if (holder.itemViewType != CmptLocalType.error) {
            val screenSize = CommonUtil.getScreenSize(context as Activity)
            // The short side of the screen is the width basis for every card, so sizes stay the
            // same in portrait and landscape.
            val screenWidth = screenSize[0].coerceAtMost(screenSize[1])
            when (holder.itemViewType) {
                CmptLocalType.LIST_BIG_VER -> {
                    // Only the first local item is shown in this layout; later entries are
                    // ignored.
                    val videoBean = item.localItems?.get(0)
                    setData(context, screenWidth, holder, videoBean, holder.itemViewType)
                    // The listener is replaced on each bind and captures this bind's videoBean, so
                    // a click reports the item currently shown. Taps for which isFastDoubleClick
                    // returns true are dropped.
                    holder.itemView.setOnClickListener(View.OnClickListener {
                        if (DoubleClickUtil.isFastDoubleClick()) {
                            return@OnClickListener
                        }

                        if (type == "home_datas_details") {
                            EventBusUtil.sendEvent(EventT("home_item_play_or_details", videoBean))
                        } else {
                            EventBusUtil.sendEvent(EventT("home_item_play_or", videoBean))
                        }
                    })
                }
                CmptLocalType.LIST_SMALL_HOR -> {
                    val videoBeans = item.localItems
                    if (videoBeans != null && videoBeans.isNotEmpty()) {
                        // Even indices fill the top slot and odd ones the bottom slot, so with two
                        // items index 0 goes on top and index 1 below. With four items, items 2
                        // and 3 are bound last and are the ones left showing.
                        for (i in videoBeans.indices) {
                            if (i % 2 == 0) {
                                setData(context, screenWidth, holder, videoBeans[i], holder.itemViewType)

                                // Setting a new listener replaces the previous one, so a click on
                                // a slot reports the item last bound into it.
                                holder.getView<ConstraintLayout>(R.id.constraint_top).setOnClickListener{
                                    if (DoubleClickUtil.isFastDoubleClick()) {return@setOnClickListener}
                                    clickItem(type, videoBeans[i])
                                }
                            } else {
                                setDataBottom(context, screenWidth, holder, videoBeans[i], holder.itemViewType)

                                holder.getView<ConstraintLayout>(R.id.constraint_bottom).setOnClickListener{
                                    if (DoubleClickUtil.isFastDoubleClick()) {return@setOnClickListener}
                                    clickItem(type, videoBeans[i])
                                }
                            }
                        }
                    }
                }
                // A null type is passed on as an empty string, and missing local items as an empty
                // list.
                CmptLocalType.LIST_SQUARE -> setRecyclerView(
                    context,
                    screenWidth,
                    type ?: "",
                    holder,
                    item.localItems ?: emptyList(),
                    holder.itemViewType
                )
            }
        }
    }

    /**
     * Applies the same event-name rule as the big vertical branch, with type passed in at click
     * time.
     */
    private fun clickItem(type: String?, item: MoreItemsBean){
        if (type == "home_datas_details") {
            EventBusUtil.sendEvent(EventT("home_item_play_or_details", item))
        } else {
            EventBusUtil.sendEvent(EventT("home_item_play_or", item))
        }
    }
}

/**
 * Sets up the nested list for a square section: a two-row horizontal grid fed by a new
 * VideoInnerItemAdapter on each bind, which receives the width, the type string and the view type.
 */
internal fun setRecyclerView(
    context: Context,
    adapterWidth: Int,
    cmsType: String,
    vh: BaseViewHolder,
    items: List<MoreItemsBean>,
    viewType: Int
) {
    val mRecyclerView = vh.getView<RecyclerView>(R.id.item_video_recycler)
    // Up to 100 off-screen item views are kept for reuse without rebinding, and the list's own
    // size is declared independent of its contents.
    mRecyclerView.setItemViewCacheSize(100)
    mRecyclerView.setHasFixedSize(true)
    // Nested scrolling is off, so drags on this inner list are not shared with a scrolling parent.
    mRecyclerView.isNestedScrollingEnabled = false
    // Two spans in horizontal orientation mean items fill columns of two rows; six items make
    // three columns.
    val gridLayoutManager = MyGridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
    mRecyclerView.layoutManager = gridLayoutManager
    // Only LIST_SQUARE gets an adapter; any other view type leaves the recycler without one.
    if (viewType == CmptLocalType.LIST_SQUARE) {
        val itemVideosAdapter = VideoInnerItemAdapter(
            R.layout.item_video_list_square_layout, adapterWidth,
            cmsType, viewType
        )
        mRecyclerView.adapter = itemVideosAdapter
        itemVideosAdapter.setList(items)
    }
}

/**
 * Binds the top or single slot of a card: the new-icon tag, the content-type badge and the image
 * size, then the title, cover and lock according to contentType. setDataBottom repeats the same
 * steps on the *_bottom views, so a change here generally needs the same change there.
 */
internal fun setData(
    context: Context,
    adapterWidth: Int,
    vh: BaseViewHolder,
    item: MoreItemsBean?,
    viewType: Int
) {
    val ivMark = vh.getView<ImageView>(R.id.iv_mark)
    val container = vh.getView<ConstraintLayout>(R.id.container)
    val ivBg = vh.getView<SVGAImageView>(R.id.iv_bg);
    val new_tag = vh.getView<ImageView>(R.id.item_video_new)
    val containerBg = vh.getView<ConstraintLayout>(R.id.container_bg)
    // viewParams is JSON parsed on every call; countDesc, newIconUrl and showContentTypeIcon all
    // come from it.
    val viewParams = Gson().fromJson(item?.viewParams, ViewParamsBean::class.java)
    val countDesc = viewParams.countDesc
    val newIconUrl = viewParams.newIconUrl
    // The new tag is shown and loaded only for a non-empty icon URL, and hidden otherwise.
    if (!StringUtils.isEmpty(newIconUrl)) {
        new_tag.visibility = View.VISIBLE
        GlideImageUtils.loadImage(context, new_tag, newIconUrl)
    } else {
        new_tag.visibility = View.GONE
    }

    val showContentTypeIcon = viewParams.showContentTypeIcon
    // A missing showContentTypeIcon counts as 0, which hides the badge container; any non-zero
    // value shows it.
    if ((showContentTypeIcon ?: 0) == 0) {
        container.visibility = View.GONE
    } else {
        container.visibility = View.VISIBLE
    }
    val dataBean = item?.data
    //设置宽高
    when (viewType) {
        // The two numbers passed with the screen width differ per layout: 240 and 180 for the big
        // vertical card, 115 and 204 for the small horizontal card, and 115 and 115 for the square
        // card. Any other view type keeps the current size.
        CmptLocalType.LIST_BIG_VER -> {
            Utils.setViewLayoutParams(ivBg, adapterWidth, 240, 180)
        }
        CmptLocalType.LIST_SMALL_HOR -> {
            Utils.setViewLayoutParams(ivBg, adapterWidth, 115, 204)
        }
        CmptLocalType.LIST_SQUARE -> {
            Utils.setViewLayoutParams(ivBg, adapterWidth, 115, 115)
        }
    }

    // Only GAME, VIDEO and VIDEO_SINGLE are bound here; any other or null content type leaves the
    // title, cover and lock as they were.
    when (item?.contentType) {
        "GAME" -> {
            ivMark.setBackgroundResource(R.mipmap.item_game)//GAME
            // Games take their title from data and hide the count text.
            vh.setText(R.id.tv_text, dataBean?.title).setGone(R.id.tv_num, true)
            // The title backdrop is drawn only when there is a title, so an untitled card shows
            // its cover without it.
            if (StringUtils.isEmpty(dataBean?.title)) {
                containerBg.background = null
            } else {
                containerBg.setBackgroundResource(R.drawable.shap_home_total)
            }
            val formatUrl = dataBean?.coverUrl ?: ""
            // Covers ending in jpg, jpeg, png or webp go to Glide. Anything else is treated as an
            // SVGA file and decoded from the URL, so a cover ending in .svga plays as an
            // animation.
            if (formatUrl.endsWith("jpg")
                || formatUrl.endsWith("jpeg")
                || formatUrl.endsWith("png")
                || formatUrl.endsWith("webp")
            ) {
                GlideImageUtils.loadImage(
                    context, ivBg, formatUrl, 12,
                    Utils.getRandomColorDrawable()
                )
            } else {
                ivBg.setTag(R.id.iv_bg, formatUrl)
                // Decoding is asynchronous; on success the animation is set and started, and on
                // failure a random color drawable fills the view.
                SVGAParser(context).decodeFromURL(URL(formatUrl),
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            val new_Drawable = SVGADrawable(videoItem)
                            ivBg.setImageDrawable(new_Drawable)
                            ivBg.startAnimation()
                        }

                        override fun onError() {
                            ivBg.setImageDrawable(Utils.getRandomColorDrawable())
                        }
                    })
            }
            // With ads removed the lock is hidden. Otherwise it is shown only when data is present
            // with free equal to 0, and left as it was in every other case.
            if (RemoveAdManager.getInstance().removeAd()) {
                vh.setGone(R.id.lock_view, true)
            } else {
                if (!RemoveAdManager.getInstance().removeAd()) {
                    if (dataBean != null) {
                        if (dataBean.free == 0) {
                            vh.setVisible(R.id.lock_view, true)
                        }
                    }
                }
            }
        }
        "VIDEO" -> {
            // Albums use the section item's own title and show countDesc in the count text.
            ivMark.setBackgroundResource(R.mipmap.item_album)
            vh.setText(R.id.tv_text, item?.title)
                .setVisible(R.id.tv_num, true)
                .setText(R.id.tv_num, countDesc)
            if (StringUtils.isEmpty(item?.title)) {
                containerBg.background = null
            } else {
                containerBg.setBackgroundResource(R.drawable.shap_home_total)
            }
            // The bundled cover path is built from the video id, so vid 42 gives images/42.webp.
            // If that asset exists, Uri.parse(...).path yields /android_asset/images/42.webp;
            // otherwise the remote cover is used: largecover for big vertical cards and
            // bannercover for the small and square ones.
            val url = "images/" + dataBean?.vid + ".webp"
            val loadUrl = when (viewType) {
                CmptLocalType.LIST_BIG_VER -> {
                    if (LFFileUtil.existAsset(context, url)) {
                        Uri.parse("file:///android_asset/$url").path
                    } else {
                        dataBean?.largecover
                    }
                }
                CmptLocalType.LIST_SMALL_HOR -> {
                    if (LFFileUtil.existAsset(context, url)) {
                        Uri.parse("file:///android_asset/$url").path
                    } else {
                        dataBean?.bannercover
                    }
                }
                CmptLocalType.LIST_SQUARE -> {
                    if (LFFileUtil.existAsset(context, url)) {
                        Uri.parse("file:///android_asset/$url").path
                    } else {
                        dataBean?.bannercover
                    }
                }
                else -> {
                    ""
                }
            }
            GlideImageUtils.loadImage(
                context, ivBg, loadUrl, 12,
                Utils.getRandomColorDrawable()
            )
            // Album cards never show the lock.
            vh.setGone(R.id.lock_view, true)
        }
        "VIDEO_SINGLE" -> {
            // Single videos use data's title, hide the count, and, when no bundled asset exists,
            // fall back to image3x4 for big vertical cards and to image for the other layouts.
            ivMark.setBackgroundResource(R.mipmap.item_album)
            vh.setText(R.id.tv_text, dataBean?.title).setGone(R.id.tv_num, true)
            if (StringUtils.isEmpty(dataBean?.title)) {
                containerBg.background = null
            } else {
                containerBg.setBackgroundResource(R.drawable.shap_home_total)
            }
            val url = "images/" + dataBean?.vid + ".webp"
            val loadUrl = when (viewType) {
                CmptLocalType.LIST_BIG_VER -> {
                    if (LFFileUtil.existAsset(context, url)) {
                        Uri.parse("file:///android_asset/$url").path
                    } else {
                        dataBean?.image3x4
                    }
                }
                CmptLocalType.LIST_SMALL_HOR -> {
                    if (LFFileUtil.existAsset(context, url)) {
                        Uri.parse("file:///android_asset/$url").path
                    } else {
                        dataBean?.image
                    }
                }
                CmptLocalType.LIST_SQUARE -> {
                    if (LFFileUtil.existAsset(context, url)) {
                        Uri.parse("file:///android_asset/$url").path
                    } else {
                        dataBean?.image
                    }
                }
                else -> {
                    ""
                }
            }
            GlideImageUtils.loadImage(
                context, ivBg, loadUrl, 12,
                Utils.getRandomColorDrawable()
            )
            // Same lock rule as the GAME branch.
            if (RemoveAdManager.getInstance().removeAd()) {
                vh.setGone(R.id.lock_view, true)
            } else {
                if (!RemoveAdManager.getInstance().removeAd()) {
                    if (dataBean != null) {
                        if (dataBean.free == 0) {
                            vh.setVisible(R.id.lock_view, true)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Mirrors setData step for step on the *_bottom views; convert calls it only for the odd-indexed
 * items of a small horizontal card.
 */
internal fun setDataBottom(
    context: Context,
    adapterWidth: Int,
    vh: BaseViewHolder,
    item: MoreItemsBean?,
    viewType: Int
) {
    val ivMark = vh.getView<ImageView>(R.id.iv_mark_bottom)
    val container = vh.getView<ConstraintLayout>(R.id.container_bottom)
    val ivBg = vh.getView<SVGAImageView>(R.id.iv_bg_bottom);
    val new_tag = vh.getView<ImageView>(R.id.item_video_new_bottom)
    val containerBg = vh.getView<ConstraintLayout>(R.id.container_bg_bottom)
    // Parsed from the same viewParams JSON as in setData, supplying the count text, the new-icon
    // URL and the badge flag.
    val viewParams = Gson().fromJson(item?.viewParams, ViewParamsBean::class.java)
    val countDesc = viewParams.countDesc
    val newIconUrl = viewParams.newIconUrl
    if (!StringUtils.isEmpty(newIconUrl)) {
        new_tag.visibility = View.VISIBLE
        GlideImageUtils.loadImage(context, new_tag, newIconUrl)
    } else {
        new_tag.visibility = View.GONE
    }
    val showContentTypeIcon = viewParams.showContentTypeIcon
    // A missing or zero value hides the bottom badge container.
    if ((showContentTypeIcon ?: 0) == 0) {
        container.visibility = View.GONE
    } else {
        container.visibility = View.VISIBLE
    }
    val dataBean = item?.data
    //设置宽高
    when (viewType) {
        // Uses the same size pairs per layout as setData, though convert calls this function only
        // from the LIST_SMALL_HOR branch.
        CmptLocalType.LIST_BIG_VER -> {
            Utils.setViewLayoutParams(ivBg, adapterWidth, 240, 180)
        }
        CmptLocalType.LIST_SMALL_HOR -> {
            Utils.setViewLayoutParams(ivBg, adapterWidth, 115, 204)
        }
        CmptLocalType.LIST_SQUARE -> {
            Utils.setViewLayoutParams(ivBg, adapterWidth, 115, 115)
        }
    }

    when (item?.contentType) {
        "GAME" -> {
            ivMark.setBackgroundResource(R.mipmap.item_game)//GAME
            vh.setText(R.id.tv_text_bottom, dataBean?.title).setGone(R.id.tv_num_bottom, true)
            if (StringUtils.isEmpty(dataBean?.title)) {
                containerBg.background = null
            } else {
                containerBg.setBackgroundResource(R.drawable.shap_home_total)
            }
            val formatUrl = dataBean?.coverUrl ?: ""
            // Static image extensions go to Glide and anything else is decoded as SVGA, as in
            // setData.
            if (formatUrl.endsWith("jpg")
                || formatUrl.endsWith("jpeg")
                || formatUrl.endsWith("png")
                || formatUrl.endsWith("webp")
            ) {
                GlideImageUtils.loadImage(
                    context, ivBg, formatUrl, 12,
                    Utils.getRandomColorDrawable()
                )
            } else {
                // Decoding is asynchronous; a failure leaves a random color drawable in the bottom
                // cover.
                SVGAParser(context).decodeFromURL(URL(formatUrl),
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            val new_Drawable = SVGADrawable(videoItem)
                            ivBg.setImageDrawable(new_Drawable)
                            ivBg.startAnimation()
                        }

                        override fun onError() {
                            ivBg.setImageDrawable(Utils.getRandomColorDrawable())
                        }
                    })
            }
            // Hidden when ads are removed, and shown only for data with free equal to 0.
            if (RemoveAdManager.getInstance().removeAd()) {
                vh.setGone(R.id.lock_view_bottom, true)
            } else {
                if (!RemoveAdManager.getInstance().removeAd()) {
                    if (dataBean != null) {
                        if (dataBean.free == 0) {
                            vh.setVisible(R.id.lock_view_bottom, true)
                        }
                    }
                }
            }
        }
        "VIDEO" -> {
            ivMark.setBackgroundResource(R.mipmap.item_album)
            vh.setText(R.id.tv_text_bottom, item?.title)
                .setVisible(R.id.tv_num_bottom, true)
                .setText(R.id.tv_num_bottom, countDesc)
            if (StringUtils.isEmpty(item?.title)) {
                containerBg.background = null
            } else {
                containerBg.setBackgroundResource(R.drawable.shap_home_total)
            }
            // The bundled asset comes first, e.g. images/7.webp for vid 7, then largecover or
            // bannercover depending on the layout.
            val url = "images/" + dataBean?.vid + ".webp"
            val loadUrl = when (viewType) {
                CmptLocalType.LIST_BIG_VER -> {
                    if (LFFileUtil.existAsset(context, url)) {
                        Uri.parse("file:///android_asset/$url").path
                    } else {
                        dataBean?.largecover
                    }
                }
                CmptLocalType.LIST_SMALL_HOR -> {
                    if (LFFileUtil.existAsset(context, url)) {
                        Uri.parse("file:///android_asset/$url").path
                    } else {
                        dataBean?.bannercover
                    }
                }
                CmptLocalType.LIST_SQUARE -> {
                    if (LFFileUtil.existAsset(context, url)) {
                        Uri.parse("file:///android_asset/$url").path
                    } else {
                        dataBean?.bannercover
                    }
                }
                else -> {
                    ""
                }
            }
            GlideImageUtils.loadImage(
                context, ivBg, loadUrl, 12,
                Utils.getRandomColorDrawable()
            )
            // Album cards never show the bottom lock.
            vh.setGone(R.id.lock_view_bottom, true)
        }
        "VIDEO_SINGLE" -> {
            ivMark.setBackgroundResource(R.mipmap.item_album)
            vh.setText(R.id.tv_text_bottom, dataBean?.title).setGone(R.id.tv_num_bottom, true)
            if (StringUtils.isEmpty(dataBean?.title)) {
                containerBg.background = null
            } else {
                containerBg.setBackgroundResource(R.drawable.shap_home_total)
            }
            val url = "images/" + dataBean?.vid + ".webp"
            // Falls back to image3x4 for big vertical cards and to image for the other layouts.
            val loadUrl = when (viewType) {
                CmptLocalType.LIST_BIG_VER -> {
                    if (LFFileUtil.existAsset(context, url)) {
                        Uri.parse("file:///android_asset/$url").path
                    } else {
                        dataBean?.image3x4
                    }
                }
                CmptLocalType.LIST_SMALL_HOR -> {
                    if (LFFileUtil.existAsset(context, url)) {
                        Uri.parse("file:///android_asset/$url").path
                    } else {
                        dataBean?.image
                    }
                }
                CmptLocalType.LIST_SQUARE -> {
                    if (LFFileUtil.existAsset(context, url)) {
                        Uri.parse("file:///android_asset/$url").path
                    } else {
                        dataBean?.image
                    }
                }
                else -> {
                    ""
                }
            }
            GlideImageUtils.loadImage(
                context, ivBg, loadUrl, 12,
                Utils.getRandomColorDrawable()
            )
            // Same lock rule as the GAME branch.
            if (RemoveAdManager.getInstance().removeAd()) {
                vh.setGone(R.id.lock_view_bottom, true)
            } else {
                if (!RemoveAdManager.getInstance().removeAd()) {
                    if (dataBean != null) {
                        if (dataBean.free == 0) {
                            vh.setVisible(R.id.lock_view_bottom, true)
                        }
                    }
                }
            }
        }
    }
}
