package com.melvilia.task.pro.adapter;

import android.database.Cursor;

// Reads one column of the cursor's current row as a field value (null for SQL NULL).
public interface TypeAdapter<T> {

    /**
     * index is the column position in the cursor.
     */
    T read(Cursor cursor, int index);
}
