/*
 * Process-wide configuration for the task page: the setters store title bar colour, title, right
 * button and a user-id request listener on the singleton, which TaskActivity reads in onCreate,
 * while open() fills SdkSettings and starts TaskActivity. Settings made after the activity is
 * created are not picked up by it.
 */
package com.melvilia.task.pro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvilia.task.pro.util.SdkSettings;
import com.youzhuanhezi0805.R;

public class TaskSdk {

    private static TaskSdk instance;

    int titleBarColor;
    String title;
    String rightButtonText;
    View.OnClickListener rightButtonListener;
    UserIdRequestListener userIdRequestListener;

    /**
     * synchronized so concurrent first calls create a single instance; the fields themselves are
     * read and written without locking.
     */
    public static synchronized TaskSdk getInstance() {
        if (instance == null) {
            instance = new TaskSdk();
        }
        return instance;
    }

    /**
     * Only this setter returns this for chaining; the others return void.
     */
    public TaskSdk setTitleBarColor(int colorRes) {
        this.titleBarColor = colorRes;
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        this.rightButtonText = text;
        this.rightButtonListener = listener;
    }

    public void setUserIdRequestListener(UserIdRequestListener listener) {
        this.userIdRequestListener = listener;
    }

    public void setUserId(String userId) {
        // Writes SdkSettings directly; an open TaskActivity sees it only when recreated.
        SdkSettings.getInstance().userId = userId;
    }

    /**
     * Fills the settings the task page signs its url with, then starts the page.
     */
    public void open(Activity activity, String userId, int taskType) {
        SdkSettings settings = SdkSettings.getInstance();
        settings.context = activity.getApplicationContext();
        // Media id and secret come from the host app's string resources and are read again on
        // every open.
        settings.mediaId = activity.getString(R.string.media_id);
        settings.secret = activity.getString(R.string.secret);
        settings.userId = userId;
        settings.taskType = taskType;
        activity.startActivity(new Intent(activity, TaskActivity.class));
    }
}
