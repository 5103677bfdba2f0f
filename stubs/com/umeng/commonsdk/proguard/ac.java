// Stand-in for the outside analytics SDK's protocol factory source: written here from its callers;
// a() gives the factory that makes the binary protocol writers.
package com.umeng.commonsdk.proguard;

public class ac {

    private static final ak factory = new ak();

    public static ak a() {
        return factory;
    }
}
