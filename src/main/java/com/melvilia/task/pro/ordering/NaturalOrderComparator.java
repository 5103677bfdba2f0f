/*
 * Singleton comparator, reachable only through INSTANCE because the constructor is private.
 */
package com.melvilia.task.pro.ordering;

import java.util.Comparator;

// Orders Comparables by their own compareTo.
public class NaturalOrderComparator implements Comparator<Comparable<Object>> {

    public static final NaturalOrderComparator INSTANCE = new NaturalOrderComparator();

    private NaturalOrderComparator() {
    }

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        // A null a throws NullPointerException; nulls are not ordered.
        return a.compareTo(b);
    }
}
