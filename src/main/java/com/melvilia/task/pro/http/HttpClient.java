/*
 * Wraps one OkHttpClient built from the builder's two timeouts, read as milliseconds;
 * HttpCallHelper creates its calls from the package-level okHttpClient field.
 */
package com.melvilia.task.pro.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClient {

    final OkHttpClient okHttpClient;

    public HttpClient(HttpClientBuilder builder) {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
                .callTimeout(builder.callTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static class HttpClientBuilder {
        // Milliseconds; 0 means no timeout. The defaults are okhttp's.
        public int connectTimeout = 10000;
        public int callTimeout = 0;
    }
}
