/*
 * Builds a Bundle of parameters for each stage of an ad slot (placement request, load, impression,
 * click, error and cache), logs it, and sends it through AnalyticsUtil.googleEvent under a fixed
 * event name. The slot, the cache flag, and the network's placement id and type string are
 * recorded as given. Calls that take a Context return silently when it is null. The error and
 * cache-failure events first ping a URL, then fill and send their Bundle only inside the ping
 * callback, so they go out after the call returns and carry the ping result. getTimeDiff turns a
 * time difference into a bucket label string.
 */
package com.bridador.sdk.a.ads.analytics

import android.content.Context
import android.os.Bundle

import com.bridador.sdk.a.ads.common.AdManager
import com.bridador.sdk.a.ads.common.Network
import com.bridador.sdk.a.ads.common.NetworkUtils
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.log.Logger

object AnalyticsCommonUtils {

    /**
     * Log tag shared by every event log line in this object.
     */
    const val TAG = "AnalyticsCommonUtils"

    /**
     * Records a placement request; netStatus is "n1" when CommonUtil reports a connection and "n0"
     * otherwise, and p is the type string from Network.getNetworkTypeStr, which receives the
     * network even when it is null.
     */
    fun bPlaceReq(context: Context?, slotId: String?, reqMode: String?, network: Network?) {
        // Without a Context the connectivity check cannot run, so no event is sent.
        context ?: return

        val bundle = Bundle().apply {
            putString("slotId", slotId)
            putString("netStatus", if (CommonUtil.isNetworkConnected(context)) "n1" else "n0")
            putString("reqMode", reqMode)

            putString("adId", network?.placementId)
            putString("p", Network.getNetworkTypeStr(network))
        }

        Logger.i(TAG, "BPlaceReq,$bundle")
        AnalyticsUtil.getInstance().googleEvent("BPlaceReq", bundle)
    }


    /**
     * Records a successful load; it needs no Context because it sends no connectivity fields, and
     * adId stays null when network is null.
     */
    fun bPlaceLoad(slotId: String?, reqMode: String?, isCache: String?, network: Network?) {
        val bundle = Bundle().apply {
            putString("slotId", slotId)
            putString("reqMode", reqMode)
            putString("isCache", isCache)

            putString("adId", network?.placementId)
            putString("p", Network.getNetworkTypeStr(network))
        }

        Logger.i(TAG, "BPlaceLoad,$bundle")
        AnalyticsUtil.getInstance().googleEvent("BPlaceLoad", bundle)
    }


    /**
     * Records a placement error with diagnostic fields; the Bundle is created now but is filled
     * and sent only when the ping completes.
     */
    fun bPlaceError(
        context: Context?,
        slotId: String?,
        reqMode: String?,
        isCache: String?,
        network: Network?,
        errorCode: String?,
        errorMsg: String?
    ) {
        context ?: return

        val bundle = Bundle()
        // Falls back to a fixed host when AdManager has no ping URL; the URL actually used is also
        // reported as pingUrl.
        val pingUrl = AdManager.getInstance().pingUrl ?: "www.google.com"
        // The lambda argument is the ping status string, stored as pingStatus; netStatus,
        // networkType and vpn1 are read when the callback runs, not at call time, so they describe
        // the network after the ping.
        NetworkUtils.ping(pingUrl) {
            bundle.apply {
                putString("slotId", slotId)
                putString(
                    "netStatus",
                    if (CommonUtil.isNetworkConnected(context)) "n1" else "n0"
                ) // netstatus
                putString("reqMode", reqMode) //load方式

                putString("isCache", isCache) //是否是缓存
                putString("adId", network?.placementId) // adsourceid
                putString("p", Network.getNetworkTypeStr(network))

                putString("placementId", "") //placementid
                putString("errorCode", errorCode)
                putString("errorMsg", errorMsg)
                putString("networkType", NetworkUtils.getNetworkType(context)) // net type
                putString("vpn1", NetworkUtils.isVpnConnected(context)) //vpn status
                putString("pingStatus", it)
                putString("pingUrl", pingUrl)
            }
            Logger.i(TAG, "BPlaceError,$bundle")
            AnalyticsUtil.getInstance().googleEvent("BPlaceError", bundle)
        }
    }

    /**
     * Records an ad request for a slot, carrying only the connectivity flag and no network
     * details.
     */
    fun bAdReq(context: Context?, slotId: String?) {
        context ?: return

        val bundle = Bundle().apply {
            putString("slotId", slotId)
            putString("netStatus", if (CommonUtil.isNetworkConnected(context)) "n1" else "n0")
        }

        Logger.i(TAG, "BAdReq,$bundle")
        AnalyticsUtil.getInstance().googleEvent("BAdReq", bundle)
    }

    /**
     * Records an impression; reqTime is stored as given under reqTimeDiff, and getTimeDiff can
     * produce such a string.
     */
    fun bAdImp(
        slotId: String?,
        isCache: String?,
        network: Network?,
        reqTime: String?
    ) {
        val bundle = Bundle().apply {
            putString("slotId", slotId) //ad slotid
            putString("isCache", isCache) //是否是缓存
            putString("adId", network?.placementId) // adsourceid
            putString("p", Network.getNetworkTypeStr(network))
            putString("placementId", "") //placementid
            putString("reqTimeDiff", reqTime) //请求时间和展示时间的差值
        }

        Logger.i(TAG, "BAdImp,$bundle")
        AnalyticsUtil.getInstance().googleEvent("BAdImp", bundle)
    }

