/*
 * Streams an HTTP download into update.apk in the app's external cache folder and moves a
 * ProgressDialog's bar by the byte count as each chunk is written.
 */
package com.zalnetec.coupe.company.app.utils;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，同时在进度框里显示进度。
 */
public class DownLoadManager {

    /**
     * Downloads url into update.apk in the app's external cache folder, moving progressDialog's bar
     * (in bytes) as it goes. Blocks: call it off the main thread.
     */
    public static File getFileFromServer(String url, ProgressDialog progressDialog) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        try {
            InputStream in = connection.getInputStream();
            progressDialog.setMax(connection.getContentLength());
            // FileOutputStream truncates any update.apk already there, so each download replaces
            // the previous one.
            File file = new File(progressDialog.getContext().getExternalCacheDir(), "update.apk");
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int total = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                total += count;
                // Progress is the running byte total, e.g. after three full 4096-byte reads it is
                // 12288.
                progressDialog.setProgress(total);
            }
            out.close();
            in.close();
            return file;
        } finally {
            // Runs whether the copy finishes or throws, so the connection is released either way;
            // an exception still reaches the caller.
            connection.disconnect();
        }
    }
}
