package com.fenvabex.network.http;

import android.os.Handler;
import android.os.Looper;

import com.fenvabex.utils.JacksonUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The one HTTP client of the app, and the calls to the studio's backend made with it. Answers
 * come back on the main thread.
 */
public class HttpUtils {

    // 后台地址的 meta-data 配置项，请求时读取
    private static final String BACKEND_URL_KEY = "backend_url";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface HttpCallback {
        void onSuccess(String body);

        void onFailure(String error);
    }

    public static class ClientBuilder {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public ClientBuilder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            return this;
        }

        public ClientBuilder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            builder.hostnameVerifier(hostnameVerifier);
            return this;
        }
    }

    public static void initClient(ClientBuilder clientBuilder) {
        client = clientBuilder.builder.build();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    // 后台接口的完整地址
    public static String url(String path) {
        return MetaDataUtils.getStringValue(BACKEND_URL_KEY) + path;
    }

    public static void get(String path, HttpCallback callback) {
        enqueue(new Request.Builder().url(url(path)).build(), callback);
    }

    public static void post(String path, Object body, HttpCallback callback) {
        String json;
        try {
            json = JacksonUtils.beanAsString(body);
        } catch (IOException e) {
            callback.onFailure(e.getMessage());
            return;
        }
        enqueue(new Request.Builder().url(url(path))
                .post(RequestBody.create(JSON, json)).build(), callback);
    }

    private static void enqueue(Request request, HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.W("request failed: " + request.url() + " " + e.getMessage());
                mainHandler.post(() -> callback.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                boolean ok = response.isSuccessful();
                response.close();
                mainHandler.post(() -> {
                    if (ok) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFailure("http " + response.code() + " " + body);
                    }
                });
            }
        });
    }
}
