/*
 * Connects a Unity game view to the Android host. It places a banner container along the bottom of
 * the Unity player, runs an interstitial ("interaction") loader, and reports results to Unity as
 * JSON through UnitySendMessage. Unity calls the public methods, and most of them move onto the
 * main dispatcher before they touch views or loaders. showAd saves the Unity target object,
 * function and button type in fields, and the interaction listener reads those fields later to
 * answer Unity. initAd must run first, because the loaders stay null until then and calls on them
 * are skipped.
 */
package com.bridador.collection.impl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bridador.collection.MyApp
import com.bridador.collection.activity.HomeDetailsActivity
import com.bridador.collection.activity.MainActivity
import com.bridador.collection.bean.MoreItemsBean
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.utils.Utils
import com.bridador.sdk.a.ads.BTAdsSdk
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.a.ads.banner.BannerLoader
import com.bridador.sdk.a.ads.banner.BannerSizeType
import com.bridador.sdk.a.ads.common.AdManager
import com.bridador.sdk.a.ads.interaction.InteractionLoader
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.log.Logger
import com.bridador.sdk.core.util.sp.SPreference
import com.google.gson.Gson
import com.unity3d.player.UnityPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the Activity hosting the Unity player, which is used for sizing, ad loaders and starting
 * other activities.
 */
class UnityPlayerImpl(var activity: Activity) {
    private var mUnityPlayer: UnityPlayer? = null
    private var bannerAdLayout: FrameLayout? = null
    private var bannerLoader: BannerLoader? = null
    private var interactionLoader: InteractionLoader? = null

    /**
     * Both switches are persisted preferences that default to on (true) when nothing is stored
     * yet.
     */
    private val bgmAudioSwitchDelegate = SPreference("bgm_sound_switch_key", true)
    private val soundEffectSwitchDelegate = SPreference("sound_effect_switch_key", true)

    private val TAG = "UntiyPlayerImpl"
    private var bannerIsinit = false
    /**
     * The format is "typeInterval_otherInterval". The first segment applies to levels of type 1
     * and the second to all others. initAd replaces this value with the AdManager setting.
     */
    private var interactionShowLevel = "2_1"
    /**
     * These defaults stay in place until showAd overwrites them with the Unity caller's values,
     * which the listener later uses as its reply target.
     */
    private var btnType="btn_type"
    private var objName="objName"
    private var funcName="funcName"
    /**
     * This category is sent to analytics as a game id when an interstitial shows. startInit and
     * onNewIntent update it.
     */
    private var cateId: String? = "101"

    private var bgmAudioSwitch: Boolean by bgmAudioSwitchDelegate
    private var soundEffectSwitch: Boolean by soundEffectSwitchDelegate

    /**
     * Stores the player and reads the interval config, then builds the banner container and
     * preloads an interstitial, all on the main thread.
     */
    fun initAd(unityPlayer: UnityPlayer) {
        CoroutineScope(Dispatchers.Main).launch {
            mUnityPlayer = unityPlayer
            interactionShowLevel = AdManager.getInstance().interactionShowLevel
            loadBannerAd(unityPlayer)
            loadInterActionAd()
        }
    }

    fun onNewIntent(intent: Intent){
        // Assigns the extra even when it is absent. Unity is re-initialised on
        // Canvas.call_start_init only if the value is non-empty.
        cateId=intent.getStringExtra("cate_id")
        if (TextUtils.isEmpty(cateId)){
            return
        }
        startInit("Canvas","call_start_init",cateId!!)
    }

