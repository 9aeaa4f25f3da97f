/*
 * Sends four kinds of POST request to Config.DATA_HOST through HttpUtil.requestPost. Each method
 * passes the caller's parameter map and callback along with a string tag and a TypeReference
 * naming the type the response is read into. The service holds no state, and its shared instance
 * is built once under synchronized lazy initialization.
 */
package com.bridador.collection.http

import com.bridador.collection.bean.AppRecomBean
import com.bridador.collection.bean.DataBean
import com.bridador.collection.bean.HomeVideoBean
import com.bridador.collection.bean.SecListBean
import com.bridador.sdk.core.appconfig.Config
import com.bridador.sdk.core.util.http.BaseObjectBean
import com.bridador.sdk.core.util.http.HttpUtil
import com.bridador.sdk.core.util.http.TypeReference

class HttpDataService {

    companion object {

        val instance: HttpDataService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HttpDataService() }
        @JvmName("getInstanceFn") fun getInstance() = instance
    }

    fun loadVideoList(
        map: Map<String, Any>,
        responseHttpCallBack: HttpUtil.HttpCallBack<BaseObjectBean<DataBean>>
    ) {
        // The anonymous TypeReference subclass keeps the full generic type
        // BaseObjectBean<DataBean> available at runtime, which plain generics lose to erasure.
        HttpUtil.requestPost(
            "videoreq",
            Config.DATA_HOST + "/v1/bv/video",
            map,
            responseHttpCallBack,
            object : TypeReference<BaseObjectBean<DataBean>>() {})
    }

    fun loadVideoList2(
        map: Map<String, Any>,
        responseHttpCallBack: HttpUtil.HttpCallBack<SecListBean>?
    ) {
        // Uses the same endpoint as loadVideoList, but with the tag "secreq", a SecListBean
        // response type and a callback that may be null.
        HttpUtil.requestPost(
            "secreq",
            Config.DATA_HOST + "/v1/bv/video",
            map,
            responseHttpCallBack,
            object : TypeReference<SecListBean>() {})
    }

    fun loadHomeVideoList(
        map: Map<String, Any>,
        responseHttpCallBack: HttpUtil.HttpCallBack<HomeVideoBean>
    ) {
        // Posts to a fixed .json path while reusing the "videoreq" tag that loadVideoList also
        // sends.
        HttpUtil.requestPost(
            "videoreq",
            Config.DATA_HOST + "/v2/feature/bridador_collection_home_v300.json",
            map,
            responseHttpCallBack,
            object : TypeReference<HomeVideoBean>() {})
    }

    fun loadHomeRecommend(
        map: Map<String, Any>,
        responseHttpCallBack: HttpUtil.HttpCallBack<AppRecomBean>
    ) {
        // Each of the four methods builds its URL by appending a fixed path to Config.DATA_HOST,
        // so all of them follow any change to that host.
        HttpUtil.requestPost(
            "recommendreq",
            Config.DATA_HOST + "/v1/feature/recommend",
            map,
            responseHttpCallBack,
            object : TypeReference<AppRecomBean>() {})
    }

}
