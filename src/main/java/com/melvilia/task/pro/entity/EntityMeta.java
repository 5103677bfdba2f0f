package com.melvilia.task.pro.entity;

import java.util.HashMap;

// An entity class and its column bindings by column name.
public class EntityMeta<T> {

    public Class<T> entityClass;
    /**
     * Keyed by column name, so when two fields name the same column only the last one is kept.
     */
    public HashMap<String, FieldBinding> columns = new HashMap<>();

    public EntityMeta(Class<T> entityClass) {
        this.entityClass = entityClass;
    }
}
