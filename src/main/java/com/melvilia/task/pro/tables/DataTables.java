package com.melvilia.task.pro.tables;

// The code tables that SdkUtils.decodeResourceBytes reads; the hidden resource is not carried, so they are empty.
public class DataTables {

    /**
     * Public and not final, so it can be replaced at run time.
     */
    public static Object[] tables = new Object[0];
}
