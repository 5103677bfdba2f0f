/*
 * Callback that TaskActivity invokes with itself when no user id is set.
 */
package com.melvilia.task.pro.sdk;

import android.app.Activity;

public interface UserIdRequestListener {
    void onRequest(Activity activity);
}
