package com.melvilia.task.pro.common;

public class PacketLimits {

    public static int maxSize = 204800;
    // room kept for what is added to a packet after its content is sized
    public static int reservedSize = 4096;
    public static int maxEncryptedSize = 204800;

    public static boolean isOverLimit(int size, int limit) {
        // Equal to the limit is allowed: 204800 against 204800 is not over.
        return size > limit;
    }
}
