package com.bridador.collection.adapter.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bridador.collection.R
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Load-more footer of the subcategory grid: a column at the end of the horizontal grid with a
 * spinner while loading and "Tap to retry" after a failure (a tap loads again).
 */
class SecListLoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_sec_list_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.sec_load_more_loading)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.sec_load_more_complete)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.sec_load_more_end)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.sec_load_more_fail)
}
