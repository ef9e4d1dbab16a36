/*
 * Stand-in for the obfuscated HTTP client (com.b.a, not served on any registry), written from the
 * app's calls: it sends a form as multipart/form-data (text fields, then files) with
 * HttpURLConnection on a thread of its own, and tells the callback on the main thread.
 */
package com.b.a;

import android.os.Handler;
import android.os.Looper;

import com.b.a.c.b.d;
import com.b.a.c.e;
import com.b.a.c.f;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class a_2 {

    private static final String LINE = "\r\n";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Sends params to url with method; callback hears the answer. */
    public void a(final d method, final String url, final f params, final e callback) {
        new Thread() {
            @Override
            public void run() {
                String reply;
                try {
                    reply = send(method, url, params);
                } catch (final IOException ex) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(String.valueOf(ex.getMessage()));
                        }
                    });
                    return;
                }
                final String body = reply;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        }.start();
    }

    private static String send(d method, String url, f params) throws IOException {
        String boundary = "----form" + System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            for (Map.Entry<String, String> field : params.fields().entrySet()) {
                write(out, "--" + boundary + LINE
                        + "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + LINE + LINE);
                write(out, field.getValue() + LINE);
            }
            for (Map.Entry<String, File> file : params.files().entrySet()) {
                write(out, "--" + boundary + LINE
                        + "Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                        + file.getValue().getName() + "\"" + LINE
                        + "Content-Type: application/octet-stream" + LINE + LINE);
                out.write(Files.readAllBytes(file.getValue().toPath()));
                write(out, LINE);
            }
            write(out, "--" + boundary + "--" + LINE);
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
