/*
 * Exercises the upload pipeline under Robolectric: buildUploadPayload takes a header and a body,
 * writes the result as an envelope file under files/envelopes and returns the payload, or refuses
 * with an integer "exception" field. canUpload and the upload scheduler then post envelopes to a
 * MockWebServer, and the tests watch the envelope directory to see which ones survive. setUp
 * clears the config store and the in-memory analytics list before each test, so settings such as
 * "codex" or "blocked_types" affect only the pay calls that follow them within one test.
 */
package com.melvilia.task.pro.report;

import static com.umeng.commonsdk.framework.UMLogDataProtocol.UMBusinessType.*;
import static com.melvilia.task.pro.util.SdkUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.*;
import android.os.Looper;

import com.melvilia.task.pro.common.PacketLimits;
import com.melvilia.task.pro.envelope.ConfigManager;
import com.melvilia.task.pro.upload.*;
import com.umeng.analytics.pro.g;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * The smallest body the builder accepts when nothing else is wrong; the refusal test reuses it
     * to isolate one failing condition at a time.
     */
    private static final String A = "{\"analytics\":{\"s\":1}}";
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Drops keys written by config() in an earlier test; without this a leftover "codex" would
        // make the first envelope of buildsAndWritesEnvelopes encrypted.
        ConfigManager.getInstance(app).configStore.edit().clear().commit();
        // g.a(app) returns one shared instance whose list a holds recorded events, so it must be
        // emptied here for tracksEventsAndTrimsPackets to find "e1" at index 0.
        g.a(app).a.clear();
    }

    private JSONObject pay(String body) throws Exception {
        return buildUploadPayload(app, new JSONObject("{\"ch\":\"c1\"}"), new JSONObject(body));
    }

    private int code(String body) throws Exception {
        // getInt throws if "exception" is absent, so calling code() on an accepted body fails the
        // test instead of returning a value.
        return pay(body).getInt("exception");
    }

    private void config(String key, String value) {
        ConfigManager.getInstance(app).configStore.edit().putString(key, value).commit();
    }

    private File[] envelopes() {
        return new File(app.getFilesDir(), "envelopes").listFiles();
    }

    private byte[] first() throws Exception {
        // Reads whichever file listFiles gives first; callers delete or count envelopes so that
        // only one exists at that point.
        return Files.readAllBytes(envelopes()[0].toPath());
    }

    private String awaitUpload() throws Exception {
        // takeRequest waits up to 5 seconds for the request sent from the scheduler's thread and
        // returns null on timeout, which then throws here. Idling the upload handler's looper
        // afterwards runs what it queued after the response, so the envelope count checked next is
        // settled.
        String body = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        shadowOf(UploadScheduler.uploadHandler.getLooper()).idle();
        return body;
    }

    @Test
    public void buildsAndWritesEnvelopes() throws Exception {
        JSONObject data = pay(A);
        JSONObject header = data.getJSONObject("header");
        // Concatenating app_version "1.0" with the channel "c1" from the passed header checks both
        // values in one assertion.
        assertEquals("1.0c1", header.getString("app_version") + header.getString("ch"));
        assertFalse(header.getString("id_tracking").isEmpty());
        // Envelope names begin with "a==" followed by the header's sdk_version.
        assertTrue(envelopes()[0].getName().startsWith("a==" + header.getString("sdk_version")));
        // With "codex" unset the envelope holds the payload JSON as plain text.
        assertEquals(data.toString(), new String(first()));
        // Deleting the plain envelope makes first() return the encrypted one written next.
        envelopes()[0].delete();
        config("codex", "1");
        data = pay(A);
        byte[] b = first();
        // With "codex" set to "1" the file is a 16-byte CBC IV followed by AES ciphertext, keyed
        // by the 16-byte MD5 digest of "your-app-key" (so AES-128); decrypting bytes 16 to the end
        // must reproduce the payload JSON.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("MD5").digest("your-app-key".getBytes());
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(b, 0, 16));
        assertEquals(data.toString(), new String(cipher.doFinal(b, 16, b.length - 16)));
    }

    @Test
    public void refusesWithErrorCodes() throws Exception {
        // A body with no "analytics" key is refused with 101.
        assertEquals(101, code("{\"other\":1}"));
        // Serial counter before the oversized body; 1 is the default when unset.
        int serial = getUmengPrefs(app).getInt("serial", 1);
        // new char[maxSize] holds only '\0', replaced by 'x'; with the key and quotes around it
        // the body is longer than maxSize and is refused with 113.
        assertEquals(113, code("{\"analytics\":\"" + new String(new char[PacketLimits.maxSize]).replace('\0', 'x') + "\"}"));
        // Even the refused oversized packet advances serial by one.
        assertEquals(serial + 1, getUmengPrefs(app).getInt("serial", 1));
        // A non-object "header" gives 110, yet the returned payload still carries an analytics
        // section, as {}.
        JSONObject failed = pay("{\"analytics\":{},\"header\":5}");
        assertEquals("110{}", failed.get("exception") + failed.getString("analytics"));
        config("codex", "1");
        int max = PacketLimits.maxEncryptedSize;
        // With encryption on, a 100-byte limit is too small for the encrypted envelope (114); the
        // static field is restored at once, since other tests in the same JVM read it.
        PacketLimits.maxEncryptedSize = 100;
        assertEquals(114, code(A));
        PacketLimits.maxEncryptedSize = max;
        // A plain file named "envelopes" occupies the directory path, so no envelope can be
        // written: 102.
        new File(app.getFilesDir(), "envelopes").createNewFile();
        assertEquals(102, code(A));
        // Removing APP_KEY from the manifest metadata makes the builder refuse with 111.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("APP_KEY");
        assertEquals(111, code(A));
        // Without INTERNET the builder refuses with 101, the same code as a body without
        // analytics.
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        assertEquals(101, code(A));
    }

    @Test
    public void tracksEventsAndTrimsPackets() throws Exception {
        trackEvent(app, "e1");
        JSONObject src = new JSONObject(
                "{\"header\":{\"h\":1},\"content\":{\"analytics\":{\"ekv\":1,\"gkv\":2,\"error\":3,\"s\":4}}}");
        // With all remaining space, trimPacket keeps the header and strips ekv, gkv and error from
        // analytics, leaving only "s"; the recorded event in g's list stays.
        JSONObject dst = trimPacket(app, getRemainingPacketSpace(app), src);
        assertEquals("{\"h\":1}{\"s\":4}", dst.getString("header") + dst.getJSONObject("content").getString("analytics"));
        assertEquals("e1", g.a(app).a.get(0).optString("id"));
        // A 10-byte limit cannot hold src, so trimPacket returns null and the recorded events are
        // dropped from the list.
        assertNull(trimPacket(app, 10, src));
        assertTrue(g.a(app).a.isEmpty());
    }

    @Test
    public void uploadsWhenAllowed() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // No active network makes canUpload false even for U_PUSH.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(canUpload(app, U_PUSH));
        shadowOf(cm).setActiveNetworkInfo(net);
        // Three responses are consumed in order: 200 for the first envelope, 500 for the second,
        // 200 for the retry.
        putStringConfig(app, "report_url", server.url("/").toString());
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());
        pay(A);
        String sent = new String(first());
        // Listing U_APP in "blocked_types" makes canUpload false for that type; the first request
        // must carry the envelope bytes unchanged, and after its 200 the envelope is gone.
        config("blocked_types", "U_APP");
        assertFalse(canUpload(app, U_APP));
        assertEquals(sent, awaitUpload());
        assertEquals(0, envelopes().length);
        // The second envelope meets the 500: its file stays, canUpload then answers false and
        // message 770 is queued on the delay handler.
        pay(A);
        assertTrue(canUpload(app, U_PUSH));
        awaitUpload();
        assertEquals(1, envelopes().length);
        assertFalse(canUpload(app, U_PUSH));
        assertTrue(DelayedHandler.delayHandler.hasMessages(770));
        // Dropping the queued 770 message and setting next_upload_time 200 ms ahead lets the test
        // drive the retry: after this canUpload call, waiting past that time and idling the main
        // looper for a second leads to the third request, whose 200 removes the last envelope.
        DelayedHandler.delayHandler.removeMessages(770);
        getUmengPrefs(app).edit().putLong("next_upload_time", System.currentTimeMillis() + 200).commit();
        canUpload(app, U_PUSH);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        awaitUpload();
        assertEquals(0, envelopes().length);
    }

    @Test
    public void clearsUaDbAndMakesStores() {
        // Creates ua.db with a table named ua so that clearUaDatabase has something to remove;
        // afterwards sqlite_master has no entry named ua.
        SQLiteDatabase db = app.openOrCreateDatabase("ua.db", 0, null);
        db.execSQL("create table ua(i)");
        db.close();
        clearUaDatabase(app);
        db = app.openOrCreateDatabase("ua.db", 0, null);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name='ua'"));
        assertTrue(getProcessMemory(app) > 0);
        assertNotNull(getCacheStore());
        // Repeated calls to getCacheStore and getStatsStore return the same instance.
        assertSame(getCacheStore(), getCacheStore());
        assertSame(getStatsStore(), getStatsStore());
    }
}
