package com.bridador.collection.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.bridador.sdk.a.ads.common.NetworkUtils
import com.bridador.sdk.core.util.CommonUtil
import java.net.NetworkInterface

/**
 * Network diagnostics for the playback events. Every result is a short label for an event
 * parameter; ping, network type and VPN use the SDK's NetworkUtils, so they read like the ad events.
 */
object CommonUtils {
    /**
     * Pings the url's host; the callback runs on the main thread with "p1" (answered), "p0" (no
     * answer) or "p2" (ping could not run).
     */
    fun ping(url: String, callback: (String) -> Unit) {
        NetworkUtils.ping(url) { callback(it) }
    }

    /**
     * Like ping, with the round trip appended as a time bucket, e.g. "p1_s0-300". Without a network
     * the callback gets "p2" at once.
     */
    fun pingTime(context: Context, url: String, callback: (String) -> Unit) {
        if (!CommonUtil.isNetworkConnected(context)) {
            callback("p2")
            return
        }
        val start = System.currentTimeMillis()
        ping(url) { callback(it + "_" + Utils.getTimeDiff(System.currentTimeMillis() - start)) }
    }

    /** "v1" when the active network runs through a VPN, else "v0". */
    fun isVpnConnected(context: Context): String = NetworkUtils.isVpnConnected(context)

    /** "v1" when a tunnel interface (tun/ppp/pptp) is up, else "v0". */
    fun isDeviceInVPN(): String {
        return try {
            val up = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().any {
                it.isUp && (it.name.startsWith("tun") || it.name.startsWith("ppp") || it.name.startsWith("pptp"))
            }
            if (up) "v1" else "v0"
        } catch (e: Exception) {
            "v0"
        }
    }

    /** "v1" when any network known to the system is a VPN, else "v0". */
    @Suppress("DEPRECATION")
    fun isVpnHasTransport(context: Context): String {
        val cm = connectivity(context)
        val vpn = cm.allNetworks.any {
            cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        }
        return if (vpn) "v1" else "v0"
    }

    /** "n1" when the active network has internet access that the system validated, else "n0". */
    fun isNetHasCapability(context: Context): String {
        val caps = activeCapabilities(context)
        val ok = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        return if (ok) "n1" else "n0"
    }

    /** Type and state of the active network, e.g. "WIFI_CONNECTED", or "none". */
    @Suppress("DEPRECATION")
    fun getNetInfo(context: Context): String {
        val info = connectivity(context).activeNetworkInfo ?: return "none"
        return info.typeName + "_" + info.state
    }

    /** Type name of the active network ("WIFI", "MOBILE", ...) or "none". */
    fun getNetworkType(context: Context): String = NetworkUtils.getNetworkType(context)

    /** Subtype of the active network, e.g. "LTE" on mobile data; empty when there is none. */
    @Suppress("DEPRECATION")
    fun getSubtypeName(context: Context): String =
        connectivity(context).activeNetworkInfo?.subtypeName.orEmpty()

    fun getNetworkTypeInt(context: Context) = CommonUtil.getNetworkTypeInt(context)

    private fun connectivity(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun activeCapabilities(context: Context): NetworkCapabilities? {
        val cm = connectivity(context)
        return cm.getNetworkCapabilities(cm.activeNetwork ?: return null)
    }
}
