/*
 * Builds an okhttp request body from parallel name and value lists, joining them once in the
 * constructor and keeping the UTF-8 bytes, so contentLength and writeTo always agree and the body
 * can be written more than once.
 */
package com.melvilia.task.pro.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

// A form body of pairs that are already percent-encoded, written as name=value&name=value.
public class FormBody extends RequestBody {

    private static final MediaType CONTENT_TYPE = MediaType.get("application/x-www-form-urlencoded");

    private final byte[] bytes;

    public FormBody(List<String> names, List<String> values) {
        StringBuilder sb = new StringBuilder();
        // The loop is driven by names, so extra values are ignored and too few values throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(names.get(i)).append('=').append(values.get(i));
        }
        bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public long contentLength() {
        return bytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(bytes);
    }
}
