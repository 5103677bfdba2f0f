package com.melvilia.task.pro.net;

public interface ResponseCallback {

    /**
     * body is the whole response body as text and can be empty.
     */
    void onSuccess(String body);

    // code: the HTTP status, or -1 when no answer came (e.g. the connection failed).
    void onFailure(int code, String message);
}
