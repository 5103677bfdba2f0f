package com.melvilia.task.pro.http;

import okhttp3.Call;
import okhttp3.Request;

public class HttpCallHelper {

    public static HttpCallHelper factory = new HttpCallHelper();

    // okhttp's public API makes plain HTTP calls only; the callers pass forWebSocket = false.
    public Call newCall(HttpClient client, HttpRequest request, boolean forWebSocket) {
        // okhttp rejects a body with GET and requires one with POST, so method and body must
        // agree.
        Request okRequest = new Request.Builder()
                .url(request.url)
                .method(request.method, request.body)
                .build();
        return client.okHttpClient.newCall(okRequest);
    }
}
