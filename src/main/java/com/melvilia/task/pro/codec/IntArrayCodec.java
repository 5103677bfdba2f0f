package com.melvilia.task.pro.codec;

// Exists so that SdkUtils.decodeResourceBytes compiles. By the project's rule nothing is decoded.
public class IntArrayCodec {

    public static byte[] decode(int[] codes) {
        throw new UnsupportedOperationException("decoding is not provided");
    }
}
