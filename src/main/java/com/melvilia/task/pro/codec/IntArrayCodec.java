package com.melvilia.task.pro.codec;

// The decoder for the code tables that SdkUtils.decodeResourceBytes reads; it is not carried, so decode() refuses.
public class IntArrayCodec {

    /**
     * This always throws, whatever codes holds, including null.
     */
    public static byte[] decode(int[] codes) {
        throw new UnsupportedOperationException("decoding is not provided");
    }
}
