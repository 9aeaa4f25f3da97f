package com.bridador.sdk.core.util.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LFFileUtil {

    /**
     * Writable directory for resources copied out of the assets (no trailing slash).
     */
    public static String getResourcePath(Context context) {
        return new File(context.getFilesDir(), "resource").getAbsolutePath();
    }

    /**
     * App base directory for downloads, ending with "/".
     */
    public static String getBasePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath() + "/";
    }

    public static boolean existAsset(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies an asset to destPath, creating its directory. An existing file is kept unless
     * overwrite is set.
     */
    public static boolean copyFile(Context context, String assetName, String destPath, boolean overwrite) {
        File dest = new File(destPath);
        if (dest.exists() && !overwrite) {
            return true;
        }
        dest.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * MD5 of the url plus the extension of its path, so the same url always maps to the same name.
     */
    public static String getFileNameForUrl(String url) {
        String u = url == null ? "" : url;
        String path = u.split("[?#]", 2)[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(u.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)) + (dot >= 0 ? name.substring(dot) : "");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
