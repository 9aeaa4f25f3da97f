/*
 * Shows the home screen's sections as a horizontal list and opens the screen each tapped entry
 * leads to. initViewObservable first fills moreItems from a preferences cache or a bundled asset
 * through loadLocalData, then requests fresh data in loadData. Each response goes through
 * setAdapter, which saves the untrimmed list under "home_more_data" and then trims every section
 * to its showCount before handing it to the adapter. Event-bus events carry taps back in:
 * "home_item_more" rebuilds the full section from that saved JSON, and "home_item_play_or" routes
 * to openVideo or openGame. Both of those end in a player, list, web or subscribe activity.
 */
package com.bridador.collection.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridador.collection.R
import com.bridador.collection.activity.HomeDetailsActivity
import com.bridador.collection.activity.MainActivity
import com.bridador.collection.activity.SecListActivity
import com.bridador.collection.activity.SubscribeActivity
import com.bridador.collection.activity.UnityPlayerActivity
import com.bridador.collection.activity.UnityWebActivity
import com.bridador.collection.activity.VideoPlayActivity
import com.bridador.collection.adapter.VideoHomeListNewAdapter
import com.bridador.collection.base.BaseFragment
import com.bridador.collection.base.Constants
import com.bridador.collection.bean.HomeVideoBean
import com.bridador.collection.bean.MoreItemsBean
import com.bridador.collection.bean.ViewParamsBean
import com.bridador.collection.databinding.FragmentVideoBinding
import com.bridador.collection.databinding.RecyclerRightViewBinding
import com.bridador.collection.http.HttpDataService
import com.bridador.collection.manager.InteractionLoaderManager
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.utils.ActivityUtils
import com.bridador.collection.utils.MediaPlayerUtil
import com.bridador.collection.utils.Utils
import com.bridador.collection.utils.eventBus.EventT
import com.bridador.collection.utils.pLog_d
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.a.ads.common.AdManager
import com.bridador.sdk.core.util.BaseRequestUtil
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.file.LFFileUtil
import com.bridador.sdk.core.util.sp.SPUtil
import com.bridador.sdk.core.util.toast.ToastUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.FileInputStream

/**
 * Ad loader setup runs either at once or after a delay that onDestroy can cancel, and list data
 * comes from cache or asset first and the network second.
 */
class VideoFragment : BaseFragment<FragmentVideoBinding>() {
    /**
     * Set only by the "home_item_play_or" event, just before it is read in that same branch.
     */
    private lateinit var item: MoreItemsBean

    /**
     * Holds the delayed ad-loader start so onDestroy can cancel it if it is still waiting.
     */
    private var delayedInitJob: Job? = null

    /**
     * Fallback sections from loadLocalData, used when the home request fails. Stays null if
     * neither the cache nor the asset yields a result.
     */
    private var moreItems: List<MoreItemsBean>? = null

    companion object {
        /**
         * Takes no arguments; every call builds a new fragment with no bundle.
         */
        fun getInstance(): VideoFragment {
            return VideoFragment()
        }
    }

    /**
     * Created on first access, which happens in initParam when the recycler is wired up.
     */
    private val videoHomeListAdapter: VideoHomeListNewAdapter by lazy { VideoHomeListNewAdapter() }

    override fun initParam(bundle: Bundle?) {
        // Returns before any view setup when the fragment is not attached, so the recycler then
        // gets no layout manager or adapter.
        val activity = activity ?: return
        binding.videoRecycler.layoutManager =
            LinearLayoutManager(binding.videoRecycler.context, LinearLayoutManager.HORIZONTAL, false)
        binding.videoRecycler.adapter = videoHomeListAdapter
        val footerBinding = RecyclerRightViewBinding.inflate(
            LayoutInflater.from(
                binding.videoRecycler.context
            )
        )
        // The footer sits after the last section, at the right end of the horizontal list.
        videoHomeListAdapter.addFooterView(footerBinding.root, orientation = LinearLayout.HORIZONTAL)
        Glide.with(this).load(R.mipmap.loading).into(binding.videoLoading)

        // When showBanner is true the loader starts now. Otherwise the coroutine waits
        // getBannerSafeEndTime milliseconds first.
        if (AdManager.getInstance().showBanner()) {
            InteractionLoaderManager.getInstance().init(activity)
        } else {
            // This scope is not bound to the fragment's lifecycle, so cancelling in onDestroy is
            // what stops a pending start.
            delayedInitJob = CoroutineScope(Dispatchers.Main).launch {
                val delay = AdManager
                    .getInstance().getBannerSafeEndTime(activity)
                delay(delay)
                InteractionLoaderManager.getInstance().init(activity)
            }
        }
    }

