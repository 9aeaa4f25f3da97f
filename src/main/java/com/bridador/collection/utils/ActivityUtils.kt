/*
 * Provides two navigation helpers: one starts an activity with optional extras and a transition
 * animation, and the other logs an analytics click event and then opens a URL in an external
 * viewer. Both catch exceptions, so a failed launch does not crash the caller. openGPIntent
 * records the event before it tries the launch, so the event is logged even when no app can open
 * the URL.
 */
package com.bridador.collection.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bridador.collection.R
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.log.Logger

object ActivityUtils {

    /**
     * 页面跳转
     * @param context
     * @param clazz 要跳转的类
     * @param bundle 传递的数据 可传可不传
     * @param enterAnim 页面进入动画
     * @param outAnim 页面退出动画
     */
    fun openActivity(
            context: Context,
            clazz: Class<out Activity>,
            bundle: Bundle? = null,
            enterAnim: Int = R.anim.activity_alpha_in,
            outAnim: Int = R.anim.activity_alpha_out
    ) {
        try {
            val intent = Intent(context, clazz)
            bundle?.let {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so a non-activity context such as
            // the application context opens the screen with the default animation.
            if (context is Activity) {
                context.overridePendingTransition(enterAnim, outAnim)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // source: 1 splash, 2 home icon, 3 home list, 4 video play; anything else counts as splash
    fun openGPIntent(context: Context, source: Int){
        var url = "https://kidsapp.example/?utm_source=bbworld-gp-home&utm_medium=app&utm_campaign=bbworld-gp-splash"
        var sourcedata = "splash"
        when(source){
            1 -> {
                url = "https://kidsapp.example/?utm_source=bbworld-gp-home&utm_medium=app&utm_campaign=bbworld-gp-splash"
                sourcedata = "splash"
            }
            2 -> {
                url = ""
                sourcedata = "homeicon"
            }
            3 -> {
                url = ""
                sourcedata = "homelist"
            }
            4 -> {
                url = ""
                sourcedata = "videoplay"
            }
        }
        val bundle = Bundle()
        bundle.putString("packagename", "Videoh5")
        bundle.putString("source", sourcedata)
        // Records whether the network is connected at click time, as n1 when connected and n0
        // otherwise.
        bundle.putString("netStatus", if(CommonUtil.isNetworkConnected(context)) "n1" else "n0")
        AnalyticsUtil.getInstance().googleEvent("AppsIconClick", bundle)
        try {
            val i: Intent = Intent(Intent.ACTION_VIEW)
            i.setData(Uri.parse(url))
            // Launches only if an installed app can handle the ACTION_VIEW intent, which avoids
            // ActivityNotFoundException. If none can, the click is dropped without any message.
            if (i.resolveActivity(context.packageManager) != null) {
                context.startActivity(i)
            }
        }catch (e: Exception){
            Logger.e(e.toString())
        }
    }

}
