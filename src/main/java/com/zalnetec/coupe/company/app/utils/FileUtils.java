/*
 * Makes time-named picture files for the camera and uploads local pictures one at a time as
 * multipart POSTs, collecting the URLs the server returns. getImageUrls calls upload for each
 * file, then parses each reply with JSONUtils into a JsonObject and keeps only the accepted ones.
 * upload builds the request body by hand around a boundary and reads the whole reply into a
 * string.
 */
package com.zalnetec.coupe.company.app.utils;

import android.os.Environment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具：拍照用的图片文件，以及把本地图片上传到服务器换成网络地址。
 */
public class FileUtils {

    /**
     * A new, empty file in the pictures folder, named by the time, for the camera to write a photo
     * into.
     */
    public static File generateCaptureImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the pictures folder if it is absent; when it already exists mkdirs just returns
        // false.
        dir.mkdirs();
        // Millisecond precision keeps two captures within the same second from getting the same
        // name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try {
            // A failure here is only logged, and the File is still returned for its path.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Uploads each file (multipart field "image") to ConstantUtils.UPLOAD_PICTURES and returns the
     * "url" of each reply whose "code" is 0, in order. Blocks: call it off the main thread. A file
     * that fails is left out, so callers compare the sizes.
     */
    public static List<String> getImageUrls(List<File> files) {
        List<String> urls = new ArrayList<>();
        for (File file : files) {
            try {
                // fromJson gives null for a reply that is not JSON, and the null check below then
                // skips that file.
                JsonObject reply = JSONUtils.fromJson(upload(file), JsonObject.class);
                // A reply with no code, or a code other than 0, drops this file without any error.
                if (reply != null && reply.has("code") && reply.get("code").getAsInt() == 0) {
                    JsonElement url = reply.get("url");
                    if (url != null && !url.isJsonNull()) {
                        urls.add(url.getAsString());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return urls;
    }

    private static String upload(File file) throws IOException {
        // A fresh time-based boundary per upload; the closing delimiter below repeats it with a
        // trailing "--".
        String boundary = "----upload" + System.currentTimeMillis();
        // UPLOAD_PICTURES is a format string that takes the session token.
        URL url = new URL(ConstantUtils.API_HOST_URL + String.format(ConstantUtils.UPLOAD_PICTURES, ConstantUtils.token));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"image\"; filename=\"" + file.getName() + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            // The whole file is read into memory before it is written out.
            out.write(Files.readAllBytes(file.toPath()));
            // CRLF then the closing boundary ends the only part and the multipart body.
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.close();
            // Reading the reply is what completes the request; an HTTP error status makes
            // getInputStream throw an IOException, which getImageUrls catches.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
