package com.bridador.sdk.a.ads.base;

import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.common.NetworkType;

import java.util.List;

/**
 * Loads ads on one network; the tj methods report ("统计") each step of a request.
 */
public interface IAgent {

    List<NetworkType> getValidNetworkType();

    void loadAd(Network network);

    void tjReq(Network network, int reqCount, String reqMode);

    void tjLoaded(Network network, int reqCount);

    void tjImp(Network network, int reqCount, String isCache, String reqTime);

    void tjFailed(Network network, int reqCount, String errorCode, String errorMsg, String reqMode, String isCache);

    void tjClick(Network network, int reqCount, String isCache);

    void destroy();
}
