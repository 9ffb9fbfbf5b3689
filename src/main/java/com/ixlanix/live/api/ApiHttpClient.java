/*
 * Sends HTTP requests and downloads files asynchronously with OkHttp, and hands each outcome to a
 * string callback by posting it to the caller's Handler, so callbacks run on that handler's thread
 * rather than OkHttp's worker thread. send turns a RequestParams into one of three requests: a GET
 * with query parameters, a url-encoded form POST, or a multipart POST carrying one file. download
 * writes a response body to a local file. Each call builds its own client and a no-cache, no-store
 * request, so calls share no connection settings. Upload progress is reported only when an upload
 * callback is given on the multipart path, and results reach the caller only when both a callback
 * and a handler are given.
 */
package com.ixlanix.live.api;

import android.os.Handler;
import android.util.Log;

import com.ixlanix.live.bean.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ApiHttpClient {

    public static final String TAG = "ApiHttpClient";

    /**
     * 普通HTTP请求连接超时时间
     */
    private static final int HTTP_CONN_TIMEOUT = 6 * 1000;

    /**
     * 获取HTTP UPLOAD FILE请求网络数据请求超时时间
     */
    private static final int HTTP_CONN_UPLOAD_FILE_TIMEOUT = 60 * 1000;

    /**
     * Convenience overload for requests without upload progress; it passes a null upload callback,
     * so a multipart body is sent with no progress reports.
     */
    public void send(final RequestParams params,
                     final ApiHttpClientCallBack<String> callback,
                     final Handler handler) {
        send(params, callback, null, handler);
    }

    /**
     * 发送异步HTTP请求
     */
    public void send(final RequestParams params,
                     final ApiHttpClientCallBack<String> callback,
                     final ApiHttpClientUploadCallBack uploadCallBack,
                     final Handler handler) {
        // Asks for a fresh response that may not be stored, so repeated calls never get an
        // HTTP-cached reply.
        final CacheControl cacheControl = new CacheControl.Builder()
                .noCache()
                .noStore()
                .build();
        // A new client is built for every call; multipart uploads get a 60-second connect timeout
        // and everything else gets 6 seconds, while read and write timeouts are not set here and
        // keep OkHttp's defaults.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(params.isMultipart() ? HTTP_CONN_UPLOAD_FILE_TIMEOUT : HTTP_CONN_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        final Request.Builder builder = new Request.Builder()
                .cacheControl(cacheControl);
        if (params.isGet()) {
            // Body name/value pairs become query parameters in their stored order; for example,
            // pairs a=1 and b=2 append ?a=1&b=2. HttpUrl.parse gives null for a url it cannot
            // parse, so getUrl() must return an absolute http or https url here.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(params.getUrl()).newBuilder();
            for (int i = 0; i < params.bodySize(); i++) {
                urlBuilder.addQueryParameter(params.bodyNameAt(i), params.bodyValueAt(i));
            }
            builder.url(urlBuilder.build());
            for (int i = 0; i < params.headerSize(); i++) {
                builder.addHeader(params.headerNameAt(i), params.headerValueAt(i));
            }
        } else {
            // Every request that is not GET is sent as POST, and headers are added the same way as
            // for GET.
            builder.url(params.getUrl());
            for (int i = 0; i < params.headerSize(); i++) {
                builder.addHeader(params.headerNameAt(i), params.headerValueAt(i));
            }
            if (params.isMultipart()) {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (int i = 0; i < params.bodySize(); i++) {
                    // Plain fields are added before the file part, so the file is always the last
                    // part of the form.
                    multipartBuilder.addFormDataPart(params.bodyNameAt(i), params.bodyValueAt(i));
                }
                // The file part uses the configured field name and file name, and its body is the
                // progress-reporting wrapper when uploadCallBack is non-null.
                multipartBuilder.addFormDataPart(params.getFileBodyName(), params.getFileName(),
                        createMultipartBody(params.getFile(), params.getFileType(), uploadCallBack, handler));
                builder.post(multipartBuilder.build());
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (int i = 0; i < params.bodySize(); i++) {
                    // Pairs with a null name or value are left out of the form instead of being
                    // sent; the GET and multipart branches have no such check.
                    if (params.bodyNameAt(i) == null || params.bodyValueAt(i) == null) {
                        continue;
                    }
                    formBuilder.add(params.bodyNameAt(i), params.bodyValueAt(i));
                }
                builder.post(formBuilder.build());
            }
        }
        // enqueue runs the call on OkHttp's worker threads, so both methods below run off the
        // caller's thread and reach the callback only through handler.post.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) {
                if (callback != null && handler != null && response != null) {
                    // Only status 200 counts as success; any other code, including other 2xx codes
                    // such as 204, goes to onFailure with the code as text, for example "404".
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        try {
                            // The body is read into a string on the worker thread before posting,
                            // because it is closed at the end of this method and could not be read
                            // later inside the Runnable.
                            final String result = response.body().string();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(result);
                                }
                            });
                        } catch (IOException e) {
                            // A failed body read is reported with the exception message rather
                            // than a status code.
                            final String errorMessage = e.getMessage();
                            Log.e(TAG, errorMessage);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(errorMessage);
                                }
                            });
                        }
                    } else {
                        final String errorCode = Integer.toString(response.code());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(errorCode);
                            }
                        });
                    }
                }
                // The body is closed whether or not a callback was given, which releases the
                // connection even when the caller passed no callback or handler.
                if (response != null) {
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // Network errors, timeouts and cancellation arrive here, and the IOException
                // message is delivered as the failure text.
                if (callback != null && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads url into the file at target and reports the target path on success. Unlike send,
     * it accepts any 2xx status, and the request is a plain GET with no headers or parameters.
     */
    public void download(String url, final String target,
                         final ApiHttpClientCallBack<String> callback,
                         final Handler handler) {
        final CacheControl cacheControl = new CacheControl.Builder()
                .noCache()
                .noStore()
                .build();
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(HTTP_CONN_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        final Request.Builder builder = new Request.Builder()
                .cacheControl(cacheControl);
        builder.url(url);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) {
                // isSuccessful is true for codes 200 to 299; for any other code the body is closed
                // at once and the code is posted as the failure text, for example "500".
                if (!response.isSuccessful()) {
                    response.body().close();
                    if (callback != null && handler != null) {
                        final String errorCode = Integer.toString(response.code());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(errorCode);
                            }
                        });
                    }
                    return;
                }
                InputStream is = response.body().byteStream();
                int temp;
                FileOutputStream fos = null;
                try {
                    // FileOutputStream creates the file, or truncates it if it already exists,
                    // before anything is written.
                    fos = new FileOutputStream(new File(target));
                    // The body is copied in 2048-byte chunks. read returns -1 at the end of the
                    // stream and may fill less than the whole buffer, so only temp bytes are
                    // written each time.
                    byte[] bytes = new byte[2048];
                    while ((temp = is.read(bytes)) != -1) {
                        fos.write(bytes, 0, temp);
                    }
                    fos.flush();
                    fos.close();
                    // If opening or writing the file throws, the error is logged and a failure
                    // callback is posted.
                    if (callback != null && handler != null) {
                        // The success callback receives the target path, not the body, and is
                        // posted only after the stream has been flushed and closed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(target);
                            }
                        });
                    }
                } catch (final IOException e) {
                    if (callback != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(e.getMessage());
                            }
                        });
                    }
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Closing again here covers the path where writing threw before the close in
                    // the try block; errors from this close are ignored.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // The body is closed on both success and failure so that the connection is
                    // released.
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                if (callback != null && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the file part for a multipart upload. With a listener, it returns a body that streams
     * the file in 2048-byte chunks and posts a percentage after each chunk; without one, it
     * returns OkHttp's plain file body.
     */
    private static RequestBody createMultipartBody(final File file, final MediaType fileType,
                                                   final ApiHttpClientUploadCallBack listener,
                                                   final Handler handler) {
        if (listener != null) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return fileType;
                }

                @Override
                public long contentLength() {
                    // This length is also the denominator of the progress percentage computed in
                    // writeTo.
                    return file.length();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    Source source = null;
                    try {
                        source = Okio.source(file);
                        Buffer buffer = new Buffer();
                        long readLength = 0L;
                        long read;
                        // Example: a 5000-byte file posts 40 after the first chunk (2048*100/5000
                        // = 40.96, truncated), then 81, then 100 after the last. An empty file
                        // ends the loop at once, so there is no division and no progress is
                        // posted.
                        while ((read = source.read(buffer, 2048L)) != -1L) {
                            sink.write(buffer, read);
                            readLength += read;
                            // readLength is multiplied as a long before dividing, so files larger
                            // than about 21 MB do not overflow; contentLength() re-reads
                            // file.length() on each chunk.
                            final int progress = (int) ((readLength * 100L) / contentLength());
                            // One Runnable is posted per chunk, so the listener can receive the
                            // same percentage several times on the handler's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Copy errors are printed here and rethrown as IOException.
                        e.printStackTrace();
                        if (e instanceof IOException) {
                            throw (IOException) e;
                        }
                        throw new IOException(e);
                    } finally {
                        // source is still null if Okio.source could not open the file, so only a
                        // source that was opened is closed.
                        if (source != null) {
                            source.close();
                        }
                    }
                }
            };
        } else {
            // Without a listener OkHttp sends the whole file directly, with no progress reports.
            return RequestBody.create(fileType, file);
        }
    }

}
