package com.downloader;

/**
 * Stand-in for the download library's listener (see PRDownloader).
 */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
