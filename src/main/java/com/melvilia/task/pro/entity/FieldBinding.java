package com.melvilia.task.pro.entity;

import com.melvilia.task.pro.adapter.TypeAdapter;
import com.melvilia.task.pro.adapter.TypeAdapterRegistry;
import com.melvilia.task.pro.db.DbColumn;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// How one annotated field of an entity class is filled from its column.
public class FieldBinding {

    public String columnName;
    public TypeAdapter<?> adapter;
    // The public setXxx(field type) of the class, or null: then the field is set directly.
    public Method setter;
    public Field field;

    public FieldBinding(Class<?> cls, Field field, DbColumn col) {
        this.field = field;
        // This lets a private field be set directly when there is no public setter.
        this.field.setAccessible(true);
        // For example, @DbColumn on field userName with no value maps to column "userName".
        this.columnName = col.value().isEmpty() ? field.getName() : col.value();
        // This is null when the field type has no registered adapter.
        this.adapter = TypeAdapterRegistry.adapters.get(field.getType().getName());
        String name = field.getName();
        try {
            // getMethod finds only public methods, inherited ones included. For example, field
            // "name" of type String looks for setName(String).
            this.setter = cls.getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1),
                    field.getType());
        } catch (NoSuchMethodException e) {
            this.setter = null;
        }
    }
}
