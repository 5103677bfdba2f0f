/*
 * Holds the current user's id in one lazily created, process-wide instance; getInstance is
 * synchronized, so concurrent first calls share one object.
 */
package com.melvilia.task.pro.user;

public class UserInfo {

    private static UserInfo instance;

    public String userId;

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }
}
