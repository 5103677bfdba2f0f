/*
 * Converts text to and from single-line Base64 over UTF-8 bytes.
 */
package com.melvilia.task.pro.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text: the format of the device-id file.
 */
public class EncodingUtils {

    public static String encode(String s) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            // Malformed input is caught and mapped to null, so null means either null input or bad
            // Base64.
            return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
