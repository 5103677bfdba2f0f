package com.melvilia.task.pro.tables;

// The code tables that SdkUtils.decodeResourceBytes reads. By the project's rule the hidden resource is not
// carried: the tables are empty.
public class DataTables {

    public static Object[] tables = new Object[0];
}
