/*
 * Describes a list entry, possibly with nested localItems of the same type, for a multi-type
 * adapter that picks its layout from cmptItemType.
 */
package com.bridador.collection.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class MoreItemsBean(
    val actionType: String? = null,
    val actionValue: String? = null,
    val contentId: Int? = 0,
    val contentType: String? = null,
    val data: DataBeans? = null,
    var title: String? = null,
    var viewParams: String? = null,
    var viewType: String? = null,
    var countSizes: Int? = 0,
    var cmptItemType: Int? = 0,
    var localItems: List<MoreItemsBean>? = ArrayList()
) : Serializable, MultiItemEntity {
    /**
     * A null cmptItemType reports type 0, the same as its default.
     */
    override val itemType: Int get() {
        return cmptItemType ?: 0
    }
}
