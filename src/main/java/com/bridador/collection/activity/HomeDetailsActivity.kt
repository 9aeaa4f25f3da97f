/*
 * Shows a horizontal list built from items the caller passes in, and routes taps on them to a
 * game, a video player, a second-level list or the subscribe page. initView reads the intent
 * extras and sets up the RecyclerView. initData then wires the listeners and calls loadData, which
 * regroups the raw items into display rows for the adapter. Taps arrive as event-bus events in
 * receiveEvent, which dispatches by contentType to openGame or openVideo. Those two methods gate
 * access on RemoveAdManager's removeAd flag and on each item's free value.
 */
package com.bridador.collection.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridador.collection.R
import com.bridador.collection.adapter.VideoHomeListInnerAdapter
import com.bridador.collection.base.BaseActivity
import com.bridador.collection.base.Constants
import com.bridador.collection.bean.CmptLocalType
import com.bridador.collection.bean.MoreItemsBean
import com.bridador.collection.bean.ViewParamsBean
import com.bridador.collection.databinding.ActivityHomeDetailBinding
import com.bridador.collection.databinding.RecyclerRightViewBinding
import com.bridador.collection.http.HttpDataService
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.utils.ActivityUtils
import com.bridador.collection.utils.MediaPlayerUtil
import com.bridador.collection.utils.Utils
import com.bridador.collection.utils.eventBus.EventT
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.core.util.BaseRequestUtil
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.toast.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import java.io.Serializable

class HomeDetailsActivity : BaseActivity<ActivityHomeDetailBinding>() {

    companion object {
        /**
         * 构建打开详情页的Intent
         */
        fun getIntent(context: Context, moreItemsBean: List<MoreItemsBean>?, title: String?): Intent {
            // The extra keys moreItemsBean and title must match the keys initView reads back, and
            // the list is stored as a Serializable extra.
            return Intent(context, HomeDetailsActivity::class.java)
                .putExtra("moreItemsBean", moreItemsBean as Serializable)
                .putExtra("title", title)
        }
    }

    /**
     * Created on first use; initView attaches it to the RecyclerView and onResume refreshes it.
     */
    private val videoHomeListAdapter by lazy {
        VideoHomeListInnerAdapter()
    }

    /**
     * Null until initView runs while online; openGame also passes it on to UnityPlayerActivity.
     */
    private var moreItems: List<MoreItemsBean>? = null

    private var title: String? = ""

    /**
     * Set by receiveEvent from each tap event; being lateinit, it must not be read before the
     * first such event.
     */
    private lateinit var item: MoreItemsBean
    override fun initView() {
        // When offline, this returns before the extras are read. moreItems then stays null, and
        // loadData builds no rows from it until reload runs this again.
        if (!CommonUtil.isNetworkConnected(this)) {
            binding.videoLoading?.visibility = View.GONE
            binding.dataReload?.visibility = View.VISIBLE
            return
        }
        // The extra is cast to a MutableList of MoreItemsBean under the same key that getIntent
        // writes.
        moreItems = intent.getSerializableExtra("moreItemsBean") as MutableList<MoreItemsBean>
        title = intent.getStringExtra("title")

        binding.tvTitle.text = title

        binding.videoRecycler.layoutManager = LinearLayoutManager(binding.videoRecycler.context, LinearLayoutManager.HORIZONTAL, false)
        binding.videoRecycler.adapter = videoHomeListAdapter
        // A footer view is appended after the last row of the horizontal list.
        var lastView = RecyclerRightViewBinding.inflate(LayoutInflater.from(binding.videoRecycler.context))
        videoHomeListAdapter.addFooterView(lastView.root, orientation = LinearLayout.HORIZONTAL)

        // Glide loads the loading image into videoLoading, which loadData and openVideo show and
        // hide.
        Glide.with(this).load(R.mipmap.loading).into(binding.videoLoading)
    }

    override fun initData() {
        // Listeners are set before loadData, so the reload button works even when loadData builds
        // no rows.
        initListener()
        loadData()
    }

