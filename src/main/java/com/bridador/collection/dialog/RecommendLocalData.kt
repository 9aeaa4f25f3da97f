package com.bridador.collection.dialog

import android.content.Context
import com.bridador.collection.bean.AppRecommnedBean
import com.bridador.collection.bean.RecommendationList
import com.google.gson.Gson

object RecommendLocalData {
    /**
     * The recommended apps bundled with the app (assets/recommend_local.json, the same shape as the
     * online dataJson), shown when the request fails. Null when the file cannot be read.
     */
    fun getRecommendData(context: Context): List<AppRecommnedBean>? {
        return try {
            context.assets.open("recommend_local.json").bufferedReader().use {
                Gson().fromJson(it, RecommendationList::class.java).data
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
