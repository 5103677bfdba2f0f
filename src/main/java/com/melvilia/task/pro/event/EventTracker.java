/*
 * Builds one JSON record per event, with id, timestamp, count, an optional duration and an
 * optional key-value map. It appends the record to the list a of the object g.a(context) returns.
 * A null context or an empty id is dropped silently. The one shared instance lives in the nested
 * Holder and is created when Holder is first used.
 */
package com.melvilia.task.pro.event;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.pro.g;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class EventTracker {

    public static class Holder {
        public static final EventTracker INSTANCE = new EventTracker();
    }

    // Records the event with the analytics data (duration < 0: none).
    public void onEvent(Context context, String id, Map<String, Object> map, long duration, int count) {
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("id", id);
            event.put("ts", System.currentTimeMillis());
            event.put("cnt", count);
            if (duration >= 0) {
                event.put("du", duration);
            }
            if (map != null) {
                event.put("kv", new JSONObject(map));
            }
            g.a(context).a.add(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
