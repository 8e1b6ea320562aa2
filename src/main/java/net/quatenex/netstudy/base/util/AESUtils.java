/*
 * encrypt and decrypt share the key derivation in key and the layout of IV followed by ciphertext,
 * and decrypt undoes encrypt step by step. The same password must be given to both for a round
 * trip to succeed.
 */
package net.quatenex.netstudy.base.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存账号信息用的AES加解密：AES/CBC/PKCS5Padding，密钥为口令的SHA-256前16字节，
 * 每次随机IV放在密文前面，整体Base64（单行）
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static SecretKeySpec key(String password) throws Exception {
        // The same password always gives the same key; the 32-byte SHA-256 digest is cut to its
        // first 16 bytes, which makes this AES-128.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(UTF8));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, key.length);
        return new SecretKeySpec(key, "AES");
    }

    public static String encrypt(String password, String content) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on each call means encrypting the same text twice gives different outputs,
        // and decrypt reads the IV back from the front of the data.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(password), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(content.getBytes(UTF8));
        // For example, a 5-byte text pads to one 16-byte block, so the result is 16 + 16 = 32
        // bytes, which becomes 44 Base64 characters.
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * 解密encrypt的结果；密文不对或口令不对时抛异常
     */
    public static String decrypt(String password, String content) throws Exception {
        // trim lets the input carry surrounding whitespace or a trailing newline.
        byte[] data = Base64.decode(content.trim(), Base64.NO_WRAP);
        // PKCS5 output is at least one 16-byte block, so data with only an IV, or less, cannot
        // hold any ciphertext.
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(password), new IvParameterSpec(data, 0, IV_LENGTH));
        // Only the bytes after the IV are decrypted; a padding mismatch makes doFinal throw.
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, UTF8);
    }
}
