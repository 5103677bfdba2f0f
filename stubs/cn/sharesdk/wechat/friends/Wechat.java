// Stand-in for ShareSDK's WeChat sign-in service: written here from its callers; it signs nobody in
// and reports that to the callback.
package cn.sharesdk.wechat.friends;

import android.content.Context;

public class Wechat {

    public interface LoginCallback {
        void onResult(boolean signedIn);
    }

    public static void login(Context context, LoginCallback callback) {
        callback.onResult(false);
    }
}
