/*
 * Tests the SDK's HTTP helpers against a MockWebServer: query and form encoding for GET and POST,
 * how error statuses and refused connections reach ResponseCallback, the client's timeouts, the
 * JSON status helpers and the HttpUrl encoder. Callbacks may arrive off the test thread, so cb
 * pushes each result as a string into a blocking queue, and answer waits up to 10 s for the next
 * one, returning null on timeout.
 */
package com.melvilia.task.pro.http;

import static org.junit.Assert.*;

import com.melvilia.task.pro.httputil.TimeoutUtils;
import com.melvilia.task.pro.net.ResponseCallback;
import com.melvilia.task.pro.util.SdkUtils;

import java.util.*;
import java.util.concurrent.*;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Results take the form "ok <body>" or "<code> <message>" and are compared whole.
     */
    private final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
    private final ResponseCallback cb = new ResponseCallback() {
        public void onSuccess(String body) {
            got.add("ok " + body);
        }

        public void onFailure(int code, String message) {
            got.add(code + " " + message);
        }
    };

    @After
    public void stop() throws Exception {
        server.close();
    }

    // without the scheme: formatUrl adds it
    private String url(String path) {
        return server.url(path).toString().substring("http://".length());
    }

    private String answer() throws Exception {
        return got.poll(10, TimeUnit.SECONDS);
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        // Arguments come as key, value pairs; a LinkedHashMap keeps their order, so the encoded
        // query and form are predictable, and an odd count throws on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void getSendsParamsEncodedInTheQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        // The params follow the existing x=1 after '&'; in a query a space becomes %20, and é, '&'
        // and '=' are percent-encoded as UTF-8.
        SdkUtils.getRequest(map("k y", "é&=", "n", "1"), url("/p?x=1"), cb);
        assertEquals("ok a", answer());
        RecordedRequest r = server.takeRequest();
        assertEquals("GET", r.getMethod());
        assertEquals("/p?x=1&k%20y=%C3%A9%26%3D&n=1", r.getPath());
        // Null params leave the url as it is.
        SdkUtils.getRequest(null, url("/q"), cb);
        assertEquals("ok b", answer());
        assertEquals("/q", server.takeRequest().getPath());
    }

    @Test
    public void postSendsAnEncodedForm() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));
        // Form encoding differs from the query: a space becomes '+', a literal '+' becomes %2B,
        // and '~' and '/' are escaped too.
        SdkUtils.postForm(map("a b", "1+1=2 & é", "c", "~/"), url("/f"), cb);
        assertEquals("ok done", answer());
        RecordedRequest r = server.takeRequest();
        assertEquals("POST", r.getMethod());
        assertEquals("application/x-www-form-urlencoded", r.getHeader("Content-Type"));
        assertEquals("a+b=1%2B1%3D2+%26+%C3%A9&c=%7E%2F", r.getBody().readUtf8());
    }

    @Test
    public void errorStatusAndRefusedConnectionFail() throws Exception {
        String json = "{\"status\":\"9\",\"message\":\"down\"}";
        // A 500 passes its raw body as the message, while the bodiless 404 yields the status
        // line's reason text.
        server.enqueue(new MockResponse().setResponseCode(500).setBody(json));
        server.enqueue(new MockResponse().setResponseCode(404));
        SdkUtils.getRequest(null, url("/e"), cb);
        assertEquals("500 " + json, answer());
        SdkUtils.postForm(null, url("/e"), cb);
        assertEquals("404 Client Error", answer());
        String gone = url("/x");
        // Closing the server first makes the saved address refuse connections, which is reported
        // as code -1.
        server.close();
        SdkUtils.getRequest(null, gone, cb);
        assertTrue(answer().startsWith("-1 "));
    }

    @Test
    public void clientTimeoutsAreChecked() {
        OkHttpClient c = SdkUtils.createHttpClient().okHttpClient;
        // The factory's client sets a 30 s connect timeout and a 15 s timeout for the whole call.
        assertEquals(30000, c.connectTimeoutMillis());
        assertEquals(15000, c.callTimeoutMillis());
        // Both a negative duration and the largest long must throw IllegalArgumentException.
        for (long d : new long[] {-1, Long.MAX_VALUE}) {
            try {
                TimeoutUtils.checkTimeout("timeout", d, TimeUnit.SECONDS);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void answerHelpersReadGoodAndBrokenJson() {
        // Success is status "0" as a string or status_code 200 as a number; anything else,
        // including text that isn't JSON, is false.
        assertTrue(SdkUtils.isSuccess("{\"status\":\"0\"}"));
        assertTrue(SdkUtils.isSuccess("{\"status_code\":200}"));
        assertFalse(SdkUtils.isSuccess("{\"status\":\"1\"}"));
        assertFalse(SdkUtils.isSuccess("<html>"));
        // An error reads "(code)message", and input that isn't JSON comes back unchanged.
        assertEquals("(7)bad", SdkUtils.formatResponseError("{\"status_code\":7,\"message\":\"bad\"}"));
        assertEquals("<html>", SdkUtils.formatResponseError("<html>"));
        // Bad input gives an empty object instead of null, so optInt callers need no null check.
        assertEquals(3, SdkUtils.getDataObject("{\"data\":{\"n\":3}}").optInt("n"));
        assertEquals(0, SdkUtils.getDataObject("<html>").length());
    }

    @Test
    public void encoderEscapes() {
        String set = " \"':;<=>@[]^`{}|/\\?#&!$(),~";
        // mask 91: defaults override pos, limit and the flags but plusIsSpace
        assertEquals("%25zz%0A%7F%E4%B8%AD-_.*", HttpUrl.Encoder.canonicalize(HttpUrl.defaultEncoder,
                "%zz\n\u007f中-_.*", 3, 1, set, true, true, true, true, null, 91));
        // With mask 0 the given range 1 to 7 applies, so x and y fall outside it; the valid %41 is
        // kept, the '%' before z becomes %25, and 中 passes through.
        assertEquals("%41%25z中", HttpUrl.Encoder.canonicalize(HttpUrl.defaultEncoder,
                "x%41%z中y", 1, 7, set, true, true, false, true, null, 0));
    }
}
