/*
 * Shows each home section as a row with a title, a "more" icon and a horizontal inner list that
 * the user cannot drag sideways. convert regroups the section's items into local group beans, tags
 * each with a CmptLocalType and gives them to a VideoHomeListInnerAdapter kept per outer layout
 * position in adapterArray. When a row is attached, the SVGA background views of its inner rows
 * are loaded from URLs and started. When it is recycled, they are stopped and cleared.
 * adapterArray ties the three steps together: attach and recycle find the inner adapter that
 * convert made for the same position.
 */
package com.bridador.collection.adapter

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridador.collection.R
import com.bridador.collection.bean.CmptLocalType
import com.bridador.collection.bean.MoreItemsBean
import com.bridador.collection.bean.ViewParamsBean
import com.bridador.collection.utils.pLog_d
import com.bridador.collection.utils.eventBus.EventBusUtil
import com.bridador.collection.utils.eventBus.EventT
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

class VideoHomeListNewAdapter : BaseQuickAdapter<MoreItemsBean, BaseViewHolder>(R.layout.item_video_layout) {

    /**
     * Inner adapters keyed by outer layout position; entries are only added, in convert, and are
     * reused whenever that position binds again.
     */
    private val adapterArray = SparseArray<VideoHomeListInnerAdapter>()

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Null when convert has not yet bound this position, in which case nothing is loaded.
        val innerAdapter = adapterArray[holder.layoutPosition]
        if (innerAdapter != null) {
            val itemCount = innerAdapter.itemCount
            if (itemCount == 0) {
                return
            }
            for (i in 0 until itemCount) {
                // The inner row's view type decides which SVGA views get an animation; any other
                // type, such as LIST_SQUARE, is left untouched.
                when (innerAdapter.getItemViewType(i)) {
                    CmptLocalType.LIST_BIG_VER -> {
                        // getViewByPosition can give null, for example when that inner row has no
                        // view at the moment, so such rows are skipped.
                        val view =
                            innerAdapter.getViewByPosition(i, R.id.iv_bg) as SVGAImageView?
                        if (view != null) {
                            // The URL comes from the view's tag under R.id.iv_bg; a missing tag
                            // becomes an empty string, which setImageUrl ignores.
                            val url: Any = view.getTag(R.id.iv_bg) ?: ""
                            setImageUrl(url.toString(), view)
                        }
                    }
                    CmptLocalType.LIST_SMALL_HOR -> {
                        val view1 =
                            innerAdapter.getViewByPosition(i, R.id.iv_bg) as SVGAImageView?
                        val view2 =
                            innerAdapter.getViewByPosition(i, R.id.iv_bg_bottom) as SVGAImageView?
                        if (view1 != null) {
                            val data = innerAdapter.data.get(i)
                            val items: List<MoreItemsBean>? = data.localItems
                            // A SMALL_HOR_LOCAL group built in convert holds two beans: index 0
                            // feeds the top view iv_bg, and index 1 feeds iv_bg_bottom. Any null
                            // along the chain yields "" and no load.
                            val coverUrl: String? = items?.get(0)?.data?.coverUrl
                            setImageUrl(coverUrl?:"", view1)
                        }
                        if (view2 != null) {
                            val data = innerAdapter.data.get(i)
                            val items: List<MoreItemsBean>? = data.localItems
                            val coverUrl: String = items?.get(1)?.data?.coverUrl?: ""
                            setImageUrl(coverUrl, view2)
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores an empty or null URL; otherwise it decodes the SVGA file from the URL with a new
     * parser, wraps the result in a drawable, sets it and starts it. Decode errors are dropped, so
     * the view keeps whatever it showed before.
     */
    private fun setImageUrl(mImgUrl:String, svgaImage: SVGAImageView) {
        if (!StringUtils.isEmpty(mImgUrl)) {
            pLog_d(mImgUrl)
            val svgaParser = SVGAParser(context)
            svgaParser.decodeFromURL(
                URL(mImgUrl),
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val svgaDrawable = SVGADrawable(videoItem)
                        svgaImage.setImageDrawable(svgaDrawable)
                        svgaImage.startAnimation()
                    }

                    override fun onError() {}
                })
        }
    }

    /**
     * Mirrors onViewAttachedToWindow for the same two view types, stopping and clearing every SVGA
     * view found so the animations do not keep running after the row leaves the screen.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        val innerAdapter = adapterArray[holder.layoutPosition]
        if (innerAdapter != null) {
            val itemCount = innerAdapter.itemCount
            for (i in 0 until itemCount) {
                when (innerAdapter.getItemViewType(i)) {
                    CmptLocalType.LIST_BIG_VER -> {
                        val view =
                            innerAdapter.getViewByPosition(i, R.id.iv_bg) as SVGAImageView?
                        if (view != null) {
                            view.stopAnimation()
                            view.clear()
                        }
                    }
                    CmptLocalType.LIST_SMALL_HOR -> {
                        val view1 =
                            innerAdapter.getViewByPosition(i, R.id.iv_bg) as SVGAImageView?
                        val view2 = innerAdapter.getViewByPosition(
                            i,
                            R.id.iv_bg_bottom
                        ) as SVGAImageView?
                        if (view1 != null) {
                            view1.stopAnimation()
                            view1.clear()
                        }
                        if (view2 != null) {
                            view2.stopAnimation()
                            view2.clear()
                        }
                    }
                }
            }
        }
        super.onViewRecycled(holder)
    }

    override fun convert(holder: BaseViewHolder, item: MoreItemsBean) {
        val view = holder.getView<ImageView>(R.id.iv_right)
        holder.setText(R.id.item_video_header, item.title)
        // With null or empty viewParams the icon is hidden, as nothing was cut from the row.
        if (!item.viewParams.isNullOrEmpty()) {
            // Gson throws on malformed viewParams JSON, so that field must be valid JSON whenever
            // it is non-empty.
            val viewParamsBean = Gson().fromJson(item.viewParams, ViewParamsBean::class.java)
            // A missing count counts as 0. For example, showCount 4 and countSizes 6 give 4 < 6,
            // so the icon shows; showCount 6 and countSizes 6 hide it.
            if ((viewParamsBean.showCount ?: 0) < (item.countSizes ?: 0)) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        } else {
            view.visibility = View.GONE
        }
        // The position is read when the click happens, not when the row is bound, so the event
        // carries the row's current layout position.
        view.setOnClickListener {
            EventBusUtil.sendEvent(EventT("home_item_more", holder.layoutPosition))
        }
        val datas: List<MoreItemsBean>? = item.data?.items
        val list_all_new = ArrayList<MoreItemsBean>()
        var recyclerview = holder.getView<RecyclerView>(R.id.item_video_recycler)
        var bean: MoreItemsBean? = null
        // The adapter is reused per position so that attach and recycle can reach the same
        // instance that holds this row's data.
        var videoHomeAdapter = adapterArray[holder.layoutPosition]
        if (videoHomeAdapter == null) {
            videoHomeAdapter = VideoHomeListInnerAdapter()
            adapterArray.put(holder.layoutPosition, videoHomeAdapter)
        }
        // Up to 100 off-screen inner views are kept in the cache rather than sent to the shared
        // pool.
        recyclerview.setItemViewCacheSize(100)
        recyclerview.setHasFixedSize(true)
        recyclerview.isNestedScrollingEnabled = false
        //禁止内层列表横向滚动
        recyclerview.layoutManager =
            object : LinearLayoutManager(recyclerview.context, HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        recyclerview.adapter = videoHomeAdapter
        //组装数据：成对的 SMALL_HOR、SQUARE 和单个 BIG_VER 分别改为 SMALL_HOR_LOCAL、SQUARE_LOCAL、BIG_VER_LOCAL 分组,同时塞到list中
        if (datas != null) {
            // Example: types [SMALL_HOR, SMALL_HOR, BIG_VER, SQUARE, SMALL_HOR] give
            // SMALL_HOR_LOCAL(0,1) and BIG_VER_LOCAL(2). The lone SQUARE at 3 and the unpaired
            // SMALL_HOR at 4 match no rule and are dropped.
            val size = datas.size
            // Set when item j was used as the first of a pair, so that item j+1 is skipped on the
            // next pass.
            var isAddGroup = false
            for (j in 0 until size) {
                //上一个元素是否已经组装成为分组布局
                if (isAddGroup) {
                    isAddGroup = false
                    continue
                }
                // The j + 1 < size check keeps the lookahead in range; an unpaired last item is
                // left out.
                if ((datas.get(j).viewType == "SMALL_HOR") && (j + 1 < size) && (datas.get(j + 1).viewType == "SMALL_HOR")) {
                    bean = MoreItemsBean()
                    val itemsDatas = java.util.ArrayList<MoreItemsBean>()
                    itemsDatas.add(datas[j])
                    itemsDatas.add(datas[j + 1])
                    bean.viewType = "SMALL_HOR_LOCAL"
                    bean.localItems = itemsDatas
                    list_all_new.add(bean)

                    isAddGroup = true
                    continue
                }
                if ((datas.get(j).viewType == "SQUARE") && (j + 1 < size) && (datas.get(j + 1).viewType == "SQUARE")) {
                    bean = MoreItemsBean()
                    val itemsDatas = java.util.ArrayList<MoreItemsBean>()
                    itemsDatas.add(datas[j])
                    itemsDatas.add(datas[j + 1])
                    bean.viewType = "SQUARE_LOCAL"
                    bean.localItems = itemsDatas
                    list_all_new.add(bean)

                    isAddGroup = true
                    continue
                }
                // BIG_VER is never paired, so isAddGroup stays false and the next item is checked
                // normally.
                if (datas.get(j).viewType == "BIG_VER") {
                    val itemsDatas = java.util.ArrayList<MoreItemsBean>()
                    bean = MoreItemsBean()
                    itemsDatas.add(datas[j])
                    bean.viewType = "BIG_VER_LOCAL"
                    bean.localItems = itemsDatas
                    list_all_new.add(bean)
                    continue
                }
            }
        }

        //recyclerview的数据,type
        if (list_all_new.size > 0) {
            for (listItem in list_all_new) {
                // Only the three local types are ever put into list_all_new, so the error branch
                // cannot be reached from this loop.
                listItem.cmptItemType =
                    when (listItem.viewType) {
                        "SMALL_HOR_LOCAL" -> CmptLocalType.LIST_SMALL_HOR
                        "BIG_VER_LOCAL" -> CmptLocalType.LIST_BIG_VER
                        "SQUARE_LOCAL" -> CmptLocalType.LIST_SQUARE
                        else -> CmptLocalType.error
                    }
            }
            videoHomeAdapter.setType("home_datas")
            // Replaces the inner adapter's whole list with this section's groups.
            videoHomeAdapter.setList(list_all_new)
        } else {
            // The inner adapter is kept per position, so rows from an earlier entry are dropped.
            videoHomeAdapter.setList(null)
        }
    }

}
