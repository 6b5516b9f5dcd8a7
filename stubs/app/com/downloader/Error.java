package com.downloader;

/**
 * Stand-in for the download library's error (see PRDownloader): a failed download.
 */
public class Error {
}
