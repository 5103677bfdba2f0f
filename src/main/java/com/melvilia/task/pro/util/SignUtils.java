/*
 * Produces lowercase hex MD5 signatures of parameter maps and URL-encodes device ids. sign feeds
 * its joined string to md5, and both helpers return an empty string instead of throwing.
 */
package com.melvilia.task.pro.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * md5 of the non-empty "k=v" pairs sorted by key and joined by '&', with the secret appended.
     */
    public static String sign(Map<String, String> map, String secret) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts by key, so the signature does not depend on the caller's
        // map order; {b=2, a=1, c=} with secret s hashes "a=1&b=2s".
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The secret is appended directly after the last pair, with no separator.
        if (secret != null) {
            sb.append(secret);
        }
        return md5(sb.toString());
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte non-negative, so it prints as two hex digits;
                // byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encodeDeviceId(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            // URLEncoder applies form encoding, so a space becomes '+' and not %20.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
