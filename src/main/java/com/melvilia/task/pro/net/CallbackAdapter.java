/*
 * Adapts okhttp's Callback to ResponseCallback: the body is read to a String, the response closed,
 * then success or failure is reported with the status code; transport errors report -1 with the
 * exception message. A null ResponseCallback is allowed and drops results.
 */
package com.melvilia.task.pro.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CallbackAdapter implements Callback {

    private final ResponseCallback callback;

    public CallbackAdapter(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        String body;
        try {
            // A read error goes through onFailure and so also ends as code -1; the finally block
            // closes the response on both paths.
            body = response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        } finally {
            response.close();
        }
        if (callback == null) {
            return;
        }
        if (response.isSuccessful()) {
            callback.onSuccess(body);
        } else {
            // An empty error body falls back to the status line's reason text.
            callback.onFailure(response.code(), body.isEmpty() ? response.message() : body);
        }
    }
}
