/*
 * Entry screen that checks three permissions and requests all of them if any is missing; otherwise
 * it goes straight to initSessionAndStorage. That method picks storage paths, resolves a user id
 * from preferences or the device's Android ID, and opens TaskSdk. When no usable id exists, it
 * opens TaskSdk with an empty id and registers a listener that prompts the user for one. The
 * method then finishes the activity. onRequestPermissionsResult runs the same setup only when no
 * denial dialog was shown.
 */
package com.calvirio.shuwukong;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.melvilia.task.pro.apk.ApkUtils;
import com.melvilia.task.pro.config.SdkFlags;
import com.melvilia.task.pro.dialog.UserIdCallback;
import com.melvilia.task.pro.dialog.UserIdInputDialog;
import com.melvilia.task.pro.permission.PermissionHelper;
import com.melvilia.task.pro.prefs.PreferenceUtils;
import com.melvilia.task.pro.resources.ResourceUtils;
import com.melvilia.task.pro.sdk.TaskSdk;
import com.melvilia.task.pro.sdk.UserIdRequestListener;
import com.melvilia.task.pro.util.SdkUtils;
import com.calvirio.jfj.sdk.view.dialog.MyAlertDialog;
import com.youzhuanhezi0805.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Setup runs at once only if every entry here is granted; the same array is passed to the
     * request, so the result callback sees these names.
     */
    public String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
    };

    public final void initSessionAndStorage() {

        Application application = getApplication();

        // Volume paths come from the hidden StorageManager API
        StorageManager sm = (StorageManager) AdApp.appContext.getSystemService(Context.STORAGE_SERVICE);
        // Starts empty, so if any reflective step fails, the code below takes the app-private data
        // directory branch.
        List<String> volumePaths = new ArrayList<>();
        try {
            Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            getVolumePaths.setAccessible(true);
            // Each of the three reflective failure types is only logged, which leaves volumePaths
            // empty.
            volumePaths = Arrays.asList((String[]) getVolumePaths.invoke(sm));
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        }

        String basePath = "";
        if (!volumePaths.isEmpty()) {
            String sdCardPath = Environment.getExternalStorageDirectory().getPath();
            basePath = sdCardPath + "/com.melvilia.matrix/";
            String filesPath = sdCardPath + "/com.melvilia.matrix/files/";
            String cachePath = sdCardPath + "/com.melvilia.matrix/cache/";
            String webCachePath = sdCardPath + "/com.melvilia.matrix/webcache/";
            basePath = sdCardPath + "/we_game/";
        } else {
            // With no volume paths, paths derive from the app's data directory; for example, a
            // dataDir of "/data/data/pkg" gives basePath "/data/data/pkg/web_view/".
            String dataDir = application.getApplicationInfo().dataDir;
            String filesPath = dataDir + "/files/";
            String cachePath = dataDir + "/cache/";
            basePath = dataDir + "/web_view/";
        }
        SdkFlags.enabled = false;

        // A stored id takes priority, and the Android ID is read only when none is stored; a
        // failure while reading it leaves the id empty.
        String userId = PreferenceUtils.getString("user_id","");
        if (TextUtils.isEmpty(userId)){
            String androidId = "";
            try {
                androidId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }catch (Exception e){
                e.printStackTrace();
            }

            userId = androidId;
        }
        // An empty id, or one starting with six zeros, is not used; the SDK opens with an empty
        // id, and the listener shows an input dialog when the SDK calls onRequest.
        if (TextUtils.isEmpty(userId) || userId.startsWith("000000")){
            TaskSdk.getInstance().open(this,"",0);
            TaskSdk.getInstance().setUserIdRequestListener(new UserIdRequestListener() {
                @Override
                public void onRequest(Activity activity) {
                    UserIdCallback callback = new UserIdCallback() {
                        @Override
                        public void onUserId(String userId) {
                            // The entered id is saved before it is given to the SDK, so
                            // SplashActivity finds it on later launches; recreate() then rebuilds
                            // the activity that asked.
                            PreferenceUtils.putString("user_id",userId);
                            TaskSdk.getInstance().setUserId(userId);
                            activity.recreate();
                        }
                    };

                    UserIdInputDialog dialog = new UserIdInputDialog(activity,callback);
                    dialog.show();
                }
            });
        }else{
            // An accepted id, including one just taken from the Android ID, is saved so that later
            // runs read it straight from preferences.
            PreferenceUtils.putString("user_id", userId);
            TaskSdk.getInstance().open(this, userId, 0);
        }

        // Both branches end here right after the SDK call, so this screen never sets a layout of
        // its own.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK title bar is styled here, before any open call made from initSessionAndStorage.
        TaskSdk.getInstance().setTitleBarColor(R.color.colorYellow).setTitle(getResources().getString(R.string.app_name));
        ApkUtils.enabled = false;
        try {
            // The loop stops at the first permission that is not granted; a single missing one is
            // enough to request the whole array.
            boolean permissionDenied = false;
            for (String permission : permissions){
                if (ResourceUtils.checkPermission(this,permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied = true;
                    break;
                }
            }

            if (permissionDenied){
                PermissionHelper.requestPermissions(this,permissions,0);
            } else {
                initSessionAndStorage();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String clipContent = "";

        // The share button is added only when clipContent is non-empty; its click passes the
        // view's tag to ShareActivity as the URL and tracks the event even when the tag is null.
        if (!TextUtils.isEmpty(clipContent)){
            TaskSdk.getInstance().setRightButton("分享好友", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null){
                        ShareActivity.start(MainActivity.this,tag.toString());
                    }
                    SdkUtils.trackEvent(getApplicationContext(),"share_to_friend");
                }
            });
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        // NEW_TASK lets a Context that is not an activity start this screen.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Setup runs only if no denial dialog appeared; otherwise the dialog's button closes
        // screens and initSessionAndStorage is not called.
        boolean dialogShown = false;
        try {
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        // grantResults is indexed in step with permissions; for example, [READ,
                        // WRITE, PHONE] with results [granted, denied, granted] shows one dialog
                        // and skips setup, while a denied READ alone shows none.
                        boolean writeStorageDenied = grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED;
                        if (writeStorageDenied) {
                            dialogShown = true;
                            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
                            builder.setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励");
                            // Confirming this dialog calls AdApp.finishAllActivities(), whereas
                            // the phone-state dialog below only finishes this activity.
                            builder.setOnPositiveListener("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdApp.finishAllActivities();
                                }
                            });
                            builder.show();
                        }
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        boolean phoneStateDenied = grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED;
                        if (phoneStateDenied) {
                            dialogShown = true;
                            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
                            builder.setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励");
                            builder.setOnPositiveListener("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    }
                }
            }

            if (!dialogShown){
                initSessionAndStorage();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
