package com.melvilia.task.pro.jvm;

import com.melvilia.task.pro.function.Transform;

import java.io.IOException;
import java.io.UncheckedIOException;

public class AppendHelper {

    // Appends the transformed element when a transform is given; else a CharSequence (or null) or
    // Character as is, anything else by toString().
    public static <T> void appendElement(Appendable buffer, T element, Transform<? super T, ? extends CharSequence> transform) {
        try {
            if (transform != null) {
                // The transform's result is appended even when it is null.
                buffer.append(transform.invoke(element));
            } else if (element == null || element instanceof CharSequence) {
                // A null element takes this branch; Appendable writes "null" for a null
                // CharSequence.
                buffer.append((CharSequence) element);
            } else if (element instanceof Character) {
                buffer.append((Character) element);
            } else {
                buffer.append(element.toString());
            }
        } catch (IOException e) {
            // IOException from the Appendable comes out unchecked, so callers need no throws
            // clause.
            throw new UncheckedIOException(e);
        }
    }
}
