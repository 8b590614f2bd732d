package com.ixneren.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixneren.download.OnDownLoadListener;
import com.ixneren.http.OnHttpCallBackListener;
import com.ixneren.upload.OnUpLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * HTTP client of the app on OkHttp. Requests run on OkHttp's threads; every callback is posted to
 * the main thread, whichever thread made the call. Relative URLs are joined to the base URL.
 */
public class QxqHttpUtil {

    private static final String TAG = "QxqHttpUtil";
    private static QxqHttpUtil instance;

    private OkHttpClient client = new OkHttpClient();
    private String baseUrl = "";

    private QxqHttpUtil() {
    }

    public static synchronized QxqHttpUtil getInstance() {
        if (instance == null) {
            instance = new QxqHttpUtil();
        }
        return instance;
    }

    /**
     * Sets the base URL of relative requests and the connect/read/write timeout in seconds.
     * Calling it again overwrites both.
     */
    public void setBaseParam(String baseUrl, int timeoutSeconds) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        client = client.newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    public void get(String url, OnHttpCallBackListener listener) {
        enqueue(new Request.Builder().get(), url, answer(listener));
    }

    public void post(String url, Map<String, String> params, OnHttpCallBackListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        enqueue(new Request.Builder().post(form.build()), url, answer(listener));
    }

    /** Where a request's answer goes: the 2xx body, or an error message. */
    private interface Answer {
        void body(String body);

        void error(String msg);
    }

    private static Answer answer(final OnHttpCallBackListener listener) {
        return new Answer() {
            @Override
            public void body(String body) {
                listener.onComplete(body);
            }

            @Override
            public void error(String msg) {
                listener.onError(msg);
            }
        };
    }

    public UpLoadBuilder uploadBuilder() {
        return new UpLoadBuilder();
    }

    public DownLoadBuilder downloadBuilder() {
        return new DownLoadBuilder();
    }

    /** "http(s)://..." stays as it is; anything else is joined to the base with one slash. */
    String resolve(String url) {
        if (url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8)) {
            return url;
        }
        String base = baseUrl;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        while (url.startsWith("/")) {
            url = url.substring(1);
        }
        return base + "/" + url;
    }

    private void enqueue(Request.Builder builder, String url, final Answer answer) {
        Request request;
        try {
            request = builder.url(resolve(url)).build();
        } catch (IllegalArgumentException e) {
            fail(url, e.toString(), () -> answer.error(e.toString()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = message(e);
                fail(url, msg, () -> answer.error(msg));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        String msg = httpError(r);
                        fail(url, msg, () -> answer.error(msg));
                        return;
                    }
                    String body = r.body().string();
                    main(() -> answer.body(body));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void fail(String url, String msg, Runnable r) {
        QxqLogUtil.e(TAG, url + ": " + msg);
        main(r);
    }

    private static String message(IOException e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static String httpError(Response r) {
        return "HTTP " + r.code() + (TextUtils.isEmpty(r.message()) ? "" : " " + r.message());
    }

    /**
     * One multipart POST: a text part per param, a file part per files-map entry named by its key.
     */
    public class UpLoadBuilder {
        private Map<String, String> files = new HashMap<>();
        private String url = "";
        private boolean isImage;
        private OnUpLoadListener listener;

        public UpLoadBuilder setUpLoadFiles(Map<String, String> files) {
            this.files = files;
            return this;
        }

        public UpLoadBuilder setUpLoadUrl(String url) {
            this.url = url;
            return this;
        }

        public UpLoadBuilder setUpLoadIsImage(boolean isImage) {
            this.isImage = isImage;
            return this;
        }

        public UpLoadBuilder setUpLoadListener(OnUpLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public void startUploadFiles(Map<String, String> params) {
            final OnUpLoadListener l = listener;
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            // file_1, file_2, ... file_10 in numeric order
            List<String> keys = new ArrayList<>(files.keySet());
            Collections.sort(keys, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
            MediaType type = MediaType.parse(isImage ? "image/*" : "application/octet-stream");
            for (String key : keys) {
                File file = new File(files.get(key));
                if (!file.isFile()) {
                    String msg = "file not found: " + file.getPath();
                    fail(url, msg, () -> l.onFailure(msg));
                    return;
                }
                multipart.addFormDataPart(key, file.getName(), RequestBody.create(type, file));
            }
            enqueue(new Request.Builder().post(new ProgressBody(multipart.build(), l)), url, new Answer() {
                @Override
                public void body(String body) {
                    l.onSuccess(body);
                }

                @Override
                public void error(String msg) {
                    l.onFailure(msg);
                }
            });
        }
    }

    /** Reports the bytes written of a request body (at most once per percent). */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final OnUpLoadListener listener;

        ProgressBody(RequestBody body, OnUpLoadListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                long reported = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total <= 0 || written == total || (written - reported) * 100 >= total) {
                        reported = written;
                        final long now = written;
                        main(() -> listener.onLoading(total, now));
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }

    /**
     * Downloads url into dir/fileName (the URL's last path segment when the name is empty). The
     * body goes to a temporary file that is renamed when complete, so a failure leaves no file.
     */
    public class DownLoadBuilder {
        private String url = "";
        private String dir = "";
        private String fileName = "";
        private OnDownLoadListener listener;

        public DownLoadBuilder setDownLoadUrl(String url) {
            this.url = url;
            return this;
        }

        public DownLoadBuilder setDownLoadFilePath(String dir) {
            this.dir = dir;
            return this;
        }

        public DownLoadBuilder setDownLoadFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownLoadBuilder setDownLoadListener(OnDownLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public void startDownload() {
            final OnDownLoadListener l = listener;
            Request request;
            try {
                request = new Request.Builder().url(resolve(url)).get().build();
            } catch (IllegalArgumentException e) {
                fail(url, e.toString(), () -> l.onFailure(e.toString()));
                return;
            }
            String name = fileName;
            if (TextUtils.isEmpty(name)) {
                List<String> segments = request.url().pathSegments();
                name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
                if (TextUtils.isEmpty(name)) {
                    name = "download";
                }
            }
            final File target = new File(dir, name);
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String msg = message(e);
                    fail(url, msg, () -> l.onFailure(msg));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    File temp = new File(target.getPath() + ".download");
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            String msg = httpError(r);
                            fail(url, msg, () -> l.onFailure(msg));
                            return;
                        }
                        write(r.body(), temp, l);
                        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                            throw new IOException("cannot write " + target.getPath());
                        }
                        main(() -> l.onSuccess(target.getAbsolutePath()));
                    } catch (IOException e) {
                        temp.delete();
                        onFailure(call, e);
                    }
                }
            });
        }

        private void write(ResponseBody body, File temp, OnDownLoadListener l) throws IOException {
            File parent = temp.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            final long total = body.contentLength();
            long loaded = 0;
            long reported = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    loaded += n;
                    if (total <= 0 || loaded == total || (loaded - reported) * 100 >= total) {
                        reported = loaded;
                        final long now = loaded;
                        main(() -> l.onLoading(total, now));
                    }
                }
            }
        }
    }
}
