/*
 * Starts a new thread for each download and needs no initialize call, unlike the library, which
 * must be initialised with a context first. start here returns nothing, where the library's
 * returns a download id.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the download library (not served by a registry), with the members this app calls:
 * download(url, dirPath, fileName).build().start(listener) fetches the URL into dirPath/fileName
 * off the main thread and reports the result on the main thread.
 */
public class PRDownloader {

    public static Request download(String url, String dirPath, String fileName) {
        return new Request(url, dirPath, fileName);
    }

    public static class Request {

        private final String url, dirPath, fileName;

        private Request(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Request build() {
            return this;
        }

        public void start(final OnDownloadListener listener) {
            final Handler mainThread = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean done = fetch();
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (done) {
                                listener.onDownloadComplete();
                            } else {
                                listener.onError(new Error());
                            }
                        }
                    });
                }
            }).start();
        }

        private boolean fetch() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return true;
            } catch (IOException | RuntimeException e) {
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
