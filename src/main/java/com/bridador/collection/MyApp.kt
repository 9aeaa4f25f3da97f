/*
 * Sets up process-wide services when the app starts, then watches the activity lifecycle to tell
 * when the app leaves and returns to the foreground. onCreate publishes the instance and
 * initialises the core SDK, screen adapter and database, then preInit configures logging,
 * preferences, HTTP caching, the hosts, the shared OkHttp client and analytics, and requests the
 * online config. The lifecycle callback counts resumed activities and records stopMillis when the
 * count has reached zero at a stop. On the next resume, onAppForeground compares the time away
 * with the ad launch time to decide whether to set a preference flag and open ADActivity, then
 * requests the online config again.
 */
package com.bridador.collection

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.http.HttpResponseCache
import android.os.Bundle
import android.util.Log
import androidx.multidex.MultiDex
import com.bridador.collection.activity.ADActivity
import com.bridador.collection.activity.MainActivity
import com.bridador.collection.screen.ScreenAdapter
import com.bridador.collection.utils.Utils
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.a.ads.common.AdManager
import com.bridador.sdk.core.CoreSdk
import com.bridador.sdk.core.appconfig.Config
import com.bridador.sdk.core.appconfig.ConfigManager
import com.bridador.sdk.core.util.BaseRequestUtil
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.http.RetryInterceptor
import com.bridador.sdk.core.util.log.Logger
import com.bridador.sdk.core.util.sp.SPUtil
import com.bridador.sdk.core.util.sp.SPreference
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.utils.log.SVGALogger
import com.ubestkid.db.DBConfig
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

class MyApp : Application() {

    /**
     * Static state that any code can reach; baseApplication stays null until onCreate runs, and
     * isdebugMode is reset to false there, which turns the config requests on and the token
     * logging off.
     */
    companion object {
        var  baseApplication: MyApp? = null
        var isdebugMode: Boolean = false
        var isAutoShowedRateDialog = false
        var isPlayShow = false
        @JvmName("setPlayShowFn") fun setPlayShow(show: Boolean) { isPlayShow = show }
    }

    private val TAG = "MyApp"
    /**
     * Kept in shared preferences under this key with a default of 0; preInit gives SPreference its
     * context before this property is first read.
     */
    private var userInstallTime by SPreference("user_install_open_app_key", 0L)
    /**
     * Goes up on resume and down on pause, so it counts resumed activities, not created ones.
     */
    private var countActivity = 0// 正在显示的Activity个数
    private var currentActivity: Activity? = null
    private var isBackground = false// 是否从后台切换到前台
    /**
     * -1 means the app has not been backgrounded since launch; onAppForeground skips both
     * elapsed-time checks while it holds -1.
     */
    private var stopMillis = -1L

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so that classes in secondary dex files can be loaded before
        // onCreate and the SDK initialisers run.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        stopMillis = -1
        isdebugMode = false
        baseApplication = this

        CoreSdk.init(this)
        ScreenAdapter.setup(this)
        DBConfig.init(this, "collection.db", isdebugMode)

