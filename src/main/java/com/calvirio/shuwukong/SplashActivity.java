/*
 * Routes launch by user id: UserInfo's id is used if set, otherwise the one saved under "user_id"
 * is copied into it. With an id, MainActivity starts and this screen finishes; without one,
 * SdkUtils.requestUserId is called and this screen stays open.
 */
package com.calvirio.shuwukong;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melvilia.task.pro.prefs.PreferenceUtils;
import com.melvilia.task.pro.user.UserInfo;
import com.melvilia.task.pro.util.SdkUtils;
import com.youzhuanhezi0805.R;

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        UserInfo userInfo = UserInfo.getInstance();
        if (TextUtils.isEmpty(userInfo.userId)) {
            userInfo.userId = PreferenceUtils.getString("user_id", "");
        }
        if(!TextUtils.isEmpty(userInfo.userId)){
            MainActivity.start(this);
            finish();
        }else{
            SdkUtils.requestUserId(this);
        }
    }
}