    private fun initListener() {

        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        // Reload checks the connection again. Only when online does it hide the button, rerun
        // initView to read the extras and set up the list, and then build rows with loadData.
        binding.dataReload.setOnClickListener {
            if (!CommonUtil.isNetworkConnected(this)) {
                Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            binding.dataReload?.visibility = View.GONE
            initView()
            loadData()
            Toast.makeText(this, "loading ...", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Regroups moreItems into display rows. Two adjacent SMALL_HOR items become one
     * SMALL_HOR_LOCAL row, and two adjacent SQUARE items become one SQUARE_LOCAL row. Each BIG_VER
     * item becomes its own BIG_VER_LOCAL row. A lone SMALL_HOR or SQUARE, or any other viewType,
     * yields no row.
     */
    private fun loadData() {
        binding.videoLoading?.visibility = View.VISIBLE
        var list = ArrayList<MoreItemsBean>()
        val items = moreItems
        if (!items.isNullOrEmpty()) {
            val size = items.size
            var index = 0
            var skip = false
            while (index < size) {
                // skip is set after a pair is built, so the pair's second item, already consumed,
                // is stepped over on the next pass.
                if (skip) {
                    skip = false
                    index++
                    continue
                }
                // Example with viewTypes [SMALL_HOR, SMALL_HOR, SQUARE, BIG_VER, SQUARE]. Index 0
                // pairs with 1 into one row, and index 1 is then skipped. The SQUARE at 2 has no
                // SQUARE after it and is dropped. The BIG_VER at 3 becomes a row. The SQUARE at 4
                // has no next item. Two rows result.
                if (items[index].viewType == "SMALL_HOR") {
                    if (index+1 < size) {
                        if (items[index+1].viewType == "SMALL_HOR") {
                            skip = true
                            val childList = ArrayList<MoreItemsBean>()
                            val videoBean = MoreItemsBean()
                            childList.add(items[index])
                            childList.add(items[index+1])
                            videoBean.viewType = "SMALL_HOR_LOCAL"
                            videoBean.localItems = childList
                            list.add(videoBean)
                            // index moves onto the partner item, and the skip flag then moves it
                            // past the partner.
                            index++
                            continue
                        }
                    }
                }
                if (items[index].viewType == "SQUARE") {
                    if (index+1 < size) {
                        if (items[index+1].viewType == "SQUARE") {
                            skip = true
                            val childList = ArrayList<MoreItemsBean>()
                            val videoBean = MoreItemsBean()
                            childList.add(items[index])
                            childList.add(items[index+1])
                            videoBean.viewType = "SQUARE_LOCAL"
                            videoBean.localItems = childList
                            list.add(videoBean)
                            index++
                            continue
                        }
                    }
                }
                if (items[index].viewType == "BIG_VER") {
                    val childList = ArrayList<MoreItemsBean>()
                    val videoBean = MoreItemsBean()
                    childList.add(items[index])
                    videoBean.viewType = "BIG_VER_LOCAL"
                    videoBean.localItems = childList
                    list.add(videoBean)
                }
                index++
            }
        }

        binding.videoLoading?.visibility = View.GONE

        // When no rows were built the adapter is left unchanged, so an empty or offline load keeps
        // whatever it showed before.
        if (list.size > 0) {
            for (p in list) {
                // Each row starts as CmptLocalType.error. Since loadData only builds the three
                // LOCAL viewTypes, each row then gets one of the three list types.
                p.cmptItemType = CmptLocalType.error
                when (p.viewType) {
                    "SMALL_HOR_LOCAL" -> {
                        p.cmptItemType = CmptLocalType.LIST_SMALL_HOR
                    }
                    "BIG_VER_LOCAL" -> {
                        p.cmptItemType = CmptLocalType.LIST_BIG_VER
                    }
                    "SQUARE_LOCAL" -> {
                        p.cmptItemType = CmptLocalType.LIST_SQUARE
                    }
                }
            }
            videoHomeListAdapter.setType("home_datas_details")
            videoHomeListAdapter.setList(list)
        }
    }

    override fun onResume() {
        super.onResume()
        // Whenever removeAd reports true on returning to this screen, every row is rebound.
        if (RemoveAdManager.getInstance().removeAd()) {
            videoHomeListAdapter.notifyDataSetChanged()
        }
    }

    override fun isRegisterEventBus(): Boolean = true

    override fun receiveEvent(event: EventT<*>?) {
        if (event == null) {
            return
        }
        // Only the home_item_play_or_details code is handled; any other code is ignored.
        when (event.code) {
            "home_item_play_or_details" -> {
                item = event.data as MoreItemsBean
                // Missing data yields 0 for subcateid, vid and free. A subcateid of 0 makes
                // openVideo show Load error and stop.
                val subcateid = item.data?.subcateid ?: 0
                val vid = item.data?.vid ?: 0
                val free = item.data?.free ?: 0
                when (item.contentType) {
                    "GAME" -> {
                        val url = item.data?.gameUrl ?: ""
                        val gameId = item.data?.gameId
                        val gameFree = item.data?.free
                        openGame(url, gameId, gameFree)
                    }
                    "VIDEO_SINGLE" -> {
                        openVideo(subcateid, vid, free, "VIDEO_SINGLE")
                    }
                    "VIDEO" -> {
                        // For VIDEO, viewParams is parsed from JSON. A targetType of 1 plays
                        // directly, and any other value, including a null parse result, opens
                        // SecListActivity for the subcategory.
                        val gson = Gson()
                        val viewParams =
                            gson.fromJson(item.viewParams, ViewParamsBean::class.java)
                        when (viewParams?.targetType) {
                            1 -> {
                                openVideo(subcateid, vid, free, "VIDEO")
                            }
                            else -> {
                                val bundle = Bundle()
                                // The analytics id is the subcategory prefixed with sub, so 12
                                // becomes sub12, while SecListActivity gets the plain int.
                                bundle.putString("subcateId", "sub${subcateid}")
                                AnalyticsUtil.getInstance().googleEvent("SubcateClick", bundle)
                                val bd = Bundle()
                                bd.putInt("subcateId", subcateid)
                                ActivityUtils.openActivity(
                                    this,
                                    SecListActivity::class.java,
                                    bd
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开游戏
     * @param url，游戏地址
     * @param cateId，分类ID
     * @param free 为0时需要解除广告（订阅）才能打开
     */
    private fun openGame(url: String, cateId: Int?, free: Int?) {
        // A free value of 0 marks subscriber-only games. With removeAd true the game opens in
        // UnityPlayerActivity; otherwise the subscribe page opens. The return keeps these cases
        // from reaching the category routing below.
        if (free != null && free == 0) {
            if (RemoveAdManager.getInstance().removeAd()) {
                // 解除广告
                MainActivity.playVideoOrGame = true
                val intent = Intent(this, UnityPlayerActivity::class.java)
                intent.putExtra("cate_id", cateId.toString())
                intent.putExtra("title", title.toString())
                intent.putExtra("moreItems", moreItems as Serializable)
                startActivity(intent)
            } else {
                // The bundle built inside apply goes only to the GotoSubscribe analytics event
                // with source s4.
                startActivity(Intent(this, SubscribeActivity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putString("source", "s4")
                    AnalyticsUtil.getInstance().googleEvent("GotoSubscribe", bundle)
                })
            }
            return
        }
        // Category ids 101, 107, 108 and 109 open UnityWebActivity with a local asset page. Every
        // other id, including null, goes to UnityPlayerActivity.
        if (cateId != 101
            && cateId != 107
            && cateId != 108
            && cateId != 109
        ) {
            val bundle = Bundle()
            bundle.putString(
                "cateid",
                Utils.getGameId(cateId.toString())
            )
            AnalyticsUtil.getInstance().googleEvent("GameClick", bundle)
            MainActivity.playVideoOrGame = true

            val intent = Intent(this, UnityPlayerActivity::class.java)
            intent.putExtra("cate_id", cateId.toString())
            intent.putExtra("title", title.toString())
            intent.putExtra("moreItems", moreItems as Serializable)
            startActivity(intent)
        } else {
            // Only this web branch checks the connection before launching.
            if (!CommonUtil.isNetworkConnected(this)) {
                Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show()
                return
            }

            // Sets the shared static Constants.h5_URL to this category's asset page before
            // UnityWebActivity is started.
            when (cateId) {
                101 -> {
                    Constants.h5_URL = "file:///android_asset/ctpt/index.html"
                }
                107 -> {
                    Constants.h5_URL = "file:///android_asset/sypd/index.html"
                }
                108 -> {
                    Constants.h5_URL = "file:///android_asset/swpd/index.html"
                }
                109 -> {
                    Constants.h5_URL = "file:///android_asset/gsdld/index.html"
                }
            }
            MainActivity.playVideoOrGame = true
            val unityWeb = Intent(this, UnityWebActivity::class.java)
            unityWeb.putExtra("cate_id", cateId.toString())
            startActivity(unityWeb)
        }
    }

    /**
     * 打开视频
     * @param subcateId, 二级分类ID
     * @param vId, 点击视频播放id
     * @param free, 订阅状态free
     * @param type, 内容类型
     */
    private fun openVideo(subcateId: Int, vId: Int, free: Int, type: String) {
        // A 0 id comes from receiveEvent when the item data is missing; no request is sent in that
        // case.
        if (subcateId == 0) {
            ToastUtils.showToast("Load error", Toast.LENGTH_SHORT)
            return
        }
        binding.videoLoading.visibility = View.VISIBLE
        var videoFree = free
        // The request asks for page 1 with vps 200 for the subcategory and includes the clicked
        // vid.
        val map = BaseRequestUtil.getParams(this)
        map["vps"] = 200
        map["subcateId"] = subcateId
        map["vid"] = vId
        map["p"] = 1
        val bundle = Bundle()
        bundle.putString("reqCountry", Utils.getCountry(this))
        bundle.putString("netType", "t${CommonUtil.getNetworkTypeInt(this)}")
        // timeStart is captured so the callback can report the request duration in the ReqTime
        // event.
        val timeStart = System.currentTimeMillis()
        HttpDataService.getInstance().loadVideoList2(map) { response, code, message ->
            val timeEnd = System.currentTimeMillis()
            val ms = timeEnd - timeStart
            bundle.putString("reqTimeDiff", Utils.getTimeDiff(ms))
            // Success needs code 0 and a non-null response. The ReqTime event gets r0 and s0 on
            // success, or r plus the code and s1 on failure, with reqType c2 in both cases.
            if (code == 0 && response != null) {
                binding.videoLoading.visibility = View.GONE

                bundle.putString("reqCode", "r0")
                bundle.putString("reqState", "s0")
                bundle.putString("reqType", "c2")
                AnalyticsUtil.getInstance().googleEvent("ReqTime", bundle)

                val dataBean = response.result
                if (null != dataBean) {
                    // A null items list returns from the callback after the loader is already
                    // hidden, so nothing opens.
                    val list = dataBean.items ?: return@loadVideoList2
                    val bundle = Bundle()
                    bundle.putSerializable("video_key_data", list as Serializable)
                    bundle.putString("video_source", "s1")
                    // For VIDEO the playlist always starts at index 0, and the free flag comes
                    // from the first returned item, not from the clicked item, when there is one.
                    if ("VIDEO" == type && list.isNotEmpty()) {
                        videoFree = list[0].free
                        bundle.putInt("video_key_index", 0)
                    } else {
                        if (list.isNotEmpty()) {
                            // Finds the clicked vid's position. A 0 is written before each
                            // non-matching check, so it remains when no item matches. For example,
                            // vids [5, 7, 9] with vId 7 give index 1, and vId 4 gives 0.
                            for (i in 0 until list.size) {
                                if (list[i].vid == vId) {
                                    bundle.putInt("video_key_index", i)
                                    break
                                }
                                bundle.putInt("video_key_index", 0)
                            }
                        } else {
                            bundle.putInt("video_key_index", 0)
                        }
                    }
                    // With removeAd true the video plays whatever its free value. Otherwise only a
                    // videoFree of 1 plays, and any other value opens the subscribe page.
                    if (RemoveAdManager.getInstance().removeAd()) {
                        MainActivity.playVideoOrGame = true
                        if (getSoundEffectSwitch()) {
                            MediaPlayerUtil.getInstance
                                .play(this@HomeDetailsActivity,
                                    "audio/click_qipao.mp3"
                                )
                        }
                        ActivityUtils.openActivity(
                            this@HomeDetailsActivity,
                            VideoPlayActivity::class.java,
                            bundle
                        )
                        val bd = Bundle()
                        bd.putString("subcateId", "sub${subcateId}")
                        AnalyticsUtil.getInstance().googleEvent("GotoMovie", bd)
                    } else {
                        // 未解除广告，非订阅内容直接跳转，订阅内容跳转订阅页
                        if (videoFree == 1) {
                            if (getSoundEffectSwitch()) {
                                MediaPlayerUtil.getInstance.play(
                                    this@HomeDetailsActivity,
                                    "audio/click_qipao.mp3"
                                )
                            }
                            ActivityUtils.openActivity(
                                this@HomeDetailsActivity,
                                VideoPlayActivity::class.java,
                                bundle
                            )
                            val bd = Bundle()
                            bd.putString("subcateId", "sub${subcateId}")
                            AnalyticsUtil.getInstance()
                                .googleEvent("GotoMovie", bd)
                        } else {
                            if (getSoundEffectSwitch()) {
                                MediaPlayerUtil.getInstance.play(
                                    this@HomeDetailsActivity,
                                    "audio/click_qipao.mp3"
                                )
                            }
                            val intent = Intent(
                                this@HomeDetailsActivity,
                                SubscribeActivity::class.java
                            )
                            // This bundle, with source s3, goes only to analytics; the intent to
                            // SubscribeActivity carries no extras.
                            val bundle = Bundle()
                            bundle.putString("source", "s3")
                            AnalyticsUtil.getInstance()
                                .googleEvent("GotoSubscribe", bundle)
                            startActivity(intent)
                        }
                    }
                }
            } else {
                bundle.putString("reqCode", "r${code}")
                bundle.putString("reqState", "s1")
                bundle.putString("reqType", "c2")
                AnalyticsUtil.getInstance().googleEvent("ReqTime", bundle)

                binding.videoLoading.visibility = View.GONE
                ToastUtils.showToast("Load error", Toast.LENGTH_SHORT)
            }
        }
    }
}
