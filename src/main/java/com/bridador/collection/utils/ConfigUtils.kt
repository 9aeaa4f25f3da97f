package com.bridador.collection.utils

import android.content.Context
import com.bridador.sdk.core.appconfig.Config
import com.bridador.sdk.core.appconfig.ConfigManager

object ConfigUtils {
    /**
     * The address to ping before playing: "pingUrl" of the online config, else the data host.
     */
    fun getPingUrl(context: Context): String {
        val url = ConfigManager.getInstance(context).getConfigParams("pingUrl")
        return if (url.isNullOrEmpty()) Config.DATA_HOST else url
    }
}
