/*
 * Binds one cell of an inner list, where the layout, the screen-size value min, the screen type
 * and the cell kind are all fixed when the adapter is built. For LIST_SMALL_HOR and LIST_SQUARE,
 * binding is handed to setData together with min. Each cell also gets a click handler that ignores
 * fast repeat taps and posts the bound item on the event bus. The event name depends on type.
 */
package com.bridador.collection.adapter

import com.bridador.collection.bean.CmptLocalType
import com.bridador.collection.bean.MoreItemsBean
import com.bridador.collection.utils.DoubleClickUtil
import com.bridador.collection.utils.eventBus.EventBusUtil
import com.bridador.collection.utils.eventBus.EventT
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VideoInnerItemAdapter(layoutResId: Int, private val min:Int, private val type:String, private val itemViewType:Int) :
    BaseQuickAdapter<MoreItemsBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: MoreItemsBean) {
        // itemViewType belongs to the adapter, not to the item, so every cell takes the same
        // branch; other values skip setData but still get the click handler.
        when (itemViewType) {
            CmptLocalType.LIST_SMALL_HOR -> {
                setData(
                    context,
                    min,
                    holder,
                    item,
                    CmptLocalType.LIST_SMALL_HOR
                )
            }
            CmptLocalType.LIST_SQUARE -> {
                setData(
                    context,
                    min,
                    holder,
                    item,
                    CmptLocalType.LIST_SQUARE
                )
            }
        }
        holder.itemView.setOnClickListener {
            if (DoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // "home_datas_details" sends "home_item_play_or_details"; every other type value sends
            // "home_item_play_or".
            if (type == "home_datas_details") {
                EventBusUtil.sendEvent(
                    EventT(
                        "home_item_play_or_details",
                        item
                    )
                )
            } else {
                EventBusUtil.sendEvent(
                    EventT(
                        "home_item_play_or",
                        item
                    )
                )
            }
        }
    }
}
