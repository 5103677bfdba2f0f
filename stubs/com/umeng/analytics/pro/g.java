// Stand-in for the outside analytics SDK's store of analytics data: written here from its callers;
// it keeps the recorded events ("id") and errors ("error") in memory.
package com.umeng.analytics.pro;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class g {

    private static g instance;

    // the in-memory analytics data
    public final List<JSONObject> a = new ArrayList<JSONObject>();

    public static synchronized g a(Context context) {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    // drops the recorded events
    public void c() {
        b(true, false);
    }

    // drops the recorded errors
    public void b() {
        b(false, true);
    }

    public void b(boolean events, boolean errors) {
        Iterator<JSONObject> it = a.iterator();
        while (it.hasNext()) {
            JSONObject item = it.next();
            if ((events && item.has("id")) || (errors && item.has("error"))) {
                it.remove();
            }
        }
    }
}
