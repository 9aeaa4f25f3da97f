package com.bridador.sdk.a.ads.common;

/**
 * Ad networks, named as in the placement config's "networkType".
 */
public enum NetworkType {
    NetworkGoogle
}
