/*
 * Holds one row of a sectioned list, where isSubHeader decides whether the adapter treats it as a
 * section header or an ordinary item.
 */
package com.bridador.collection.bean

import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

class SubcatesBean : Serializable, SectionEntity {
    var actionType: String? = null
    var actionValue: String? = null
    var contentId = 0
    var contentType: String? = null
    var data: DataBean? = null
    var gameBottom = 0
    var hasItems = 0
    var id = 0

    // 是否为section标题
    var isSubHeader = false
    var title: String? = null
    var viewParams: String? = null
    var viewType: String? = null
    /**
     * Mirrors isSubHeader, so rows count as items unless it is set true.
     */
    override val isHeader: Boolean get() {
        return isSubHeader
    }

}
