// Stand-in for SVGAPlayer's SVGALogger: switches the stand-in parser's error logging.
package com.opensource.svgaplayer.utils.log;

public class SVGALogger {
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
