// Stand-in for MobTech's SecVerify phone one-tap sign-in service: written here from its callers; it
// signs nobody in and reports that to the callback.
package com.mob.secverify;

import android.content.Context;

public class SecVerify {

    public interface VerifyCallback {
        void onResult(boolean signedIn);
    }

    public static void verify(Context context, VerifyCallback callback) {
        callback.onResult(false);
    }
}
