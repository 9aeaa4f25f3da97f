/*
 * Shows the videos of one subcategory in a two-row grid that scrolls sideways, fetching them page
 * by page. The subcategory id comes in through the launching intent. initView builds the adapter,
 * and initData then attaches the listeners and requests page 1, logging the request time and
 * outcome as an analytics event. Reaching the end of the list runs loadMoreData, which appends
 * each later page to both subcateBean.items and the adapter. Tapping a video opens the player or
 * the subscribe screen, depending on the ad-removal state and the item's free flag.
 */
package com.bridador.collection.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bridador.collection.R
import com.bridador.collection.adapter.SecListAdapter
import com.bridador.collection.adapter.view.SecListLoadMoreView
import com.bridador.collection.base.BaseActivity
import com.bridador.collection.bean.DataBean
import com.bridador.collection.databinding.ActivitySecListBinding
import com.bridador.collection.http.HttpDataService
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.utils.DoubleClickUtil
import com.bridador.collection.utils.Utils
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.core.util.BaseRequestUtil
import com.bridador.sdk.core.util.CommonUtil
import java.io.Serializable

class SecListActivity : BaseActivity<ActivitySecListBinding>() {

    private var secListAdapter: SecListAdapter? = null

    private var subcateId = 0

    /**
     * Page size, sent as "vps" on every request and also used by the end-of-list checks.
     */
    private val LIST_DATA_VPS = 20
    /**
     * One-based page number; loadMoreData advances it before a request and steps it back when the
     * request fails.
     */
    private var currentPage = 1

    /**
     * Holds the page-1 result, and later pages are appended to its items, so click positions index
     * the same list the adapter shows.
     */
    private var subcateBean: DataBean? = null

    override fun initView() {
        // Two spans with a horizontal orientation give two rows that scroll sideways.
        val layoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
        binding.videoListRecycler.layoutManager = layoutManager
        secListAdapter = SecListAdapter(ArrayList())
        secListAdapter?.loadMoreModule?.loadMoreView = SecListLoadMoreView()
    }

    override fun initData() {
        initListener()
        Glide.with(this).load(R.mipmap.loading).into(binding.loading)
        binding.loading.visibility = View.VISIBLE
        subcateId = intent.getIntExtra("subcateId", 0)
        // Without an id the loading animation stays visible and no request is sent.
        if (subcateId == 0) return
        val mContext: Context = this
        val params = BaseRequestUtil.getParams(mContext)
        params["vps"] = LIST_DATA_VPS
        params["subcateId"] = subcateId
        params["p"] = currentPage
        val bundle = Bundle()
        bundle.putString("reqCountry", Utils.getCountry(mContext))
        bundle.putString("netType", "t" + CommonUtil.getNetworkTypeInt(mContext))
        val start = System.currentTimeMillis()
        HttpDataService.getInstance().loadVideoList2(params) { result, code, _ ->
            bundle.putString("reqTimeDiff", Utils.getTimeDiff(System.currentTimeMillis() - start))
            if (code == 0 && result?.result != null) {
                binding.loading.visibility = View.GONE
                bundle.putString("reqCode", "r" + 0)
                bundle.putString("reqState", "s" + 0)
                bundle.putString("reqType", "c3")
                AnalyticsUtil.getInstance().googleEvent("ReqTime", bundle)

                subcateBean = result.result
                secListAdapter?.setList(result.result?.items)
                // A count within one page means no more pages: count 15 ends load-more at once,
                // while count 45 leaves it open.
                if (result.result!!.count <= LIST_DATA_VPS) {
                    secListAdapter?.loadMoreModule?.loadMoreEnd(false)
                }
                // The adapter is attached only here, after a successful first load, so the list
                // stays empty until data arrives.
                binding.videoListRecycler.adapter = secListAdapter
            } else {
                binding.loading.visibility = View.GONE

                bundle.putString("reqCode", "r" + code)
                bundle.putString("reqState", "s" + 1)
                bundle.putString("reqType", "c3")
                AnalyticsUtil.getInstance().googleEvent("ReqTime", bundle)

                // The reload button runs initData again; currentPage is not reset.
                binding.secDataReload.visibility = View.VISIBLE
            }
        }
    }

    private fun initListener() {
        binding.btnBack.setOnClickListener { onBackPressed() }

        secListAdapter?.setOnItemClickListener { _, _, position ->
            if (DoubleClickUtil.isFastDoubleClick()) return@setOnItemClickListener
            val items = subcateBean?.items
            val videoBean = subcateBean?.items?.get(position)

            val bundle = Bundle()
            // Either removeAd() or free == 1 opens the player with the whole item list and the
            // tapped index; a free value other than 0 or 1 does nothing.
            if (RemoveAdManager.getInstance().removeAd() || videoBean?.free == 1) {
                bundle.putSerializable("video_key_data", items as Serializable?)
                bundle.putInt("video_key_index", position)
                bundle.putString("video_source", "s2")
                openActivity(VideoPlayActivity::class.java, bundle)

                val bundle1 = Bundle()
                bundle1.putString("subcateId", "sub" + videoBean?.subcateid)
                AnalyticsUtil.getInstance().googleEvent("GotoMovie", bundle1)
            } else {
                if (videoBean?.free == 0) {
                    val intent = Intent(this, SubscribeActivity::class.java)
                    val bundleGoto = Bundle()
                    bundleGoto.putString("source", "s3")
                    AnalyticsUtil.getInstance().googleEvent("GotoSubscribe", bundleGoto)
                    startActivity(intent)
                }
            }
        }
        secListAdapter?.loadMoreModule?.isEnableLoadMore = false
        secListAdapter?.loadMoreModule?.setOnLoadMoreListener { loadMoreData() }

        // Reloading through initData also calls initListener again, which registers the click and
        // load-more listeners anew.
        binding.secDataReload.setOnClickListener {
            binding.secDataReload.visibility = View.GONE
            initData()
            Toast.makeText(this, "loading ...", Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadMoreData() {
        currentPage += 1

        val mContext: Context = this
        val params = BaseRequestUtil.getParams(mContext)
        params["vps"] = LIST_DATA_VPS
        params["subcateId"] = subcateId
        params["p"] = currentPage
        HttpDataService.getInstance().loadVideoList2(params) { result, code, _ ->
            if (code == 0 && result != null) {
                try {
                    secListAdapter?.loadMoreModule?.loadMoreComplete()
                    // Inserting at the current size appends, keeping subcateBean.items aligned
                    // with the adapter's data for click positions.
                    subcateBean?.items?.addAll(subcateBean?.items!!.size, result.result!!.items!!)
                    secListAdapter?.addData(result.result?.items!!)
                    // The list ends once pages times page size reaches total: p = 3 with total 55
                    // gives 60 ≥ 55 and stops, while p = 2 gives 40 and continues.
                    if (result.result!!.p * LIST_DATA_VPS >= result.result!!.total) {
                        secListAdapter?.loadMoreModule?.loadMoreEnd(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // The page was not loaded: "Tap to retry" asks for the same page again.
                currentPage -= 1
                secListAdapter?.loadMoreModule?.loadMoreFail() //加载失败
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On every resume with ads removed, all rows are rebound.
        if (RemoveAdManager.getInstance().removeAd()) {
            secListAdapter?.notifyDataSetChanged()
        }
    }
}
