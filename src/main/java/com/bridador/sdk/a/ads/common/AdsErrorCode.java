package com.bridador.sdk.a.ads.common;

/**
 * Errors raised by the SDK itself, not by an ad network.
 */
public enum AdsErrorCode {
    TIME_OUT(-1001, "ad load time out");

    private final int errorCode;
    private final String message;

    AdsErrorCode(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
