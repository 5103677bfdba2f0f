// Stand-in for MobTech's MobSDK privacy-policy consent call: written here from its callers; it only
// hands the submitted answer back to the callback.
package com.mob;

public class MobSDK {

    public interface PolicyGrantCallback {
        void onResult(boolean granted);
    }

    public static void submitPolicyGrantResult(boolean granted, PolicyGrantCallback callback) {
        if (callback != null) {
            callback.onResult(granted);
        }
    }
}
