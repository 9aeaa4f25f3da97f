// Stand-in for SVGAPlayer's SVGAParser (the animation renderer is not rebuilt): reads the bytes of an
// SVGA file from the assets or from a URL off the main thread and completes on the main thread with
// an SVGAVideoEntity, or onError when nothing could be read. URLs are fetched only from this machine
// (file:, 127.0.0.1, localhost); any other host fails without network traffic. URL bytes are kept in
// SVGACache.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.opensource.svgaplayer.utils.log.SVGALogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SVGAParser {
    private static final SVGAParser shared = new SVGAParser(null);
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "SVGAParser");
        t.setDaemon(true);
        return t;
    });
    private Context context;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static SVGAParser shareParser() {
        return shared;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        decode(name, () -> readAll(context.getAssets().open(name)), callback);
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        String key = url.toString();
        decode(key, () -> {
            byte[] bytes = SVGACache.get(key);
            if (bytes == null) {
                String host = url.getHost();
                if (!"file".equals(url.getProtocol()) && !"127.0.0.1".equals(host) && !"localhost".equals(host)) {
                    throw new IOException("no network for " + host);
                }
                bytes = readAll(url.openStream());
                SVGACache.put(key, bytes);
            }
            return bytes;
        }, callback);
    }

    private interface Source {
        byte[] read() throws IOException;
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void decode(String key, Source source, ParseCompletion callback) {
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                SVGAVideoEntity entity = new SVGAVideoEntity(source.read());
                main.post(() -> callback.onComplete(entity));
            } catch (Exception e) {
                if (SVGALogger.isLogEnabled()) {
                    Log.e("SVGAParser", "decode " + key + " failed", e);
                }
                main.post(callback::onError);
            }
        });
    }
}
