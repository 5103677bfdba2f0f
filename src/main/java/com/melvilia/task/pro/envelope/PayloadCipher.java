/*
 * Wraps a payload's bytes, either as given or AES-encrypted. Both factories return null when the
 * app key is empty. The encrypted form starts with the 16-byte IV, so a reader splits off the
 * first 16 bytes before decrypting the rest with the same derived key.
 */
package com.melvilia.task.pro.envelope;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PayloadCipher {

    public byte[] data;

    private PayloadCipher(byte[] data) {
        this.data = data;
    }

    public static PayloadCipher createPlain(Context context, String appKey, byte[] bytes) {
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }
        return new PayloadCipher(bytes);
    }

    // AES/CBC with the md5 of the app key as key; the random IV goes first.
    public static PayloadCipher createEncrypted(Context context, String appKey, byte[] bytes)
            throws GeneralSecurityException {
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }
        // MD5 gives 16 bytes, so the key is AES-128.
        byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(bytes);
        // PKCS5 padding rounds the input up to the next multiple of 16, so 20 input bytes give 32
        // bytes of ciphertext and a 48-byte result.
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return new PayloadCipher(result);
    }
}
