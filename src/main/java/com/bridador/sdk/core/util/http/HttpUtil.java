package com.bridador.sdk.core.util.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bridador.sdk.core.CoreSdk;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Form POSTs through the client given to OkHttpUtils. The body is parsed with Gson into the
 * TypeReference's type (a String type gets the raw body), and the callback runs on the main
 * thread: errorCode 0 on HTTP success, the HTTP status on an HTTP error, -1 on a network failure
 * and -2 when the body cannot be parsed.
 */
public class HttpUtil {

    private static final int ERROR_NETWORK = -1;
    private static final int ERROR_PARSE = -2;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    private static final Set<Call> CALLS = ConcurrentHashMap.newKeySet();

    public interface HttpCallBack<T> {
        void onResult(T response, int errorCode, String errorMsg);
    }

    /**
     * The call remembers its tag and the activity created or resumed last when it starts, and
     * either one cancels it.
     */
    public static <T> void requestPost(String tag, String url, Map<String, ?> params,
            final HttpCallBack<T> callBack, final TypeReference<T> typeReference) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        Request request = new Request.Builder().url(url).post(form.build())
                .tag(tag).tag(Activity.class, CoreSdk.getCurrentActivity()).build();
        final Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        CALLS.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, callBack, null, ERROR_NETWORK, String.valueOf(e));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliver(call, callBack, null, response.code(), response.message());
                        return;
                    }
                    String text = body.string();
                    T result = typeReference.getType() == String.class
                            ? (T) text : GSON.<T>fromJson(text, typeReference.getType());
                    deliver(call, callBack, result, 0, "");
                } catch (IOException e) {
                    deliver(call, callBack, null, ERROR_NETWORK, String.valueOf(e));
                } catch (RuntimeException e) {
                    deliver(call, callBack, null, ERROR_PARSE, String.valueOf(e));
                }
            }
        });
    }

    private static <T> void deliver(final Call call, final HttpCallBack<T> callBack,
            final T result, final int errorCode, final String errorMsg) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                CALLS.remove(call);
                if (callBack != null && !call.isCanceled()) {
                    callBack.onResult(result, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Cancels the calls started with this tag or while this activity was the current one. Their
     * callbacks are dropped, also when the response has already arrived but not been delivered.
     * Call on the main thread.
     */
    public static void cancel(Object tag) {
        for (Call call : CALLS) {
            Request request = call.request();
            if (tag.equals(request.tag()) || tag == request.tag(Activity.class)) {
                call.cancel();
                CALLS.remove(call);
            }
        }
    }
}
