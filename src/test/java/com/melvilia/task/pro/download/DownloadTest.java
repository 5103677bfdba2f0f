/*
 * Exercises DownloadManager and UpdateDialog against a MockWebServer, with a new DownloadManager
 * put in its static instance for each test. The helpers build tasks whose url path and appName are
 * the package name, mark the target apk path as a parseable archive, and wait for a url to leave
 * taskListeners. They also read the resulting notification's status text, its tap intent and the
 * activity started. The tests cover a duplicate start during a download, a 404 and a refused
 * connection retried from the notification, a file the package manager can't parse, an app already
 * installed, and a forced update dialog that retries after a server error.
 */
package com.melvilia.task.pro.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import com.melvilia.task.pro.http.HttpManagerImpl;
import com.melvilia.task.pro.update.*;
import com.melvilia.task.pro.util.SdkUtils;
import com.youzhuanhezi0805.R;
import java.io.*;
import java.util.List;
import java.util.concurrent.*;
import okhttp3.mockwebserver.*;
import okio.Buffer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    Application app = RuntimeEnvironment.getApplication();
    @Rule
    public MockWebServer server = new MockWebServer();
    ShadowPackageManager pm = shadowOf(app.getPackageManager());
    /**
     * Assigning the static instance makes any code that goes through DownloadManager.instance
     * reach this object.
     */
    DownloadManager dm = DownloadManager.instance = new DownloadManager();
    /**
     * Callbacks may arrive off the test thread, and CopyOnWriteArrayList allows concurrent appends
     * and reads.
     */
    List<String> events = new CopyOnWriteArrayList<>();
    DownloadListener listener = new DownloadListener() {
        public void onSuccess(File f) { events.add("ok"); }
        public void onFailure(String code, String msg) { events.add("fail " + code); }
        public void onProgress(int p, long s, long c, long t) { events.add(p + "%"); }
        public void onAlreadyDownloading() { events.add("already"); }
    };

    MockResponse serve(int code, int size) {
        // Bodies are zero-filled; whether a file counts as an apk is decided by valid, not by its
        // bytes.
        MockResponse r = new MockResponse().setResponseCode(code).setBody(new Buffer().write(new byte[size]));
        server.enqueue(r);
        return r;
    }

    DownloadTask task(String pkg) {
        DownloadTask t = new DownloadTask();
        t.downloadUrl = server.url(pkg).toString();
        t.appName = pkg;
        return t;
    }

    String valid(DownloadTask t) {
        // setPackageArchiveInfo makes the shadow package manager parse the file at this path as an
        // apk, which the tests show DownloadManager requires before installing.
        String path = dm.getApkPath(app, t);
        pm.setPackageArchiveInfo(path, new PackageInfo());
        return path;
    }

    void await(String url) throws Exception {
        // Polls up to 500 × 20 ms = 10 s for the url to leave taskListeners, then idles the main
        // looper to run callbacks posted there.
        for (int i = 0; i < 500 && dm.taskListeners.containsKey(url); i++) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void run(DownloadTask t) throws Exception {
        dm.download(app, t, listener);
        await(t.downloadUrl);
    }

    Notification note(String pkg) {
        // The id is looked up under the task's appName, which these tests set to the package name.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(dm.notificationIds.get(pkg));
    }

    String status(String pkg) {
        // The RemoteViews are inflated into a throwaway parent so the status text can be read as
        // it would be shown.
        View v = note(pkg).contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(R.id.dy_status_tv)).getText().toString();
    }

    void tap(String pkg) throws Exception {
        PendingIntent p = note(pkg).contentIntent;
        p.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved intent carries downloadUrl, so a tap that starts a new download is waited for
        // as well.
        await(shadowOf(p).getSavedIntent().getStringExtra("downloadUrl"));
    }

    String started() {
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i == null) return null;
        // An intent with no data is a launch of an installed app; any other intent must be an apk
        // install, which the MIME type confirms.
        if (i.getData() == null) return "opens " + i.getPackage();
        assertEquals("application/vnd.android.package-archive", i.getType());
        return "installs " + i.getData().getPath();
    }

    void install(String pkg) {
        pm.addPackage(pkg);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // A launcher ResolveInfo lets getLaunchIntentForPackage find the app, so a tap can open
        // it.
        pm.addResolveInfoForIntent(main, ShadowResolveInfo.newResolveInfo(pkg, pkg, "Main"));
    }

    @Test
    public void downloadsAndInstalls() throws Exception {
        // Cleared so the test can see the download create HttpManagerImpl on demand.
        SdkUtils.httpManager = null;
        // The 300 ms header delay keeps the first download running when the second call arrives.
        serve(200, 300000).setHeadersDelay(300, TimeUnit.MILLISECONDS);
        DownloadTask t = task("a");
        String path = valid(t);
        dm.download(app, t, listener);
        // run makes the duplicate call, which must answer "already" with a toast, then waits for
        // the first download.
        run(t);
        assertTrue(SdkUtils.httpManager instanceof HttpManagerImpl);
        assertEquals("当前任务正在下载", ShadowToast.getTextOfLatestToast());
        // A single request shows the duplicate call never reached the server.
        assertEquals(1, server.getRequestCount());
        assertEquals(300000, new File(path).length());
        assertEquals("already", events.get(0));
        assertTrue(events.contains("100%") && events.contains("ok"));
        assertEquals("点击安装", status("a"));
        // Success starts the installer with no tap needed.
        assertEquals("installs " + path, started());
    }

    @Test
    public void failureIsRetriedOnTap() throws Exception {
        serve(404, 0);
        DownloadTask t = task("c");
        String path = valid(t);
        run(t);
        DownloadTask d = task("d");
        // Nothing listens on port 1, so the connection is refused and reported with code -1.
        d.downloadUrl = "http://localhost:1/d";
        run(d);
        // Neither failure reported any progress.
        assertEquals("[fail 404, fail -1]", events.toString());
        assertEquals("下载失败，点击重试", status("c"));
        // A failed download starts nothing.
        assertNull(started());
        serve(200, 9);
        // Tapping the failed notification retries, the newly queued 200 answers it, and the
        // install follows.
        tap("c");
        assertEquals("installs " + path, started());
    }

    @Test
    public void fileIsCheckedAndTapInstallsOrOpens() throws Exception {
        serve(200, 9);
        DownloadTask t = task("b");
        String path = dm.getApkPath(app, t);
        run(t);
        // Without valid, the 9-byte file can't be parsed, so it is deleted and the failure
        // reported with -1 even though the server answered 200.
        assertFalse(new File(path).exists());
        assertEquals("fail -1", events.get(events.size() - 1));
        assertEquals("下载失败，点击重试", status("b"));
        assertNull(started());
        // An empty file at the apk path, marked parseable by valid, lets the tap install it
        // without any request.
        new FileOutputStream(path).close();
        valid(t);
        tap("b");
        assertEquals("installs " + path, started());
        // Downloading again while a valid file exists installs it without a new request.
        run(t);
        assertEquals("installs " + path, started());
        install("b");
        // Once the package is installed, a tap deletes the apk and opens the app.
        tap("b");
        assertFalse(new File(path).exists());
        assertEquals("opens b", started());
        new FileOutputStream(path).close();
        // Even a new file at the path is deleted and the app opened, with no download.
        run(t);
        assertFalse(new File(path).exists());
        assertEquals("opens b", started());
        // Only the first queued answer was ever requested across all these steps.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void updateDialogDownloads() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        UpdateInfo info = new UpdateInfo();
        info.versionName = "v2";
        info.content = "fixes";
        // With updateType 1 the pass button is hidden, so the dialog can't be skipped.
        info.updateType = 1;
        info.downloadUrl = server.url("u").toString();
        // task("u") has the dialog's url, so valid marks the path that the dialog's download
        // writes.
        String path = valid(task("u"));
        // Answers are served in order: the first click gets the 500 and the retry gets the
        // 300000-byte body.
        serve(500, 0);
        serve(200, 300000);
        UpdateDialog d = new UpdateDialog(a, info);
        d.show();
        assertEquals("v2 fixes", d.versionText.getText() + " " + d.contentText.getText());
        assertEquals(View.GONE, d.passButton.getVisibility());
        d.updateButton.performClick();
        await(info.downloadUrl);
        assertEquals("下载失败，请重试", d.statusText.getText().toString());
        d.updateButton.performClick();
        // The button row is hidden while the download runs.
        assertEquals(View.GONE, d.updateButtonLayout.getVisibility());
        await(info.downloadUrl);
        assertEquals(100, d.progressBar.getProgress());
        assertEquals("下载完成，正在安装", d.statusText.getText().toString());
        assertEquals("installs " + path, started());
        // With updateType 0 the pass button is shown and dismisses the dialog.
        info.updateType = 0;
        d = new UpdateDialog(a, info);
        d.show();
        d.passButton.performClick();
        assertFalse(d.isShowing());
    }
}