    /**
     * loadLocalData must run before loadData so a failed request already has moreItems to fall
     * back on.
     */
    override fun initViewObservable() {
        initListener()
        loadLocalData()
        loadData(0)
    }

    private fun initListener() {
        // The reload button hides itself and passes -1. Only 0 makes loadData show the loading
        // image, so a reload shows the toast instead.
        binding.dataReload.setOnClickListener {
            binding.dataReload.visibility = View.GONE
            loadData(-1)
            Toast.makeText(context, "loading ...", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The preferences cache "sp_home_data" is tried first. The bundled asset is read only when the
     * cache is empty or its JSON has no result.
     */
    private fun loadLocalData() {
        val spHomeData = SPUtils.getInstance().getString("sp_home_data")
        if (!TextUtils.isEmpty(spHomeData)) {
            val homeVideoBean = GsonUtils.fromJson(spHomeData, HomeVideoBean::class.java)
            if (homeVideoBean?.result != null) {
                this.moreItems = homeVideoBean.result?.more_items
                "sp data get".pLog_d()
                return
            }
        }

        // With no context nothing is read and moreItems keeps its previous value.
        context?.let {
            // The asset name is the package name plus ".home.json". It is copied out to the
            // resource path and read from there.
            val fileName = CommonUtil.getPackageName(it) + ".home.json"
            val filePath = LFFileUtil.getResourcePath(it) + "/" + fileName
            // No such asset means moreItems is left as it was.
            if (!LFFileUtil.existAsset(it, fileName)) {
                return
            }

            LFFileUtil.copyFile(it, fileName, filePath, true)
            // A read or parse failure is only logged and leaves moreItems unchanged.
            try {
                val inputStream = FileInputStream(filePath)
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                val dataStr = String(buffer, Charsets.UTF_8)
                inputStream.close()
                val homeVideoBean = GsonUtils.fromJson(dataStr, HomeVideoBean::class.java)
                if (homeVideoBean?.result != null) {
                    this.moreItems = homeVideoBean.result?.more_items
                    "assets data get".pLog_d()
                } else {
                    "assets data is null".pLog_d()
                }
            } catch (e: Exception) {
                "Exception,$e".pLog_d()
            }

        }
    }

    /**
     * loading 0 is the first load and shows the loading image; any other value, such as -1 from
     * the reload button, skips it.
     */
    private fun loadData(loading: Int) {
        val mapParams = BaseRequestUtil.getParams(getActivity()).apply {
            this["vps"] = 100
        }
        if (loading == 0) {
            binding.videoLoading?.visibility = View.VISIBLE
        }

        // Collects the analytics fields. The timing and result fields are added in the callback
        // once the response arrives.
        val bundle = Bundle()
        bundle.putString("reqCountry", Utils.getCountry(context))
        bundle.putString("netType", "t" + CommonUtil.getNetworkTypeInt(context))

        val reqTime = System.currentTimeMillis()
        HttpDataService.getInstance()
            .loadHomeVideoList(mapParams) { homeVideoBean, errorCode, errMsg ->
                val diff = System.currentTimeMillis() - reqTime
                bundle.putString("reqTimeDiff", Utils.getTimeDiff(diff))

                // Success needs error code 0 plus a bean and a result. The cached JSON is then
                // replaced, so the next loadLocalData sees this response.
                if (errorCode == 0 && homeVideoBean != null && homeVideoBean.result != null) {
                    //数据列表
                    SPUtils.getInstance().put("sp_home_data", GsonUtils.toJson(homeVideoBean))

                    // r0 and s0 mark success. c1 tags this home-list request, as opposed to c2 in
                    // openVideo.
                    bundle.putString("reqCode", "r0")
                    bundle.putString("reqState", "s0")
                    bundle.putString("reqType", "c1")
                    AnalyticsUtil.getInstance()?.googleEvent("ReqTime", bundle)

                    "req data get ".pLog_d()

                    setAdapter(homeVideoBean.result?.more_items)
                } else {
                    // The real code is embedded, for example error code 404 is sent as "r404",
                    // with s1 marking failure.
                    bundle.putString("reqCode", "r$errorCode")
                    bundle.putString("reqState", "s1")
                    bundle.putString("reqType", "c1")
                    AnalyticsUtil.getInstance()?.googleEvent("ReqTime", bundle)

                    binding.videoLoading?.visibility = View.GONE
                    "load error ,get local data".pLog_d()

                    // Read again, because an earlier setAdapter trimmed the items of these objects.
                    loadLocalData()
                    // If neither the cache nor the asset gave data, moreItems is null and
                    // setAdapter shows an empty list.
                    setAdapter(this.moreItems)
                }
            }
    }

    /**
     * The incoming objects are changed in place, so callers must not rely on their item lists
     * staying whole afterwards.
     */
    private fun setAdapter(moreItems: List<MoreItemsBean>?) {
        val newMoreItems: MutableList<MoreItemsBean> = mutableListOf()
        // Saved before any trimming, so "home_more_data" keeps every item. receiveEvent reads it
        // to open the full section.
        SPUtil.setParam(context, "home_more_data", GsonUtils.toJson(moreItems))
        // A null or empty input leaves newMoreItems empty, which clears the adapter.
        if (!moreItems.isNullOrEmpty()) {
            moreItems.forEach {
                // Records each section's item count before trimming. It stays null when the
                // section has no data or items.
                it.countSizes = it.data?.items?.let { its -> its.size }
                newMoreItems.add(it)
            }
        }
        val size = newMoreItems.size
        for (positions in 0 until size) {
            // Sections without viewParams keep all their items.
            if (!newMoreItems[positions].viewParams.isNullOrEmpty()) {
                val viewParamsBean = Gson()
                    .fromJson(newMoreItems[positions].viewParams, ViewParamsBean::class.java)
                // A missing showCount counts as 0, so such a section with any items is cut to
                // none.
                val showCount = viewParamsBean.showCount ?: 0
                val itemCount = newMoreItems[positions].data?.items?.let { its -> its.size } ?: 0
                if (itemCount > showCount) {
                    // This works out to showCount. For example, with 8 items and showCount 5: 8 -
                    // (8 - 5) = 5, so the first 5 items stay.
                    val subIndex = itemCount - (itemCount - showCount)
                    // The list is replaced through clear and addAll on the same object, so the
                    // caller's bean loses the extra items too.
                    newMoreItems[positions].data?.items?.apply {
                        val subItems = ArrayList(this.subList(0, subIndex))
                        this.clear()
                        this.addAll(subItems)
                    }
                }
            }
        }
        // Hides the loading image on both the success and the fallback path.
        binding.videoLoading?.visibility = View.GONE
        videoHomeListAdapter.setList(newMoreItems)
    }

    /**
     * Returning true is what lets receiveEvent get "home_item_more" and "home_item_play_or".
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Every row is rebound on each resume while removeAd reports true.
        if (RemoveAdManager.getInstance().removeAd()) {
            videoHomeListAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a still-waiting delayed start so InteractionLoaderManager is not initialised after
        // the fragment is gone.
        delayedInitJob?.cancel()
    }

    override fun receiveEvent(event: EventT<*>?) {
        event ?: return
        when (event.code) {
            "home_item_more" -> {
                // The event data must be an Int position. Any other type makes this cast throw.
                val position = event.data as Int
                // An empty string means setAdapter has not saved anything yet, and the tap is then
                // ignored.
                val homeDetail = SPUtil.getParam(context, "home_more_data", "") as String
                if ("" != homeDetail) {
                    context?.let {
                        val listType = object : TypeToken<List<MoreItemsBean>>() {}.type
                        val savedItems = Gson()
                            .fromJson<MutableList<MoreItemsBean>>(homeDetail, listType)
                        // The position indexes the saved untrimmed list. Its order matches the
                        // adapter's, because setAdapter keeps the input order.
                        val items = savedItems?.get(position)?.data?.items
                        startActivity(
                            HomeDetailsActivity.getIntent(
                                requireContext(),
                                items,
                                savedItems?.get(position)?.title
                            )
                        )
                    }
                }
            }
            "home_item_play_or" -> {
                // The event data must be a MoreItemsBean. Missing free, subcateid and vid values
                // become 0.
                item = event.data as MoreItemsBean
                val free = item.data?.free ?: 0
                val subCateId = item.data?.subcateid ?: 0
                val vId = item.data?.vid ?: 0
                // Content types other than these three do nothing.
                when (item.contentType) {
                    "VIDEO_SINGLE" -> {
                        openVideo(subCateId, vId, free, "VIDEO_SINGLE")
                    }
                    //跳转到视频列表  targetType：0-》跳转列表，1-》跳转视频播放
                    "VIDEO" -> {
                        val viewParamsBean = Gson()
                            .fromJson(item.viewParams, ViewParamsBean::class.java)
                        // A null bean or targetType counts as "not 1", so the section list opens.
                        val targetType = viewParamsBean?.targetType
                        if (targetType != 1 && context != null) {
                            val bundle = Bundle()
                            bundle.putString("subcateId", "sub$subCateId")
                            AnalyticsUtil.getInstance()?.googleEvent("SubcateClick", bundle)
                            val videoParam = Bundle()
                            videoParam.putInt("subcateId", subCateId)
                            ActivityUtils.openActivity(
                                requireContext(),
                                SecListActivity::class.java,
                                videoParam
                            )
                        } else {
                            openVideo(subCateId, vId, free, "VIDEO")
                        }
                    }
                    "GAME" -> {
                        openGame(
                            item.data?.gameUrl ?: "",
                            item.data?.gameId,
                            item.data?.free
                        )
                    }
                }
            }
        }
    }

    /**
     * A free value of exactly 0 requires removeAd to be true. Any other value, null included, goes
     * to the free branch.
     */
    private fun openGame(gameUrl: String, cateId: Int?, free: Int?) {
        if (free == 0) {
            // Without removeAd the user is sent to SubscribeActivity with analytics source s4
            // instead of the game.
            val purchased = RemoveAdManager.getInstance().removeAd()
            if (purchased) {
                MainActivity.setPlayVideoOrGame(true)
                val intent = Intent(context, UnityPlayerActivity::class.java)
                intent.putExtra("cate_id", cateId.toString())
                context?.startActivity(intent)
            } else {
                //去订阅
                val intent = Intent(context, SubscribeActivity::class.java)
                val bundle = Bundle()
                bundle.putString("source", "s4")
                AnalyticsUtil.getInstance()?.googleEvent("GotoSubscribe", bundle)
                context?.startActivity(intent)
            }
        } else {
            // These four ids open bundled HTML pages in UnityWebActivity rather than
            // UnityPlayerActivity, and they need a network connection.
            if (cateId == 101 ||
                cateId == 107 ||
                cateId == 108 ||
                cateId == 109
            ) {
                if (CommonUtil.isNetworkConnected(context)) {
                    when (cateId) {
                        101 -> {
                            // Constants.h5_URL is a shared static that must be set before
                            // UnityWebActivity starts, so it carries the page for the id chosen
                            // here.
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
                    MainActivity.setPlayVideoOrGame(true)
                    val intent = Intent(context, UnityWebActivity::class.java)
                    intent.putExtra("cate_id", cateId.toString())
                    context?.startActivity(intent)
                } else {
                    Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Any other id is logged with the id from Utils.getGameId. The raw cateId text is
                // still what is passed to the player.
                var gameCateId = Utils.getGameId(cateId.toString())
                val bundle = Bundle()
                bundle.putString("cateid", gameCateId)
                AnalyticsUtil.getInstance()?.googleEvent("GameClick", bundle)
                MainActivity.setPlayVideoOrGame(true)
                val intent = Intent(context, UnityPlayerActivity::class.java)
                intent.putExtra("cate_id", cateId.toString())
                context?.startActivity(intent)
            }
        }
    }

    /**
     * A subCateId of 0 stops here before the loading image is shown. This covers items whose data
     * has no subcateid.
     */
    private fun openVideo(subCateId: Int, vId: Int, free: Int, contentType: String) {
        if (subCateId == 0) {
            ToastUtils.showToast("Load error", Toast.LENGTH_SHORT)
            return
        }
        binding.videoLoading.visibility = View.VISIBLE
        // Requests page 1 of the sub-category and passes vid so the response list includes that
        // video.
        val mapParams = BaseRequestUtil.getParams(context).apply {
            this["vps"] = 200
            this["subcateId"] = subCateId
            this["vid"] = vId
            this["p"] = 1
        }

        val bundle = Bundle()
        bundle.putString("reqCountry", Utils.getCountry(context))
        bundle.putString("netType", "t" + CommonUtil.getNetworkTypeInt(context))

        val reqTime = System.currentTimeMillis()

        HttpDataService.getInstance()
            .loadVideoList2(mapParams) { videoBean, errorCode, errMsg ->
                val diff = System.currentTimeMillis() - reqTime
                bundle.putString("reqTimeDiff", Utils.getTimeDiff(diff))

                // Success only needs error code 0 and a bean. If its result or items are null, the
                // loading image just hides and nothing opens.
                if (errorCode == 0 && videoBean != null) {
                    binding.videoLoading.visibility = View.GONE

                    bundle.putString("reqCode", "r0")
                    bundle.putString("reqState", "s0")
                    bundle.putString("reqType", "c2")
                    AnalyticsUtil.getInstance()?.googleEvent("ReqTime", bundle)

                    val dataBean = videoBean.result
                    if (dataBean != null) {
                        val data = dataBean.items
                        if (data != null) {
                            val videoParam = Bundle()
                            videoParam.putSerializable("video_key_data", data as java.io.Serializable)

                            videoParam.putString(
                                "video_source",
                                "s1"
                            )
                            // freeIndex decides below whether the video opens without a
                            // subscription. It starts as the tapped item's free value.
                            var freeIndex = free
                            //记录index
                            if (contentType == "VIDEO" && data.isNotEmpty()) {
                                freeIndex = data[0].free
                                videoParam.putInt("video_key_index", 0)
                            } else {
                                if (data.isNotEmpty()) {
                                    var index = 0
                                    // VIDEO_SINGLE looks up the tapped vid. For example, vid 42
                                    // found at position 3 gives index 3, and a vid that is not
                                    // found falls back to index 0.
                                    for (positions in data.indices) {
                                        if (data[positions].vid == vId) {
                                            index = positions
                                            break
                                        }
                                    }
                                    videoParam.putInt("video_key_index", index)
                                } else {
                                    videoParam.putInt("video_key_index", 0)
                                }
                            }
                            // When removeAd is true the video opens whatever freeIndex is.
                            if (RemoveAdManager.getInstance().removeAd()) {
                                MainActivity.setPlayVideoOrGame(true)
                                jumpVideoPlayActivity(videoParam, subCateId)
                                // Returns from the callback lambda only, not from openVideo.
                                return@loadVideoList2
                            }
                            // A freeIndex of 1 plays. Any other value plays the click sound and
                            // opens SubscribeActivity with source s3.
                            if (freeIndex == 1) {
                                jumpVideoPlayActivity(videoParam, subCateId)
                                return@loadVideoList2
                            } else {
                                if (soundEffectSwitch && context != null) {
                                    MediaPlayerUtil.getInstance
                                        .play(requireContext(), "audio/click_qipao.mp3")
                                }
                                context?.let {
                                    val intent = Intent(context, SubscribeActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putString("source", "s3")
                                    AnalyticsUtil.getInstance()?.googleEvent("GotoSubscribe", bundle)
                                    startActivity(intent)
                                }
                                return@loadVideoList2
                            }
                        }
                    }
                } else {
                    // Failure analytics uses the same keys as loadData but with type c2.
                    bundle.putString("reqCode", "r$errorCode")
                    bundle.putString("reqState", "s1")
                    bundle.putString("reqType", "c2")
                    AnalyticsUtil.getInstance()?.googleEvent("ReqTime", bundle)

                    binding.videoLoading.visibility = View.GONE
                    ToastUtils.showToast("Load error", Toast.LENGTH_SHORT)
                }
            }
    }

    /**
     * Plays the click sound when enabled. The "GotoMovie" event is sent only if the player
     * actually starts; a detached fragment gets a load-error toast instead.
     */
    private fun jumpVideoPlayActivity(bundle: Bundle, subCateId: Int) {
        if (soundEffectSwitch && context != null) {
            MediaPlayerUtil.getInstance.play(requireContext(), "audio/click_qipao.mp3")
        }
        if (context != null) {
            ActivityUtils.openActivity(
                requireContext(),
                VideoPlayActivity::class.java,
                bundle
            )
            val videoParam = Bundle()
            videoParam.putString("subcateId", "sub$subCateId")
            AnalyticsUtil.getInstance()?.googleEvent("GotoMovie", videoParam)
        } else {
            ToastUtils.showToast("Load error", Toast.LENGTH_SHORT)
        }
    }
}