    /**
     * Same fields as bAdImp, sent under the BAdReImp event name.
     */
    fun BAdReImp(
        slotId: String?,
        isCache: String?,
        network: Network?,
        reqTime: String?
    ) {
        val bundle = Bundle().apply {
            putString("slotId", slotId) //ad slotid
            putString("isCache", isCache) //是否是缓存
            putString("adId", network?.placementId) // adsourceid
            putString("p", Network.getNetworkTypeStr(network))
            putString("placementId", "") //placementid
            putString("reqTimeDiff", reqTime) //请求时间和展示时间的差值
        }

        Logger.i(TAG, "BAdImp,$bundle")
        AnalyticsUtil.getInstance().googleEvent("BAdReImp", bundle)
    }

    //点击事件
    fun bAdClick(slotId: String?, isCache: String?, network: Network?) {
        // A click event carries the slot, the cache flag and the network identity, but no timing
        // or connectivity fields.
        val bundle = Bundle().apply {
            putString("slotId", slotId) //ad slotid
            putString("isCache", isCache) //是否是缓存
            putString("adId", network?.placementId) // adsourceid
            putString("p", Network.getNetworkTypeStr(network))
            putString("placementId", "") //placementid
        }

        Logger.i(TAG, "BAdClick,$bundle")
        AnalyticsUtil.getInstance().googleEvent("BAdClick", bundle)
    }

    /**
     * Records a generic ad error; like bPlaceError, it builds and sends the Bundle only in the
     * ping callback, but it leaves out the cache flag and network identity.
     */
    fun bAdError(
        context: Context?,
        slotId: String?,
        errorCode: String?,
        errorMsg: String?
    ) {
        context ?: return

        val bundle = Bundle()
        val pingUrl = AdManager.getInstance().pingUrl ?: "www.google.com"
        NetworkUtils.ping(pingUrl) {
            bundle.apply {
                putString("slotId", slotId)
                putString("netStatus", if (CommonUtil.isNetworkConnected(context)) "n1" else "n0")

                putString("errorCode", errorCode)
                putString("errorMsg", errorMsg)
                putString("networkType", NetworkUtils.getNetworkType(context)) // net type
                putString("vpn1", NetworkUtils.isVpnConnected(context)) // vpn status
                putString("pingStatus", it)
                putString("pingUrl", pingUrl)
            }
            Logger.i(TAG, "BAdError,$bundle")
            AnalyticsUtil.getInstance().googleEvent("BAdError", bundle)
        }
    }

    /**
     * Records a cache request with connectivity and network identity; a null context skips it.
     */
    fun bCacheReq(
        context: Context?,
        slotId: String?,
        network: Network?,
    ) {
        context ?: return

        val bundle = Bundle().apply {
            putString("slotId", slotId)
            putString("netStatus", if (CommonUtil.isNetworkConnected(context)) "n1" else "n0")

            putString("adId", network?.placementId) // adsourceid
            putString("p", Network.getNetworkTypeStr(network))
        }

        Logger.i(TAG, "BCacheReq,$bundle")
        AnalyticsUtil.getInstance().googleEvent("BCacheReq", bundle)
    }

    /**
     * Records a cache success; it takes no Context and sends no connectivity fields.
     */
    fun bCacheSucc(slotId: String?, network: Network?) {
        val bundle = Bundle().apply {
            putString("slotId", slotId)

            putString("adId", network?.placementId) // adsourceid
            putString("p", Network.getNetworkTypeStr(network))
        }

        Logger.i(TAG, "BCacheSucc,$bundle")
        AnalyticsUtil.getInstance().googleEvent("BCacheSucc", bundle)
    }

    /**
     * Records a cache failure using the same ping-then-send flow as bAdError, adding network
     * identity but no error code or message.
     */
    fun bCacheFailed(context: Context?, slotId: String?, network: Network?) {
        context ?: return

        val bundle = Bundle()
        val pingUrl = AdManager.getInstance().pingUrl ?: "www.google.com"
        NetworkUtils.ping(pingUrl) {
            bundle.apply {
                putString("slotId", slotId)
                putString("netStatus", if (CommonUtil.isNetworkConnected(context)) "n1" else "n0")
                putString("adId", network?.placementId) // adsourceid
                putString("p", Network.getNetworkTypeStr(network))
                putString("networkType", NetworkUtils.getNetworkType(context)) // net type
                putString("vpn1", NetworkUtils.isVpnConnected(context)) // vpn status
                putString("pingStatus", it)
                putString("pingUrl", pingUrl)
            }

            Logger.i(TAG, "BCacheFailed,$bundle")
            AnalyticsUtil.getInstance().googleEvent("BCacheFailed", bundle)
        }
    }

    /**
     * Maps a time difference to a bucket label; values above 50000 reach the else branch and give
     * "s50000".
     */
    fun getTimeDiff(timeDiff: Long): String {
        // when takes the first matching branch, and adjacent ranges share their endpoints, so a
        // boundary value lands in the lower bucket: 300 gives "s0-300", 1000 gives "s300-1000",
        // and 1500 gives "s1000-2000".
        return when (timeDiff) {
            in 0L..300L -> {
                "s0-300"
            }
            in 300L..1000L -> {
                "s300-1000"
            }
            in 1000L..2000L -> {
                "s1000-2000"
            }
            in 2000L..4000L -> {
                "s2000-4000"
            }
            in 4000L..6000L -> {
                "s4000-6000"
            }
            in 6000L..10000L -> {
                "s6000-10000"
            }
            in 10000L..20000L -> {
                "s10000-20000"
            }
            in 20000L..30000L -> {
                "s20000-30000"
            }
            in 30000L..40000L -> {
                "s30000-40000"
            }
            in 40000L..50000L -> {
                "s40000-50000"
            }
            else -> {
                "s50000"
            }
        }
    }
}
