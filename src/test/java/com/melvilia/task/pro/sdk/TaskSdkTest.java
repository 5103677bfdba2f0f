/*
 * Drives the app's launch flow under Robolectric: SplashActivity reads a stored user id or asks
 * for one in a dialog, MainActivity requests three permissions and starts TaskActivity, and
 * TaskActivity loads a signed task URL into its WebView. The tests check which id is chosen and
 * stored through PreferenceUtils, how the query and its MD5 sign are built from resources, what
 * each permission refusal does, and the loading dialog and right title button. Robolectric does
 * not launch started intents, so helpers pop each intent with next() and start the following
 * activity themselves.
 */
package com.melvilia.task.pro.sdk;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.calvirio.shuwukong.MainActivity;
import com.calvirio.shuwukong.SplashActivity;
import com.melvilia.task.pro.loading.LoadingDialog;
import com.melvilia.task.pro.prefs.PreferenceUtils;
import com.melvilia.task.pro.user.UserInfo;
import com.melvilia.task.pro.util.SdkSettings;
import com.melvilia.task.pro.util.SdkUtils;
import com.melvilia.task.pro.util.SignUtils;
import com.youzhuanhezi0805.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TaskSdkTest {
    /**
     * The order matters: permissionAnswers compares the requested array with this one and gives
     * grant results by position.
     */
    private static final String[] PERMS = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};
    private Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // UserInfo.getInstance() outlives a single test, so clearing userId keeps an id from
        // leaking into the next one.
        UserInfo.getInstance().userId = null;
    }

    private <T extends Activity> ActivityController<T> start(Class<T> cls) {
        // setup runs create, start and resume; idling the main looper then runs posted work such
        // as dialogs or the start of the next activity.
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private ActivityController<TaskActivity> toTask(String deviceId) {
        // The value written under ANDROID_ID acts as the device id: it shows up in device_ids and
        // becomes the user id when none is stored; "" leaves the device without one.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // With all three permissions granted, MainActivity goes straight on, so the helper checks
        // for TaskActivity and starts it itself.
        shadowOf(app).grantPermissions(PERMS);
        start(MainActivity.class);
        assertEquals(TaskActivity.class, next());
        return start(TaskActivity.class);
    }

    private Class<?> next() {
        // getNextStartedActivity removes the intent from the queue, so each call consumes one
        // start; null means nothing was started.
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : shadowOf(i).getIntentClass();
    }

    private static String url(Activity a) {
        // Null until the page has loaded a URL.
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static void store(String id) {
        PreferenceUtils.putString("user_id", id);
    }

    private static String stored() {
        return PreferenceUtils.getString("user_id", "");
    }

    private static void enter(Dialog d, String id) {
        ((EditText) d.findViewById(R.id.user_id_et)).setText(id);
        d.findViewById(R.id.confirm_tv).performClick();
        // Idling makes the toast, the dismissal and any activity start happen before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchAsksForTheIdThenMovesOn() {
        start(SplashActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        // Blank input is refused with a prompt toast and the dialog stays open; " u-1 " is then
        // stored trimmed, set on UserInfo, and MainActivity starts.
        enter(d, " ");
        assertEquals("请输入用户ID", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        enter(d, " u-1 ");
        assertFalse(d.isShowing());
        assertEquals("u-1", stored());
        assertEquals("u-1", UserInfo.getInstance().userId);
        assertEquals(MainActivity.class, next());
    }

    @Test
    public void storedIdOpensTheSignedTaskPage() {
        store("stored-1");
        start(SplashActivity.class);
        assertEquals(MainActivity.class, next());
        Activity page = toTask("device-1").get();
        assertEquals(app.getColor(R.color.colorYellow),
                ((ColorDrawable) page.findViewById(R.id.title_bar_layout).getBackground()).getColor());
        assertEquals(app.getString(R.string.app_name),
                ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        Uri u = Uri.parse(url(page));
        assertTrue(u.toString().startsWith(app.getString(R.string.task_url) + "?"));
        // q rebuilds the signed string in the order device_ids, device_type=2, media_id, user_id;
        // show_type=0 is in the URL but outside q, so it is not signed. Each pair is split at its
        // first '='.
        String q = "device_ids=" + u.getQueryParameter("device_ids") + "&device_type=2&media_id="
                + app.getString(R.string.media_id) + "&user_id=stored-1";
        for (String kv : (q + "&show_type=0").split("&")) {
            assertEquals(kv.split("=", 2)[1], u.getQueryParameter(kv.split("=", 2)[0]));
        }
        // The sign is the MD5 of q followed by the secret string resource.
        assertEquals(SignUtils.md5(q + app.getString(R.string.secret)), u.getQueryParameter("sign"));
    }

    @Test
    public void idRules() {
        store("stored-1");
        SdkSettings s = SdkSettings.getInstance();
        toTask("device-1");
        assertEquals("stored-1", s.userId);
        // With a stored id, that id wins over the device id; once the stored id is empty, the
        // device id "device-2" is used and also written back to storage.
        store("");
        toTask("device-2");
        assertEquals("device-2", s.userId);
        assertEquals("device-2", stored());
    }

    @Test
    public void permissionAnswers() {
        // A second live activity shows whether a refusal finishes only MainActivity or the whole
        // app.
        Activity other = start(SplashActivity.class).get();
        MainActivity main = start(MainActivity.class).get();
        assertArrayEquals(PERMS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Clears queued starts so that next() below sees only what the permission answer starts.
        shadowOf(app).clearNextStartedActivities();
        int ok = 0, no = -1;
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED; with only READ_PHONE_STATE denied, the
        // dialog's positive button finishes MainActivity alone and starts nothing.
        main.onRequestPermissionsResult(0, PERMS, new int[]{ok, ok, no});
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
        assertTrue(main.isFinishing());
        assertFalse(other.isFinishing());
        assertNull(next());

        main = start(MainActivity.class).get();
        // With WRITE_EXTERNAL_STORAGE denied, the positive button closes the dialog and finishes
        // both activities.
        main.onRequestPermissionsResult(0, PERMS, new int[]{ok, no, ok});
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.positive_tv).performClick();
        assertFalse(d.isShowing());
        assertTrue(main.isFinishing() && other.isFinishing());

        main = start(MainActivity.class).get();
        main.onRequestPermissionsResult(0, PERMS, new int[]{ok, ok, ok});
        assertEquals(TaskActivity.class, next());
    }

    @Test
    public void unusableIdIsAskedForOnThePage() {
        // With "000000ab" stored and no device id, the page loads nothing and shows an id dialog;
        // the entered id is stored and then used as user_id in the loaded URL.
        store("000000ab");
        ActivityController<TaskActivity> page = toTask("");
        assertNull(url(page.get()));
        enter(ShadowDialog.getLatestDialog(), "u-42");
        assertEquals("u-42", stored());
        assertEquals("u-42", Uri.parse(url(page.get())).getQueryParameter("user_id"));
    }

    @Test
    public void loadingDialogShowsAndDismisses() {
        SdkUtils.showLoadingDialog(start(SplashActivity.class).get());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LoadingDialog && d.isShowing());
        // dismissLoadingDialog takes no argument, so SdkUtils must keep the dialog it showed.
        SdkUtils.dismissLoadingDialog();
        assertFalse(d.isShowing());
    }

    @Test
    public void rightButtonHandsOverThePageUrl() {
        View[] clicked = new View[1];
        // Set before the page starts; the one-cell array lets the lambda record the clicked view.
        TaskSdk.getInstance().setRightButton("share", v -> clicked[0] = v);
        store("stored-1");
        Activity page = toTask("").get();
        TextView right = page.findViewById(R.id.right_tv);
        assertTrue(right.isShown());
        assertEquals("share", right.getText().toString());
        right.performClick();
        assertSame(right, clicked[0]);
        // When clicked, the button's tag holds the URL the WebView loaded.
        assertEquals(url(page), right.getTag());
    }

    @Test
    public void signFollowsSignedValuesAndSecret() {
        // MD5 of "abc" is a known test vector; it confirms md5 gives lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtils.md5("abc"));
        SdkSettings s = SdkSettings.getInstance();
        // Setting the fields directly lets buildSignedUrl run without launching any activity.
        s.context = app;
        s.mediaId = "1";
        s.userId = "u";
        s.secret = "s";
        // Two calls with equal inputs give one sign in the set; each later change of mediaId,
        // userId, secret and the stored "utdid" must add a new one: 1 + 4 = 5.
        Set<String> signs = new HashSet<>(Arrays.asList(sign(), sign()));
        s.mediaId = "2";
        signs.add(sign());
        s.userId = "v";
        signs.add(sign());
        s.secret = "t";
        signs.add(sign());
        SdkUtils.putStringConfig(app, "utdid", "other");
        signs.add(sign());
        assertEquals(5, signs.size());
    }

    private String sign() {
        return Uri.parse(SdkUtils.buildSignedUrl(app, "h/t")).getQueryParameter("sign");
    }
}
