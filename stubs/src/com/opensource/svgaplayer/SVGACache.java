// Stand-in for SVGAPlayer's SVGACache: keeps the bytes the stand-in SVGAParser has read, by source.
package com.opensource.svgaplayer;

import java.util.HashMap;
import java.util.Map;

public class SVGACache {
    private static final Map<String, byte[]> cache = new HashMap<>();

    static synchronized byte[] get(String key) {
        return cache.get(key);
    }

    static synchronized void put(String key, byte[] bytes) {
        cache.put(key, bytes);
    }

    public static synchronized void clearCache() {
        cache.clear();
    }
}
