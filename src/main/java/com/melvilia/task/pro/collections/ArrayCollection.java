package com.melvilia.task.pro.collections;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

// A read-only collection view of an array.
public class ArrayCollection<T> extends AbstractCollection<T> {

    private final T[] values;
    // The array is a varargs array that nobody else holds: toArray may hand it out when it is an Object[].
    private final boolean isVarargs;

    public ArrayCollection(T[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Iterator<T> iterator() {
        // The iterator reads the array itself, and its remove() is unsupported.
        return Arrays.asList(values).iterator();
    }

    @Override
    public Object[] toArray() {
        // The exact-class check matters: a String[] handed out as Object[] would throw
        // ArrayStoreException when a non-String is stored in it. Any other array is copied into a
        // plain Object[].
        if (isVarargs && values.getClass() == Object[].class) {
            return values;
        }
        return Arrays.copyOf(values, values.length, Object[].class);
    }
}
