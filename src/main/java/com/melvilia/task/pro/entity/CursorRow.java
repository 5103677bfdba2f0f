package com.melvilia.task.pro.entity;

import java.util.HashMap;

// One cursor row as text, by column name.
public class CursorRow {

    /**
     * Keys are column names as the cursor reports them.
     */
    public HashMap<String, String> values = new HashMap<>();
}