        preInit()
    }


    /**
     * The order matters here: the hosts are set before the client is built and before any config
     * request, and SPreference gets its context before userInstallTime is read.
     */
    private fun preInit() {
        Logger.init(isdebugMode)
        SPreference.setContext(applicationContext, packageName)
        SVGAParser.shareParser().init(this)
        SVGALogger.setLogEnabled(isdebugMode)

        //http cache
        HttpResponseCache.install(File(applicationContext.cacheDir, "http"), (1024*1024*128).toLong())

        settingConfigHost()

        // Connect, read and write each time out after 1500 ms; OkHttpUtils.initClient then
        // installs this client for shared use.
        val client = OkHttpClient.Builder()
            .connectTimeout(1500L, TimeUnit.MILLISECONDS)
            .readTimeout(1500L, TimeUnit.MILLISECONDS)
            .writeTimeout(1500L, TimeUnit.MILLISECONDS)
            .addInterceptor(RetryInterceptor(3)).build()

        Logger.e("OKHTTP_APPLICATION","${client.hashCode()}")

        OkHttpUtils.initClient(client)

        AnalyticsUtil.init(this, "google")
        // The value is written only while it is still 0 or below, so the time of the first launch
        // is kept across later launches.
        if (userInstallTime <= 0) {
            userInstallTime = System.currentTimeMillis()
        }
        ConfigManager.setOnlineConfigSuffix("v200")
        // The bundle starts with the country and the network type, and the clock starts before the
        // request. Whichever callback fires adds the elapsed time from Utils.getTimeDiff, plus
        // r0/s0 on success or r-101/s1 on error, then sends the same bundle as a ReqTime event.
        if (!isdebugMode) {
            val bundle = Bundle()
            bundle.putString("reqCountry", Utils.getCountry(this))
            bundle.putString("netType", "t" + CommonUtil.getNetworkTypeInt(this))
            val start = System.currentTimeMillis()
            val params = BaseRequestUtil.getParams(this)
            ConfigManager.getInstance(this).updateOnlineConfig(this, params, object :ConfigManager.ConfigCallBack{
                override fun onSuccess(data: String) {
                    val end = System.currentTimeMillis()
                    val diff = end - start
                    bundle.putString("reqTimeDiff", Utils.getTimeDiff(diff))
                    bundle.putString("reqCode", "r0")
                    bundle.putString("reqState", "s0")
                    AnalyticsUtil.getInstance().googleEvent("ReqTime", bundle)
                }

                override fun onError() {
                    val end = System.currentTimeMillis()
                    val diff = end - start
                    bundle.putString("reqTimeDiff", Utils.getTimeDiff(diff))
                    bundle.putString("reqCode", "r-101")
                    bundle.putString("reqState", "s1")
                    AnalyticsUtil.getInstance().googleEvent("ReqTime", bundle)
                }

            })
        }
        // 注册Activity生命周期回调
        initActivityCallback()
        logMessageToken()
    }

    /**
     * Falls back to the built-in URLs when the system properties are absent.
     */
    private fun settingConfigHost() {
        // A run can point both hosts elsewhere (e.g. a local server) with these system properties.
        Config.DATA_HOST = System.getProperty("bridador.data_host", "https://service.example/api")
        Config.CONFIG_HOST = System.getProperty("bridador.config_host", "https://ac.service.example/api/config")
    }

    /**
     * 注册Activity生命周期回调
     */
    private fun initActivityCallback() {
        // The callbacks run on every activity in the process, so foreground detection spans the
        // whole app rather than one screen.
        registerActivityLifecycleCallbacks(object :ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Logger.i(TAG, "onActivityCreated${activity.javaClass.name}")
            }

            override fun onActivityStarted(activity: Activity) {
                Logger.i(TAG, "onActivityStarted" + activity.javaClass.name)
                currentActivity = activity
            }

            override fun onActivityResumed(activity: Activity) {
                Logger.i(TAG, "onActivityResumed" + activity.javaClass.name)
                // Example: activity A is open and the user switches to B. A pauses (count 0), B
                // resumes (count 1), then A stops with a count of 1, so the app is not marked as
                // backgrounded.
                countActivity++
                if (isBackground) {
                    // 说明从后台回到了前台
                    isBackground = false
                    onAppForeground(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                Logger.i(TAG, "onActivityPaused" + activity.javaClass.name)
                countActivity--
            }

            override fun onActivityStopped(activity: Activity) {
                Logger.i(TAG, "onActivityStopped" + activity.javaClass.name)
                // A stop only counts as going to the background when no activity is resumed, which
                // happens when the user leaves the app, not when one activity replaces another.
                if (countActivity <= 0) {
                    // onAppBackground always returns true. It also records stopMillis, which
                    // onAppForeground later measures against.
                    isBackground = onAppBackground(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                Logger.i(TAG, "onActivitySaveInstanceState" + activity.javaClass.name)
            }

            override fun onActivityDestroyed(activity: Activity) {
                Logger.i(TAG, "onActivityDestroyed" + activity.javaClass.name)
            }
        })
    }

    /**
     * Stores the moment the app left the foreground; returning true makes the caller set
     * isBackground.
     */
    private fun onAppBackground(activity: Activity): Boolean {
        Logger.i(TAG, "进入后台:$activity")
        stopMillis = System.currentTimeMillis()
        return true
    }

    private fun onAppForeground(activity: Activity?) {
        Logger.i(TAG, "进入前台:${activity}---${activity?.javaClass?.name}")
        val adLaunchTime = AdManager.getInstance().getAdLaunchTime()
        if (activity != null && !activity.isDestroyed) {
            // The flag is set only when MainActivity is the activity that brings the app back to
            // the foreground.
            if (MainActivity::class.java.name.equals(activity.javaClass.name)) {
                // stopMillis stays -1 until the app has gone to the background once. The gap is in
                // milliseconds and adLaunchTime is in seconds, so with adLaunchTime = 30 the flag
                // is set only after more than 30000 ms away.
                if (stopMillis != -1L && System.currentTimeMillis() - stopMillis > adLaunchTime * 1000) {
                    SPUtil.setParam(this,"foreground_app",true)
                }
            }
        }
        // This check does not depend on which activity resumed: the ad screen opens after a long
        // enough absence, but only when the home interaction switch equals 1. Any exception thrown
        // while starting it is ignored, so the foreground path still goes on to the config
        // refresh.
        if (stopMillis != -1L && System.currentTimeMillis() - stopMillis > adLaunchTime * 1000 && AdManager.getInstance().getHomeInteractionSwitch() == 1) {
            try {
                ActivityUtils.startActivity(ADActivity::class.java)
            }  catch (e: Exception) {
            }
        }
        // Requests the online config again on every return to the foreground and reports it with
        // the same ReqTime fields as at launch.
        if (!isdebugMode) {
            val bundle = Bundle()
            bundle.putString("reqCountry", Utils.getCountry(this))
            bundle.putString("netType", "t" + CommonUtil.getNetworkTypeInt(this))
            val start = System.currentTimeMillis()
            val params = BaseRequestUtil.getParams(this)
            ConfigManager.getInstance(this).updateOnlineConfig(this, params, object :ConfigManager.ConfigCallBack{
                override fun onSuccess(data: String) {
                    val end = System.currentTimeMillis()
                    val diff = end - start
                    bundle.putString("reqTimeDiff", Utils.getTimeDiff(diff))
                    bundle.putString("reqCode", "r0")
                    bundle.putString("reqState", "s0")
                    AnalyticsUtil.getInstance().googleEvent("ReqTime", bundle)
                }

                override fun onError() {
                    val end = System.currentTimeMillis()
                    val diff = end - start
                    bundle.putString("reqTimeDiff", Utils.getTimeDiff(diff))
                    bundle.putString("reqCode", "r-101")
                    bundle.putString("reqState", "s1")
                    AnalyticsUtil.getInstance().googleEvent("ReqTime", bundle)
                }

            })
        }
    }

    /**
     * Requests the FCM token asynchronously and logs it only when isdebugMode is true. On failure
     * it logs a warning with the exception and returns without reading task.result.
     */
    private fun logMessageToken() {
        // Get token
        if (isdebugMode) {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task: Task<String> ->
                    if (!task.isSuccessful) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                        return@addOnCompleteListener
                    }
                    // Get new FCM registration token
                    val token = task.result
                    Log.d(TAG, token)
                }
        }
    }

}
