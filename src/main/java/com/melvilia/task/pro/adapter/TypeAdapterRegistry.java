/*
 * Builds, once when the class loads, a lookup from a field type's name to the TypeAdapter that
 * reads that type from a Cursor column. Each adapter returns null for SQL NULL and otherwise calls
 * the matching Cursor getter. One adapter object is registered under both the primitive and the
 * boxed name, so int and Integer fields share a reader.
 */
package com.melvilia.task.pro.adapter;

import android.database.Cursor;

import java.util.HashMap;

public class TypeAdapterRegistry {

    // By field type name (Class.getName()).
    public static HashMap<String, TypeAdapter<?>> adapters = new HashMap<>();

    static {
        TypeAdapter<String> stringAdapter = new TypeAdapter<String>() {
            @Override
            public String read(Cursor cursor, int index) {
                return cursor.isNull(index) ? null : cursor.getString(index);
            }
        };
        TypeAdapter<Integer> intAdapter = new TypeAdapter<Integer>() {
            @Override
            public Integer read(Cursor cursor, int index) {
                return cursor.isNull(index) ? null : cursor.getInt(index);
            }
        };
        TypeAdapter<Long> longAdapter = new TypeAdapter<Long>() {
            @Override
            public Long read(Cursor cursor, int index) {
                return cursor.isNull(index) ? null : cursor.getLong(index);
            }
        };
        TypeAdapter<Boolean> booleanAdapter = new TypeAdapter<Boolean>() {
            @Override
            public Boolean read(Cursor cursor, int index) {
                // Booleans are stored as integers: 0 reads as false, and any other value, such as
                // 1, -1 or 5, reads as true.
                return cursor.isNull(index) ? null : cursor.getInt(index) != 0;
            }
        };
        TypeAdapter<Double> doubleAdapter = new TypeAdapter<Double>() {
            @Override
            public Double read(Cursor cursor, int index) {
                return cursor.isNull(index) ? null : cursor.getDouble(index);
            }
        };
        TypeAdapter<Float> floatAdapter = new TypeAdapter<Float>() {
            @Override
            public Float read(Cursor cursor, int index) {
                return cursor.isNull(index) ? null : cursor.getFloat(index);
            }
        };
        TypeAdapter<byte[]> blobAdapter = new TypeAdapter<byte[]>() {
            @Override
            public byte[] read(Cursor cursor, int index) {
                return cursor.isNull(index) ? null : cursor.getBlob(index);
            }
        };
        // Keys are Class.getName() values. For example, int.class gives "int", Integer.class gives
        // "java.lang.Integer" and byte[].class gives "[B". A type with no entry here, such as
        // short, gets null from a lookup.
        adapters.put(String.class.getName(), stringAdapter);
        adapters.put(int.class.getName(), intAdapter);
        adapters.put(Integer.class.getName(), intAdapter);
        adapters.put(long.class.getName(), longAdapter);
        adapters.put(Long.class.getName(), longAdapter);
        adapters.put(boolean.class.getName(), booleanAdapter);
        adapters.put(Boolean.class.getName(), booleanAdapter);
        adapters.put(double.class.getName(), doubleAdapter);
        adapters.put(Double.class.getName(), doubleAdapter);
        adapters.put(float.class.getName(), floatAdapter);
        adapters.put(Float.class.getName(), floatAdapter);
        adapters.put(byte[].class.getName(), blobAdapter);
    }
}
