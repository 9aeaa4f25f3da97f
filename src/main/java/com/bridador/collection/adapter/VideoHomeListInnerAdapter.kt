package com.bridador.collection.adapter

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bridador.collection.R
import com.bridador.collection.bean.MoreItemsBean
import com.bridador.collection.utils.DoubleClickUtil
import com.bridador.collection.utils.eventBus.EventBusUtil
import com.bridador.collection.utils.eventBus.EventT
import com.bridador.sdk.core.util.CommonUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VideoHomeListInnerAdapter :
    BaseMultiItemQuickAdapter<MoreItemsBean, BaseViewHolder>(){

    private var type: String? = null

    /**
     * The view type selects the layout. Type -1 is the bottom view and is never bound.
     */
    init {
        addItemType(-1, R.layout.recycler_bottom_view)
        addItemType(2, R.layout.item_video_list_big_ver_layout)
        addItemType(3, R.layout.item_video_list_layout)
        addItemType(4, R.layout.item_video_recycle)
    }

    fun setType(type: String) {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: MoreItemsBean) {
        if (holder.itemViewType != -1) {
            val screenSize = CommonUtil.getScreenSize(context as Activity)
            val screeWidth = screenSize[0].coerceAtMost(screenSize[1])
            when (holder.itemViewType) {
                2 -> {
                    // Needs a non-empty localItems. A null list passes a null bean on, and an
                    // empty one throws.
                    val videoBean = item.localItems?.get(0)
                    setData(context, screeWidth, holder, videoBean, holder.itemViewType)
                    holder.itemView.setOnClickListener(View.OnClickListener {
                        if (DoubleClickUtil.isFastDoubleClick()) {
                            return@OnClickListener
                        }

                        // type is read at click time, so a later setType changes where
                        // earlier-bound rows send their events.
                        if (type == "home_datas_details") {
                            EventBusUtil.sendEvent(EventT("home_item_play_or_details", videoBean))
                        } else {
                            EventBusUtil.sendEvent(EventT("home_item_play_or", videoBean))
                        }
                    })
                }
                3 -> {
                    val videoBeans = item.localItems
                    if (videoBeans != null && videoBeans.isNotEmpty()) {
                        for (i in videoBeans.indices) {
                            // Even indices fill the top slot and odd ones the bottom. With more
                            // than two items, later ones overwrite the same views and listeners,
                            // so only the last even and last odd item remain.
                            if (i % 2 == 0) {
                                setData(context, screeWidth, holder, videoBeans[i], holder.itemViewType)

                                holder.getView<ConstraintLayout>(R.id.constraint_top).setOnClickListener{
                                    if (DoubleClickUtil.isFastDoubleClick()) {return@setOnClickListener}
                                    clickItem(type, videoBeans[i])
                                }
                            } else {
                                setDataBottom(context, screeWidth, holder, videoBeans[i], holder.itemViewType)

                                holder.getView<ConstraintLayout>(R.id.constraint_bottom).setOnClickListener{
                                    if (DoubleClickUtil.isFastDoubleClick()) {return@setOnClickListener}
                                    clickItem(type, videoBeans[i])
                                }
                            }
                        }
                    }
                }
                // All items and the current type go to setRecyclerView for this row.
                4 -> setRecyclerView(
                    context,
                    screeWidth,
                    type,
                    holder,
                    item.localItems,
                    holder.itemViewType
                )
            }
        }
    }

    /**
     * Uses the same event names as the type-2 click handler, chosen by whether type is
     * "home_datas_details".
     */
    private fun clickItem(type: String?, item: MoreItemsBean){
        if (type == "home_datas_details") {
            EventBusUtil.sendEvent(EventT("home_item_play_or_details", item))
        } else {
            EventBusUtil.sendEvent(EventT("home_item_play_or", item))
        }
    }
}
