/*
 * Computes MD5 digests as lowercase hex strings. A string is hashed by delegating to the shared
 * library helper; a file is hashed by streaming its bytes. Null input or any failure yields null
 * rather than an exception.
 */
package net.quatenex.netstudy.common.util;

/**
 * MD5 摘要(32 位小写十六进制)
 */
public class MD5Util {

    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        return net.quatenex.netstudy.common.libutil.Util.md5(str);
    }

    /**
     * 文件内容的 MD5, 读不了时为 null
     */
    public static String getFileMD5(java.io.File file) {
        // Directories and missing paths return null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        java.io.InputStream in = null;
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            in = new java.io.FileInputStream(file);
            // Reads in 8 KB chunks so memory use stays constant for large files, and feeds only
            // the first len bytes of each read to the digest.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x keeps
                // leading zeros, so 16 digest bytes always give 32 characters; for example 0x0a
                // becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }
}
