/*
 * Turns a throwable into its stack-trace text and logs it as an error under the "ErrorReporter"
 * tag. It then appends a JSON object holding the trace and a millisecond timestamp to the list a
 * of the object g.a(context) returns.
 */
package com.melvilia.task.pro.error;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.pro.g;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReporter {

    // Logs the error and keeps it with the analytics data.
    public static void report(Context context, Throwable th) {
        String trace = Log.getStackTraceString(th);
        Log.e("ErrorReporter", trace);
        try {
            JSONObject error = new JSONObject();
            error.put("error", trace);
            error.put("ts", System.currentTimeMillis());
            g.a(context).a.add(error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
