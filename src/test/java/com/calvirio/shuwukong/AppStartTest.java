/*
 * Drives a first launch end to end under Robolectric with native graphics. The launch intent from
 * the package manager builds the splash screen, an optional user-id dialog is filled in and
 * confirmed, and every activity started after that is built in turn until none is pending. show
 * and print share the screens counter, which numbers both the console lines and the PNG names, and
 * texts walks the visible view tree to collect what each screen shows. The test ends by checking
 * that the entered id reached UserInfo.
 */
package com.calvirio.shuwukong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.youzhuanhezi0805.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app as Android would, from the manifest's Application and launcher activity, following each
 * screen it opens; prints each screen's texts and writes a PNG of each window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * Counts printed screens across the test, so each PNG gets a distinct number.
     */
    private int screens;

    @Test
    public void startsFromTheLauncherAndShowsTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms that the manifest's Application class was the one instantiated.
        assertTrue(app instanceof AdApp);
        // The user allows what MainActivity asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The launcher intent is resolved from the manifest instead of naming SplashActivity, so
        // the test follows the real entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = show(launch);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(texts(splash.getWindow().getDecorView()).contains(app.getString(R.string.app_name)));

        // First launch: the user id is asked for over the splash; the user enters one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may not appear, so this step is skipped when none is showing; getLatestDialog
        // can also return one already dismissed, which the isShowing check excludes.
        if (dialog != null && dialog.isShowing()) {
            print("dialog over " + splash.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            ((EditText) dialog.findViewById(R.id.user_id_et)).setText("demo-user");
            dialog.findViewById(R.id.confirm_tv).performClick();
            // Idling runs what the confirm click posted, such as starting the next activity,
            // before the loop below reads started activities.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next;
        // Each call pops one recorded intent, and show builds an activity that may start more, so
        // the loop follows the whole chain until the queue is empty.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            show(next);
        }
        // This assertion only holds if the dialog step ran or the id was set some other way.
        assertEquals("demo-user", com.melvilia.task.pro.user.UserInfo.getInstance().userId);
    }

    private Activity show(Intent intent) throws Exception {
        // The class comes from the intent's component, and asSubclass throws at once if it is not
        // an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start and resume and makes the window visible, so it has been laid
        // out before print draws it.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Finished activities are still printed and marked, so screens that forward and close at
        // once appear in the log.
        print(cls.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""), activity.getWindow().getDecorView());
        return activity;
    }

    private void print(String name, View window) throws Exception {
        screens++;
        System.out.println("== screen " + screens + ": " + name + " shows " + texts(window));
        // A window not yet laid out has zero size, which Bitmap.createBitmap rejects, so only the
        // text line is printed then.
        if (window.getWidth() > 0 && window.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // Runs of non-word characters become one underscore, so the dialog at screen 2 gives
            // target/start-2-dialog_over_SplashActivity.png; the target directory must already
            // exist, or FileOutputStream throws.
            String file = "target/start-" + screens + "-" + name.replaceAll("\\W+", "_") + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   window written to " + file);
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // GONE and INVISIBLE views both end the walk for their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons and EditTexts extend TextView, so they are collected too; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof WebView) {
            // A WebView is listed by its url, because its page is not part of the view tree.
            texts.add("web page " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The walk is depth-first, so texts come out in the children's order.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
