/*
 * Supplies a per-install device id through a single synchronized getter.
 */
package com.melvilia.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class UTDevice {

    private static final String PREFS_NAME = "ut_device";
    private static final String KEY_UTDID = "utdid";

    /**
     * A random id, made on first use and kept in this class's own preferences.
     */
    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String utdid = sp.getString(KEY_UTDID, "");
        if (TextUtils.isEmpty(utdid)) {
            // The id is 32 hex characters: a random UUID with its four dashes removed. commit()
            // writes synchronously, and with the method synchronized, two concurrent first callers
            // cannot store different ids.
            utdid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UTDID, utdid).commit();
        }
        return utdid;
    }
}
