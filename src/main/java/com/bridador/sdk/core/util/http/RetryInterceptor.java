package com.bridador.sdk.core.util.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Repeats a call that failed with an IOException up to maxRetry more times. A cancelled call is
 * not repeated.
 */
public class RetryInterceptor implements Interceptor {

    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        for (int retry = 0; ; retry++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (retry >= maxRetry || chain.call().isCanceled()) {
                    throw e;
                }
            }
        }
    }
}
