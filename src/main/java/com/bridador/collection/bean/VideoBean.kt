/*
 * Holds one video's metadata, such as ids, text, image URLs and counters, for display in a
 * multi-type adapter.
 */
package com.bridador.collection.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class VideoBean:Serializable,MultiItemEntity {
    /**
     * Every instance reports type 0, which matches none of the LIST_ constants below.
     */
    override val itemType: Int get() {
        return 0
    }

    // 大图横向排列
    companion object {
        const val LIST_BIG_HOR = 1
        const val LIST_BIG_VER = 2
        const val LIST_SMALL_HOR = 3
    }
    /**
     * Numeric fields default to 0 and text fields to null when no value is set.
     */
    var vid:Int = 0

    var title: String? = null

    var publish: Int = 0

    var desc : String ? = null

    var pdate : String ? = null

    var url : String? = null

    var viewcount: Int = 0

    var qipuid : String ? = null

    var ykid : Int = 0

    var ykidstr : String? = null

    var image:String? = null

    var image3x4:String? = null

    var tid: Int = 0

    var commentCount:Int = 0

    var channelid:Int = 0

    var brand : String? = null

    var src:Int = 0

    var subcateid:Int = 0

    var outerid:String? = null

    var subcateOuterId:String? = null

    var liked:Int = 0

    var likeCount:Int = 0

    var bannercover:String? = null

    var free:Int = 0


}
