package com.melvilia.task.pro.http;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HttpUrl {

    public static Encoder defaultEncoder = new Encoder();

    public static class Encoder {

        private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

        // `mask` marks the arguments that take their defaults: bit 0 pos = 0, bit 1 limit = input.length(),
        // bit 3 alreadyEncoded = false, bit 4 strict = false, bit 6 unicodeAllowed = false.
        public static String canonicalize(Encoder encoder, String input, int pos, int limit, String encodeSet,
                                          boolean alreadyEncoded, boolean strict, boolean plusIsSpace,
                                          boolean unicodeAllowed, Charset charset, int mask) {
            if ((mask & 1) != 0) {
                pos = 0;
            }
            if ((mask & 2) != 0) {
                limit = input.length();
            }
            if ((mask & 8) != 0) {
                alreadyEncoded = false;
            }
            if ((mask & 16) != 0) {
                strict = false;
            }
            if ((mask & 64) != 0) {
                unicodeAllowed = false;
            }
            // Bits 2, 5 and 7 have no default here, so encodeSet, plusIsSpace and charset are
            // always passed through as given.
            return encoder.canonicalize(input, pos, limit, encodeSet, alreadyEncoded, strict, plusIsSpace,
                    unicodeAllowed, charset);
        }

        // Percent-encodes input[pos, limit): control characters, DEL, the characters of encodeSet, '%' (kept when
        // alreadyEncoded, unless strict and not followed by two hex digits) and, unless unicodeAllowed, non-ASCII,
        // as %XX of the code point's bytes in charset (UTF-8 when null). With plusIsSpace a space is written
        // as '+' and a '+' as %2B (kept when alreadyEncoded).
        private String canonicalize(String input, int pos, int limit, String encodeSet, boolean alreadyEncoded,
                                    boolean strict, boolean plusIsSpace, boolean unicodeAllowed, Charset charset) {
            Charset cs = charset != null ? charset : StandardCharsets.UTF_8;
            StringBuilder out = new StringBuilder();
            int i = pos;
            while (i < limit) {
                // Steps by code point, so a surrogate pair is encoded as one character, e.g.
                // U+1F600 in UTF-8 gives %F0%9F%98%80.
                int c = input.codePointAt(i);
                if (plusIsSpace && c == ' ') {
                    out.append('+');
                } else if (plusIsSpace && c == '+') {
                    out.append(alreadyEncoded ? "+" : "%2B");
                } else if (c < 0x20 || c == 0x7f || (c >= 0x80 && !unicodeAllowed)
                        || encodeSet.indexOf(c) != -1
                        || (c == '%' && (!alreadyEncoded || (strict && !isPercentEncoded(input, i, limit))))) {
                    for (byte b : new String(Character.toChars(c)).getBytes(cs)) {
                        // Two uppercase hex digits per byte, high nibble first. The 0xf mask drops
                        // the sign of a negative byte, so (byte) 0xE4 gives %E4.
                        out.append('%').append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
                    }
                } else {
                    out.appendCodePoint(c);
                }
                i += Character.charCount(c);
            }
            return out.toString();
        }

        /**
         * True for a '%' at pos with two hex digits after it inside limit, e.g. "%2F" at pos 0
         * with limit 3.
         */
        private static boolean isPercentEncoded(String input, int pos, int limit) {
            return pos + 2 < limit && input.charAt(pos) == '%'
                    && Character.digit(input.charAt(pos + 1), 16) != -1
                    && Character.digit(input.charAt(pos + 2), 16) != -1;
        }
    }
}
