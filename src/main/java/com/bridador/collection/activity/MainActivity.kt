/*
 * Runs the app's single-screen home: on creation it optionally fetches and shows an app
 * recommendation dialog, restores the last tab's fragment, syncs a Firebase Cloud Messaging topic,
 * gathers ad consent before starting the ad SDK, opens a video from notification extras, asks for
 * an in-app review at most once per calendar day, and checks Google Play for updates. Several
 * values persist across launches through SPreference delegates, which the async callbacks write.
 * onResume re-checks the same state to show the rating dialog, resume an immediate update, launch
 * the Unity screen, or re-show the recommendation dialog.
 */
package com.bridador.collection.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import com.bridador.collection.MyApp
import com.bridador.collection.R
import com.bridador.collection.base.BaseActivity
import com.bridador.collection.bean.AppRecommnedBean
import com.bridador.collection.bean.RecommendationList
import com.bridador.collection.databinding.ActivityMainBinding
import com.bridador.collection.dialog.AppRecommendDialog
import com.bridador.collection.dialog.AppUpdateDialog
import com.bridador.collection.dialog.KidLockDialog
import com.bridador.collection.dialog.RecommendLocalData
import com.bridador.collection.dialog.ReviewAppDialog
import com.bridador.collection.fragment.VideoFragment
import com.bridador.collection.http.HttpDataService
import com.bridador.collection.manager.InteractionLoaderManager
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.utils.Utils
import com.bridador.collection.utils.pLog_d
import com.bridador.sdk.a.ads.BTAdsSdk
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.a.ads.common.AdManager
import com.bridador.sdk.a.ads.manager.GoogleMobileAdsConsentManager
import com.bridador.sdk.core.util.BaseRequestUtil
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.sp.SPUtil
import com.bridador.sdk.core.util.sp.SPreference
import com.blankj.utilcode.util.GsonUtils
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.messaging.FirebaseMessaging
import com.opensource.svgaplayer.SVGACache
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : BaseActivity<ActivityMainBinding>() {

    private var reviewAppDialog: ReviewAppDialog? = null
    private var kidLockDialog: KidLockDialog? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * These SPreference-delegated fields read and write shared preferences on every access, so
     * values survive restarts; a first-install time of 0 puts the user far outside the three-day
     * window checked in onResume.
     */
    private var userFirstInstallApp: Long by SPreference("user_install_open_app_key", 0L)
    private var userClickRateBtn: Boolean by SPreference("user_click_rate_btn_key", false)
    private var googleAutoReviewTime: Long by SPreference("google_auto_review_time_key", 0L)
    private var exitAppSelectTab: String by SPreference("exit_app_select_tab_key", HomeTab.VIDEO.name)
    private var fcmTopic: String by SPreference("fcm_topic_key", "")
    /**
     * The "none" value matches no real tab, so the first switchFragment call finds no fragment to
     * hide and always runs its transaction.
     */
    private var lastTab: String = "none"

    /**
     * initAds can be reached both from the consent callback and straight after gatherConsent, so
     * this flag makes only the first caller proceed.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    private var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager? = null

    /**
     * Runs once when the view is built; the recommendation request is made only when the home
     * interaction switch equals 1.
     */
    override fun initView() {
        if (AdManager.getInstance().homeInteractionSwitch == 1) {
            initRecommend()
        }
        switchFragment(exitAppSelectTab)
        setSubscribeTopic()
        initConsentManager()
        initListener()
        fireBaseData()
        googleReview()
        checkUpdate()
    }

    /**
     * canRequestAds may already be true from consent given in an earlier session, which lets ads
     * start before the consent callback fires; the callback path then finds initAds already done.
     */
    private fun initConsentManager() {
        googleMobileAdsConsentManager =
            GoogleMobileAdsConsentManager.getInstance(MyApp.baseApplication)
        googleMobileAdsConsentManager?.gatherConsent(
            this,
            MyApp.isdebugMode,
            "17087F58A5B84DF8EE438CB7821717FD",
            true
        ) { consentError ->
            if (googleMobileAdsConsentManager?.canRequestAds() == true) {
                initAds()
            }
            if (googleMobileAdsConsentManager?.isPrivacyOptionsRequired() == true) {
                invalidateOptionsMenu()
            }
        }
        if (googleMobileAdsConsentManager?.canRequestAds() == true) {
            initAds()
        }
    }

    private fun initAds() {
        // The flag is set before the ad-removal check, so once ads are removed no later call in
        // this activity starts the SDK either.
        if (isMobileAdsInitializeCalled.getAndSet(true)) return
        if (RemoveAdManager.getInstance().removeAd()) return
        BTAdsSdk.init(
            this, true, "YOUR_APP_ID", MyApp.isdebugMode,
            "509B9F41482FB3C7F5EE27ADEC4B97C3", "758A198262F99541C1E3D6271438E99F",
            "6283F51231B70E4F50FF5D5CDDF50F7F", "8D26611CBD9D3D044D8E018E328ADD51",
            "B941EDE528B81A1303C07E7CFD72B311"
        )
    }

    private fun initListener() {
        binding.apply {
            pay.setOnClickListener {
                playClickVoice()
                val bundle = Bundle().apply { putString("source", "s1") }
                AnalyticsUtil.getInstance().googleEvent("GotoSubscribe", bundle)
                openActivity(SubscribeActivity::class.java)
            }
            reviewDialog.setOnClickListener {
                reviewAppDialog?.cancel()
                reviewAppDialog = ReviewAppDialog(this@MainActivity, "s1").apply { show() }
            }
            download.setOnClickListener {
                playClickVoice()
                AnalyticsUtil.getInstance().googleEvent("GotoDownload", null)
                openActivity(DownloadActivity::class.java)
            }
            setting.setOnClickListener {
                playClickVoice()
                kidLockDialog?.cancel()
                kidLockDialog = KidLockDialog(this@MainActivity) {
                    AnalyticsUtil.getInstance().googleEvent("SettingClick", null)
                    openActivity(SettingsActivity::class.java)
                }.apply { show("s1") }
            }
        }
    }

    /**
     * Hides the previous fragment and shows or adds the requested one in one transaction; calling
     * it with the current tab does nothing, including no analytics event.
     */
    fun switchFragment(tab: String) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Both lookups go by tag, because fragments are added with the tab name as their tag.
        val fragment = fragmentManager.findFragmentByTag(tab)
        val lastFragment = fragmentManager.findFragmentByTag(lastTab)

        if (tab != lastTab) {
            if (lastFragment != null) {
                transaction.hide(lastFragment)
            }
            if (fragment == null) {
                transaction.add(R.id.content, getFragment(tab), tab)
            } else {
                transaction.show(fragment)
            }
            // commit is asynchronous, but lastTab is updated at once, so a repeat call before the
            // commit runs is already treated as a no-op.
            transaction.commit()
            lastTab = tab
            // Persisting the tab makes the next launch reopen it through initView.
            exitAppSelectTab = tab
            val bundle = Bundle().apply { putString("source", tab) }
            AnalyticsUtil.getInstance().googleEvent("HomeShow", bundle)
        }
    }

    /**
     * The tab argument is not read; every call returns VideoFragment.getInstance().
     */
    private fun getFragment(tab: String): VideoFragment {
        return VideoFragment.getInstance()
    }

    /**
     * Example: stored topic "A" and current value "B" means unsubscribe from A, then subscribe to
     * B. Equal values do nothing, and with no stored topic the current value is subscribed
     * directly.
     */
    private fun setSubscribeTopic() {
        val tzShiqu = Utils.getTZShiqu()
        if (!TextUtils.isEmpty(fcmTopic)) {
            if (tzShiqu != fcmTopic) {
                unSubscribeToTopic(fcmTopic, tzShiqu)
            }
        } else {
            subscribeToTopic(tzShiqu)
        }
    }

    private fun subscribeToTopic(tzName: String) {
        val subscribeToTopic = FirebaseMessaging.getInstance().subscribeToTopic(tzName)
        subscribeToTopic.addOnCompleteListener {
            if (it.isSuccessful) {
                // The topic is stored only on success, so a failed subscription leaves the
                // preference unchanged and the next launch tries again.
                fcmTopic = tzName
            }
        }
    }

    /**
     * The new topic is subscribed only after the old one is removed; if removal fails, the old
     * name stays stored and the swap is retried next launch.
     */
    private fun unSubscribeToTopic(oldTzName: String, newTzName: String) {
        val unsubscribeFromTopic = FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTzName)
        unsubscribeFromTopic.addOnCompleteListener {
            if (it.isSuccessful) {
                subscribeToTopic(newTzName)
            }
        }
    }

    /**
     * Reads extras that come with the launch intent; without "subcateId" nothing is requested.
     */
    private fun fireBaseData() {
        val intent = intent ?: return
        val subcateId = intent.getStringExtra("subcateId")
        if (subcateId != null) {
            val vid = intent.getStringExtra("vid")
            val params = BaseRequestUtil.getParams(this)
            // Asks for up to 200 videos in the subcategory, so the target vid has to be among them
            // to open.
            params.put("vps", 200)
            params.put("subcateId", subcateId)
            HttpDataService.getInstance().loadVideoList(params) { response, errCode, errMsg ->
                if (errCode == 0 && response != null) {
                    try {
                        val dataBean = response.result
                        if (dataBean != null) {
                            val videoList = dataBean.items
                            if (videoList != null && videoList.size > 0) {
                                for (bean in videoList) {
                                    // vid.toInt() throws on a non-numeric id; the catch below then
                                    // ends the search without opening anything.
                                    if (vid != null && bean.vid == vid.toInt()) {
                                        // A matching video opens only if its free flag is non-zero
                                        // or ads are removed; otherwise the loop keeps looking.
                                        if (bean.free != 0 || RemoveAdManager.getInstance().removeAd()) {
                                            val bundle = Bundle().apply {
                                                putSerializable(
                                                    "video_key_data",
                                                    videoList as Serializable
                                                )
                                                putString("video_source", "s4")
                                                putInt(
                                                    "video_key_index",
                                                    videoList.indexOf(bean)
                                                )
                                            }
                                            openActivity(VideoPlayActivity::class.java, bundle)
                                            // Stops at the first opened match, so duplicates of
                                            // the same vid open only once.
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private var appRecommendDialog: AppRecommendDialog? = null
    private var appRecommendBeans: List<AppRecommnedBean>? = null
    /**
     * The locally bundled list is loaded first so that every failure path still has data to show;
     * a successful reply with non-empty JSON replaces it.
     */
    private fun initRecommend() {
        // Clearing this flag means onResume re-shows the dialog only if something else sets it
        // back to true after this point.
        SPUtil.setParam(this, "foreground_app", false)
        appRecommendBeans = RecommendLocalData.getRecommendData(this)
        val params = BaseRequestUtil.getParams(this)
        params.put("sectionName", "BBword")
        val bundle = Bundle()
        bundle.putString("reqCountry", Utils.getCountry(this))
        bundle.putString("netType", "t" + CommonUtil.getNetworkTypeInt(this))
        val startReqApps = System.currentTimeMillis()
        HttpDataService.getInstance().loadHomeRecommend(
            params
        ) { response, errCode, errMsg ->
            if (errCode == 0 && response != null && response.result != null) {
                // Elapsed milliseconds from request to reply are reported as a ReqTime event, with
                // r0/s0 for success and r plus the error code with s1 for failure.
                val reqTimeDiff = System.currentTimeMillis() - startReqApps
                bundle.putString("reqTimeDiff", Utils.getTimeDiff(reqTimeDiff))
                bundle.putString("reqCode", "r0")
                bundle.putString("reqState", "s0")
                AnalyticsUtil.getInstance().googleEvent("ReqTime", bundle)
                val result = response.result.result
                if (result != null) {
                    val data = result.dataJson
                    // When the server returns a result whose dataJson is null or empty, no dialog
                    // is shown at all, not even the local one.
                    if (data?.isNotEmpty() == true) {
                        val recommendationList =
                            GsonUtils.fromJson(data, RecommendationList::class.java)
                        // Storing the online list here means a later re-show from onResume uses it
                        // instead of the local data.
                        appRecommendBeans = recommendationList.data
                        pLog_d("获取到线上弹窗数据")
                        loadRecommendData(appRecommendBeans)
                    }
                } else {
                    pLog_d("接口成功，result=null,本地弹窗数据")
                    loadRecommendData(appRecommendBeans)
                }
            } else {
                val reqTimeDiff = System.currentTimeMillis() - startReqApps
                bundle.putString("reqTimeDiff", Utils.getTimeDiff(reqTimeDiff))
                bundle.putString("reqCode", "r$errCode")
                bundle.putString("reqState", "s1")
                AnalyticsUtil.getInstance().googleEvent("ReqTime", bundle)
                pLog_d("接口失败，本地弹窗数据")
                loadRecommendData(appRecommendBeans)
            }
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed, or when the list is null or empty.
     */
    private fun loadRecommendData(list: List<AppRecommnedBean>?) {
        if (this.isDestroyed || this.isFinishing) {
            return
        }
        if (list.isNullOrEmpty()) {
            return
        }
        // A dialog already on screen is dismissed before a new one is built, so repeated loads
        // never stack dialogs.
        if (appRecommendDialog != null && appRecommendDialog!!.isShowing) appRecommendDialog!!.dismiss()
        appRecommendDialog = AppRecommendDialog(this, list) { link: String, pkgName: String ->
            val bundle = Bundle().apply {
                putString("packagename", pkgName)
                putString("source", "home")
                putString(
                    "netStatus",
                    if (CommonUtil.isNetworkConnected(this@MainActivity)) "n1" else "n0"
                )
            }
            AnalyticsUtil.getInstance().googleEvent("AppsIconClick", bundle)
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(link)
                // A link that no installed app can open is skipped silently, and any exception
                // from starting it is swallowed.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent)
                }
            } catch (_: Exception) {
            }
        }
        appRecommendDialog?.show()

        // Logged each time a dialog is actually shown, since the early returns above skip this
        // line.
        AnalyticsUtil.getInstance().googleEvent("AppsMoreShow", null)
    }

    /**
     * The stored timestamp is written before the request finishes, so a failed request is not
     * retried until the next calendar day.
     */
    private fun googleReview() {
        if (!Utils.isSameDate(googleAutoReviewTime, System.currentTimeMillis())) {
            val reviewManager = ReviewManagerFactory.create(this)
            val requestReviewFlow = reviewManager.requestReviewFlow()
            googleAutoReviewTime = System.currentTimeMillis()
            AnalyticsUtil.getInstance().googleEvent("AutoReviewAppReq", null)
            requestReviewFlow.addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    val reviewInfo = request.result
                    val reviewFlow = reviewManager.launchReviewFlow(this@MainActivity, reviewInfo)
                    // The launch result is ignored; the review API does not tell whether the user
                    // actually rated.
                    reviewFlow.addOnCompleteListener {}
                }
            }
        }
    }

    /**
     * Updates are flexible unless raised to IMMEDIATE below.
     */
    private var appUpdateType = AppUpdateType.FLEXIBLE
    /**
     * Only updates that allow the IMMEDIATE type are offered; the staleness of the installed
     * version then decides which flow is started.
     */
    private fun checkUpdate() {
        if (this.isDestroyed) return
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener(OnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                // A null staleness becomes -1 and keeps the flexible flow; for example, 7 stale
                // days gives 7 >= 5 and switches to IMMEDIATE.
                val priorityUpdateDays = appUpdateInfo.clientVersionStalenessDays() ?: -1
                if (priorityUpdateDays >= 5) appUpdateType = AppUpdateType.IMMEDIATE
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    appUpdateType,
                    this,
                    666
                )
                // Flexible updates download in the background, so the listener waits for
                // DOWNLOADED and then offers a dialog whose action calls completeUpdate to
                // install.
                if (appUpdateType == AppUpdateType.FLEXIBLE) {
                    val stateUpdatedListener =
                        InstallStateUpdatedListener { state: InstallState ->
                            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                                if (!this.isDestroyed) {
                                    val appUpdateDialog = AppUpdateDialog(this) {
                                        appUpdateManager.completeUpdate()
                                    }
                                    appUpdateDialog.show()
                                }
                            }
                        }
                    appUpdateManager.registerListener(stateUpdatedListener)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        setScreenAdapter()
        // 3 * 24 * 3600_000 is 259,200,000 ms, three days after the stored first-install time, and
        // the dialog also requires playVideoOrGame to be true.
        if (System.currentTimeMillis() - userFirstInstallApp < 3 * 24 * 3600_000L && playVideoOrGame) {
            // The MyApp flag limits the automatic prompt to once per process, and a stored
            // rate-button click stops it for good.
            if (!MyApp.isAutoShowedRateDialog && !userClickRateBtn) {
                reviewAppDialog?.cancel()
                reviewAppDialog = ReviewAppDialog(this@MainActivity, "s1").apply { show() }
                MyApp.isAutoShowedRateDialog = true
            }
        }
        // An immediate update the user left while it was running is reported as
        // developer-triggered in progress, so its flow is restarted on return.
        if (appUpdateType == AppUpdateType.IMMEDIATE) {
            val appUpdateManager = AppUpdateManagerFactory.create(this)
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        666
                    )
                }
            }
        }
        // While MyApp.isPlayShow is true, every resume starts UnityPlayerActivity without a
        // transition animation.
        if (MyApp.isPlayShow) {
            startActivity(Intent(this, UnityPlayerActivity::class.java))
            overridePendingTransition(0, 0)
        }
        // The flag is cleared before loading, so one set flag yields at most one re-show.
        val isForegroundApp = SPUtil.getParam(this, "foreground_app", false) as Boolean
        if (isForegroundApp) {
            SPUtil.setParam(this, "foreground_app", false)
            loadRecommendData(appRecommendBeans)
        }
    }

    /**
     * Releases the interaction loader and clears the SVGA cache when this activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        InteractionLoaderManager.getInstance().destroy()
        SVGACache.clearCache()
    }

    /**
     * The timer is cancelled and dropped on pause so it cannot fire while the activity is in the
     * background.
     */
    override fun onPause() {
        super.onPause()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    enum class HomeTab {
        VIDEO
    }

    companion object {
        var playVideoOrGame = false
        @JvmName("setPlayVideoOrGameFn") fun setPlayVideoOrGame(v: Boolean) { playVideoOrGame = v }
    }
}
