// Replacement of xUtils3's HTTP manager: sends requests over HttpURLConnection off the main thread and answers
// the callback on the main looper, does the real work.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpManager {

    private static final int TIMEOUT_MILLIS = 15000;

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "xutils-http");
        thread.setDaemon(true);
        return thread;
    });

    /** GET: the query and body parameters all go in the query string (files are left out). */
    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        // Nothing is returned, whereas xUtils3's get and post hand back a Cancelable, so no
        // request here can be cancelled and onCancelled never reaches the callback.
        send("GET", params, callback);
    }

    /** POST: the query parameters go in the address, the body parameters in a form or multipart body. */
    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        send("POST", params, callback);
    }

    /**
     * Results are always the response text as a String, while xUtils3 converts the response to
     * whatever result type the callback declares.
     */
    private void send(String method, RequestParams params, Callback.CommonCallback<String> callback) {
        executor.execute(new Task(method, params, callback));
    }

    /** One request. Either onSuccess or onError reaches the callback, then onFinished. */
    private static final class Task implements Runnable {

        private final String method;
        private final RequestParams params;
        private final Callback.CommonCallback<String> callback;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        Task(String method, RequestParams params, Callback.CommonCallback<String> callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            String body = null;
            Throwable error = null;
            try {
                body = execute(method, params);
            } catch (Throwable e) {
                error = e;
            }
            final String result = body;
            final Throwable failure = error;
            mainHandler.post(() -> {
                try {
                    if (failure == null) {
                        try {
                            callback.onSuccess(result);
                        } catch (Throwable e) {
                            callback.onError(e, true);
                        }
                    } else {
                        callback.onError(failure, false);
                    }
                } finally {
                    callback.onFinished();
                }
            });
        }
    }

    static String execute(String method, RequestParams params) throws IOException {
        boolean isGet = "GET".equals(method);
        List<RequestParams.Param> query = new ArrayList<>(params.queryParams);
        if (isGet) {
            for (RequestParams.Param param : params.bodyParams) {
                if (!(param.value instanceof File)) {
                    query.add(param);
                }
            }
        }
        String address = params.uri;
        String queryString = formEncode(query);
        if (!queryString.isEmpty()) {
            address += (address.indexOf('?') < 0 ? "?" : "&") + queryString;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method);
            if (!isGet) {
                byte[] body;
                if (params.isMultipart()) {
                    String boundary = "----xutils" + Long.toHexString(System.nanoTime());
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipartBody(params.bodyParams, boundary);
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = formEncode(params.bodyParams).getBytes(StandardCharsets.UTF_8);
                }
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : new String(readAll(in), charsetOf(connection));
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + address + ": " + text);
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }

    private static String formEncode(List<RequestParams.Param> params) throws IOException {
        StringBuilder text = new StringBuilder();
        for (RequestParams.Param param : params) {
            if (param.value instanceof File) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(URLEncoder.encode(param.name, "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(param.value), "UTF-8"));
        }
        return text.toString();
    }

    private static byte[] multipartBody(List<RequestParams.Param> params, String boundary) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (RequestParams.Param param : params) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param.name).append('"');
            if (param.value instanceof File) {
                File file = (File) param.value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: ").append(type == null ? "application/octet-stream" : type)
                        .append("\r\n\r\n");
                body.write(head.toString().getBytes(StandardCharsets.UTF_8));
                try (InputStream in = new FileInputStream(file)) {
                    body.write(readAll(in));
                }
            } else {
                head.append("\r\n\r\n").append(param.value);
                body.write(head.toString().getBytes(StandardCharsets.UTF_8));
            }
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    private static Charset charsetOf(HttpURLConnection connection) {
        String type = connection.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring("charset=".length()).replace("\"", ""));
                    } catch (IllegalArgumentException ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /** Reads the stream to its end and closes it (the image loader reads through it too). */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
