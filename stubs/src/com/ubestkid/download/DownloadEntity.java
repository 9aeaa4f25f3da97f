// Stand-in for the maker's download task (com.ubestkid.download, not available here).
package com.ubestkid.download;

import java.io.Serializable;

public class DownloadEntity {
    public final String key;
    public final String url;
    public final String dirPath;
    public final String fileName;
    public final String category;
    public final Serializable extra;

    public DownloadEntity(String key, String url, String dirPath, String fileName, String category,
                          Serializable extra) {
        this.key = key;
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.category = category;
        this.extra = extra;
    }
}
