// Stand-in for the maker's download callback (com.ubestkid.download, not available here).
// DownloadUtils calls it on the main looper.
package com.ubestkid.download;

public interface DownloadListener {
    void onProgress(DownloadEntity entity, int percent);

    void onComplete(DownloadEntity entity, String filePath);

    void onFailed(DownloadEntity entity, String message);
}
