/*
 * Receives the trimmed, non-empty user id that UserIdInputDialog accepted.
 */
package com.melvilia.task.pro.dialog;

public interface UserIdCallback {
    void onUserId(String userId);
}
