// Stand-in for the maker's downloader (com.ubestkid.download, not available here). A small working
// downloader: OkHttp fetches entity.url on a background thread into dirPath/fileName; each task is a row
// of DBConfig's "download" table (extra kept as Gson JSON plus its class name), so it survives a restart.
// Status: 0 unknown key, 1 waiting, 2 running, 3 paused, 4 failed, 5 completed.
package com.ubestkid.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ubestkid.db.DBConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadUtils {
    public static final int UNKNOWN = 0, WAITING = 1, RUNNING = 2, PAUSED = 3, FAILED = 4, COMPLETED = 5;

    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Map<String, Call> calls = new ConcurrentHashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    private static SQLiteDatabase db() {
        return DBConfig.getDatabase();
    }

    public static void addDownload(DownloadEntity entity, DownloadListener listener) {
        start(entity, listener);
    }

    /** Continues a paused or failed task from the bytes already in its file. */
    public static void resumeDownload(DownloadEntity entity, DownloadListener listener) {
        start(entity, listener);
    }

    private static void start(DownloadEntity e, DownloadListener listener) {
        int status = getDownloadStatusForKey(e.key);
        if (status == WAITING || status == RUNNING || status == COMPLETED) return;
        File file = new File(e.dirPath, e.fileName);
        ContentValues v = new ContentValues();
        v.put("url", e.url);
        v.put("dir", e.dirPath);
        v.put("name", e.fileName);
        v.put("category", e.category);
        v.put("extra", gson.toJson(e.extra));
        v.put("extra_class", e.extra.getClass().getName());
        v.put("status", WAITING);
        if (status == UNKNOWN) {
            file.delete();
            v.put("key", e.key);
            v.put("percent", 0);
            db().insert("download", null, v);
        } else {
            db().update("download", v, "key = ?", new String[]{e.key});
        }
        executor.execute(() -> run(e, file, listener));
    }

    private static void run(DownloadEntity e, File file, DownloadListener listener) {
        long offset = file.length();
        Request.Builder request = new Request.Builder().url(e.url);
        if (offset > 0) request.header("Range", "bytes=" + offset + "-");
        Call call = client.newCall(request.build());
        calls.put(e.key, call);
        try {
            // Paused or deleted while waiting: nothing to do.
            if (setStatus(e.key, RUNNING, WAITING) == 0) return;
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                boolean append = response.code() == 206;
                ResponseBody body = response.body();
                long done = append ? offset : 0;
                long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    int percent = -1;
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int p = total > 0 ? (int) (done * 100 / total) : 0;
                        if (p != percent) {
                            percent = p;
                            db().execSQL("UPDATE download SET percent = ? WHERE key = ? AND status = ?",
                                    new Object[]{p, e.key, RUNNING});
                            if (listener != null) handler.post(() -> listener.onProgress(e, p));
                        }
                    }
                }
            }
            db().execSQL("UPDATE download SET percent = 100 WHERE key = ? AND status = ?", new Object[]{e.key, RUNNING});
            if (setStatus(e.key, COMPLETED, RUNNING) > 0 && listener != null) {
                handler.post(() -> listener.onComplete(e, file.getPath()));
            }
        } catch (Exception ex) {
            // A pause or delete cancels the call; the row then is paused or gone and stays so.
            if (setStatus(e.key, FAILED, RUNNING) > 0 && listener != null) {
                handler.post(() -> listener.onFailed(e, ex.toString()));
            }
        } finally {
            calls.remove(e.key, call);
        }
    }

    private static int setStatus(String key, int status, int from) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        return db().update("download", v, "key = ? AND status = ?", new String[]{key, String.valueOf(from)});
    }

    private static String column(String key, String column) {
        if (key == null) return null;
        try (Cursor c = db().rawQuery("SELECT " + column + " FROM download WHERE key = ?", new String[]{key})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public static int getDownloadStatusForKey(String key) {
        String status = column(key, "status");
        return status == null ? UNKNOWN : Integer.parseInt(status);
    }

    public static int getPercentForKey(String key) {
        String percent = column(key, "percent");
        return percent == null ? 0 : Integer.parseInt(percent);
    }

    public static String getFilePathForKey(String key) {
        String dir = column(key, "dir");
        return dir == null ? null : new File(dir, column(key, "name")).getPath();
    }

    public static void pauseDownloadForKey(String key) {
        if (key == null) return;
        ContentValues v = new ContentValues();
        v.put("status", PAUSED);
        if (db().update("download", v, "key = ? AND status IN (1, 2)", new String[]{key}) == 0) return;
        Call call = calls.get(key);
        if (call != null) call.cancel();
    }

    public static void deleteDownloadForKey(String key) {
        String path = getFilePathForKey(key);
        if (path == null) return;
        db().delete("download", "key = ?", new String[]{key});
        Call call = calls.get(key);
        if (call != null) call.cancel();
        new File(path).delete();
    }

    public static DownloadEntity getEntityForKey(String key) throws ClassNotFoundException {
        if (key == null) return null;
        try (Cursor c = db().rawQuery("SELECT url, dir, name, category, extra, extra_class FROM download"
                + " WHERE key = ?", new String[]{key})) {
            if (!c.moveToFirst()) return null;
            Serializable extra = (Serializable) gson.fromJson(c.getString(4), Class.forName(c.getString(5)));
            return new DownloadEntity(key, c.getString(0), c.getString(1), c.getString(2), c.getString(3), extra);
        }
    }

    /** The extras of all tasks of the category, oldest first, read back as clazz. */
    public static <T> List<T> getDownloadListForCategory(String category, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT extra FROM download WHERE category = ? ORDER BY rowid",
                new String[]{category})) {
            while (c.moveToNext()) list.add(gson.fromJson(c.getString(0), clazz));
        }
        return list;
    }
}