    /**
     * Only builds the container and loader here. The banner is requested later, by the first
     * bannerAd("show").
     */
    private fun loadBannerAd(unityPlayer: UnityPlayer) {
        if (isRemoveAd()) return
        val sizes: IntArray = CommonUtil.getScreenSize(activity)
        val longerSide = Math.max(sizes[0], sizes[1])
        // The target height is one fifteenth of the longer screen side, clamped between 50dp and
        // 55dp. At density 3, a 1920px side gives 128, which is raised to 150. A 2400px side gives
        // 160, which is kept. A 3000px side gives 200, which is capped to 165.
        val height: Int = longerSide / 15
        val startHeight = CommonUtil.dp2px(activity, 50f)
        val finalHeight = CommonUtil.dp2px(activity, 55f)
        val atLeastStartHeight = height.coerceAtLeast(startHeight)
        val resultHeight = if (atLeastStartHeight > finalHeight) finalHeight else atLeastStartHeight
        bannerAdLayout = FrameLayout(activity)
        val param = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resultHeight,
            Gravity.BOTTOM
        )
        // The container sits over the bottom of the game at full width, so Unity keeps drawing
        // behind it.
        unityPlayer.addView(bannerAdLayout, param)
        bannerLoader = BTAdsSdk.createBanner2Loader(activity, bannerAdLayout, null)
    }

    private fun loadInterActionAd(){
        if (isRemoveAd()) return
        interactionLoader = BTAdsSdk.createInteraction2Loader(activity, interactionAdListener)
        // loadIgnoreInterval preloads regardless of the SDK's interval, so an ad can be ready for
        // the first showAd.
        interactionLoader?.loadIgnoreInterval()
    }

    /**
     * When ads are removed, the failure callback still fires, so Unity receives its usual reply
     * and can continue.
     */
    private fun showInterActionAd(){
        if (isRemoveAd()) {
            interactionAdListener.onAdShowFailed("user pay or ad safe")
            return
        }
        interactionLoader?.loadAd()
    }

    /**
     * A close, a load failure and a show failure each send {"btn_type": btnType} to the
     * objName/funcName last stored by showAd.
     */
    private var interactionAdListener = object : InteractionLoader.InteractionAdListener {
        override fun onAdRequest() {
        }

        override fun onAdLoaded() {
        }

        override fun onAdImpl(){
            val bundle = Bundle()
            // Utils.getGameId maps the current cateId to the value logged as "source".
            bundle.putString("source", Utils.getGameId(cateId))
            AnalyticsUtil.getInstance()
                .googleEvent("GameInteractionShow", bundle)
        }

        override fun onAdClick() {
        }

        override fun onAdClickClose() {
            val map = HashMap<String, String>()
            map["btn_type"] = btnType
            nativeCallUnity(objName, funcName, map)
        }

        override fun onAdloadFailed(msg: String?) {
            Logger.i(TAG, "onAdloadFailed: $msg")
            val map = HashMap<String, String>()
            map["btn_type"] = btnType
            nativeCallUnity(objName, funcName, map)
        }

        override fun onAdShowFailed(msg: String?) {
            Logger.i(TAG, "onAdShowFailed: $msg")
            val map = HashMap<String, String>()
            map["btn_type"] = btnType
            nativeCallUnity(objName, funcName, map)
        }
    }


    fun startInit(objName: String, funcName: String,cateId: String) {
        CoroutineScope(Dispatchers.Main).launch {
            this@UnityPlayerImpl.cateId=cateId
            Logger.i(TAG, "unity-->>>>--native:startInit  $objName---$funcName")
            val map = HashMap<String, String>()
            map["cate_id"] = cateId
            // The stored switch is inverted for Unity: on (true) is sent as "0" and off as "1".
            // For example, music on with effects off sends bgm_switch "0" and sound_switch "1".
            map["bgm_switch"] = if (bgmAudioSwitch) "0" else "1"
            map["sound_switch"] = if (soundEffectSwitch) "0" else "1"
            nativeCallUnity(objName, funcName, map)
        }
    }

    /**
     * objName: 对象名字
     * funcName :方法名字
     * btn_type:
     * level_btn : 关卡按钮
     * home_btn : 首页按钮
     * restart_btn : 重新开始
     * next_btn : 下一关按钮
     * level_info: "类型_关卡", 类型为1时按 interactionShowLevel 的第一段取模, 否则按第二段
     * */
    fun showAd(objName: String, funcName: String, btn_type: String, level_info: String) {
        // These fields are set before the coroutine starts, so any listener callback replies to
        // this caller.
        this.objName=objName
        this.funcName=funcName
        this.btnType=btn_type
        CoroutineScope(Dispatchers.Main).launch {
            Logger.i(
                TAG,
                "unity-->>>>--native: showAd  $objName---$funcName---$level_info"
            )

            // With "2_1", level_info "1_4" gives 4 % 2 == 0, so the ad shows. "1_3" reports
            // "interaction interval" instead. Type "2" uses % 1, so it always shows. A level_info
            // without "_" or with non-digits throws. A zero interval throws ArithmeticException.
            // Any other btn_type does nothing, so Unity gets no reply.
            var list = interactionShowLevel.split("_")
            when (btn_type) {
                "level_btn" -> {
                    val level = level_info.split("_")
                    val levelInt = level[1].toInt()
                    if (level[0] == "1") {
                        if (levelInt % list[0].toInt() == 0) {
                            showInterActionAd()
                        }else{
                            interactionAdListener.onAdShowFailed("interaction interval")
                        }
                    } else {
                        if(levelInt%list[1].toInt()==0){
                            showInterActionAd()
                        }else{
                            interactionAdListener.onAdShowFailed("interaction interval")
                        }
                    }
                }
                "home_btn" -> {
                    showInterActionAd()
                }
                "restart_btn" -> {
                    showInterActionAd()
                }
                "next_btn" -> {
                    showInterActionAd()
                }
                else -> {
                }
            }
        }
    }

    fun nativeQuit() {
        CoroutineScope(Dispatchers.Main).launch {
            Logger.i(TAG, "native-->>>>--unity: call_native_quit ")
            // Sends an empty payload; only the function name carries meaning.
            UnityPlayer.UnitySendMessage("Canvas", "call_native_quit", "")
        }
    }

    /**
     * Tears down the banner before leaving, so a later initAd can add a new container. The game
     * task is sent to the back rather than finished.
     */
    fun exitGame() {
        CoroutineScope(Dispatchers.Main).launch {
            if (bannerAdLayout != null && mUnityPlayer!= null) {
                bannerAdLayout?.clearFocus()
                bannerAdLayout?.removeAllViews()
                mUnityPlayer?.removeView(bannerAdLayout)
            }
            Logger.i(TAG, "unity-->>>>--native: exitGame ")
            MyApp.setPlayShow(false)
            bannerLoader?.destroy()
            interactionLoader?.destroy()
            val intent = Intent(activity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            activity.moveTaskToBack(true)
        }
    }

    /**
     * Removes the ads the same way, then opens MainActivity with HomeDetailsActivity stacked on
     * top, built from the given list and title.
     */
    fun exitGame(list: MutableList<MoreItemsBean>?, title:String) {
        CoroutineScope(Dispatchers.Main).launch {
            if (bannerAdLayout != null && mUnityPlayer!= null) {
                bannerAdLayout?.clearFocus()
                bannerAdLayout?.removeAllViews()
                mUnityPlayer?.removeView(bannerAdLayout)
            }
            Logger.i(TAG, "unity-->>>>--native: exitGame ")
            MyApp.setPlayShow(false)
            bannerLoader?.destroy()
            interactionLoader?.destroy()
            val intent = Intent(activity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            activity.startActivities(arrayOf(intent, HomeDetailsActivity.getIntent(activity,list,title)))
        }
    }


    fun firebaseStatistics(event: String) {
        CoroutineScope(Dispatchers.Main).launch {
            Logger.i(TAG, "firebaseStatistics: $event ")
            // This expects {"event_name":…, "data":{…}}. A missing "data" sends the event without
            // values, and text that is not JSON is dropped. Empty fields are left out of the bundle.
            val json = try { JSONObject(event) } catch (e: JSONException) { return@launch }
            val eventName = json.optString("event_name")
            // optString returns "" when "data" is absent, which becomes an empty object. A "data"
            // value that is present but not JSON text makes JSONObject throw here, outside the
            // try.
            val data = json.optString("data").ifEmpty { "{}" }
            // Each field comes from its own parse of data. Missing fields come back as "".
            val cateid = JSONObject(data).optString("cateid")
            val itemid = JSONObject(data).optString("itemid")
            val progress = JSONObject(data).optString("progress")
            val bundle = Bundle()
            if (!TextUtils.isEmpty(cateid)) {
                bundle.putString("cateid", cateid)
            }
            if (!TextUtils.isEmpty(itemid)) {
                bundle.putString("itemid", itemid)
            }
            if (!TextUtils.isEmpty(progress)) {
                bundle.putString("progress", progress)
            }
            AnalyticsUtil.getInstance().googleEvent(eventName, bundle)
        }
    }

    /**
     * Only "show" and "hide" are acted on. The first "show" requests a full-width banner. Later
     * ones restart it through resumeAd.
     */
    fun bannerAd(event: String) {
        if (isRemoveAd()) return
        CoroutineScope(Dispatchers.Main).launch {
            Logger.i(TAG, "unity-->>>>--native: bannerAd  $event")
            if (event == "show") {
                if (bannerIsinit) {
                    resumeAd()
                } else {
                    bannerLoader?.loadAd(BannerSizeType.SizeTypeFULLW)
                    bannerIsinit = true
                }
            } else if (event == "hide") {
                hideAd()
            }
        }
    }

    /**
     * Pausing before the first "show" is harmless, because the loader has not loaded anything yet.
     */
    fun pauseAd() {
        if (isRemoveAd()) return
        CoroutineScope(Dispatchers.Main).launch {
            bannerLoader?.pause()
        }
    }

    fun resumeAd() {
        // The play flag is set before the remove-ad check, so it changes even when no banner
        // exists.
        MyApp.setPlayShow(true)
        if (isRemoveAd()) return
        CoroutineScope(Dispatchers.Main).launch {
            if (bannerIsinit) {
                bannerLoader?.restart()
            }
        }
    }

    /**
     * Runs on the caller's thread with no dispatcher switch. bannerAd calls it from the main
     * thread.
     */
    fun hideAd() {
        if (isRemoveAd()) return
        bannerLoader?.hide()
    }


    private fun nativeCallUnity(objName: String, funcName: String, map: Map<String, Any>) {
        // Gson turns the map into a flat JSON object, for example {"btn_type":"home_btn"}, which
        // Unity receives as a single string argument.
        val json = Gson().toJson(map)
        Logger.i(TAG, "native->>>>--unity: objName:$objName funcName:$funcName data:$json")
        UnityPlayer.UnitySendMessage(
            objName,
            funcName,
            json
        )
    }

    private fun isRemoveAd(): Boolean {
        // Ads count as removed when the user removed them or when the config disables banners. The
        // banner flag gates interstitials too.
        return  RemoveAdManager.getInstance().removeAd() || !AdManager.getInstance().showBanner()
    }
}
