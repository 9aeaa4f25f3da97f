package com.bridador.sdk.a.ads.base;

/**
 * Common loader contract.
 */
public interface ILoader {

    void loadAd();

    /**
     * Falls back to the next configured network after a failure.
     */
    void placeholderAd(String errorMsg);

    void destroy();
}
