/*
 * Builds SPM tags of the form source.version.code, where code is the current epoch milliseconds
 * rewritten in a positional base whose digits are the characters of a fixed key string.
 */
package net.quatenex.netstudy.base.util.spm;

import java.util.Date;

public class SpmUtil {
    private static class SpmEUtil {

        //自定义的加密密码本，如有更新，只能从后面加，不可打乱顺序
        private final static String SPM_SECRET_KEY = "0123654789QWERTYUIOPLKJHGFDSAZXCVBNMqwertyuioplkjhgfdsazxcvbnm";

        /**
         * Uses repeated division by the key length, appending the lowest digit first. With base L,
         * 3*L+5 encodes as key[5] then key[3]. Negative numbers are encoded by their magnitude, so
         * the sign is lost.
         */
        public static String encrypt(long number) {
            char[] secretKeyChars = SPM_SECRET_KEY.toCharArray();
            int len = secretKeyChars.length;
            if (number == 0) {
                return String.valueOf(secretKeyChars[0]);
            }
            if (number < 0) {
                number = -number;
            }
            StringBuilder stringBuilder = new StringBuilder();

            while (number != 0) {
                // The cast is safe because the remainder of a non-negative number is always below
                // len.
                int yushu = (int) (number % len);
                number = number / len;

                stringBuilder.append(secretKeyChars[yushu]);
            }

            return stringBuilder.toString();
        }

        /**
         * Reverses encrypt by walking from the last character, because the first character holds
         * the lowest digit.
         */
        public static long decode(String encrypt) {
            char[] enChars = encrypt.toCharArray();
            long num = 0;
            long len = SPM_SECRET_KEY.length();
            int size = enChars.length - 1;
            while (size >= 0) {
                int poi = SPM_SECRET_KEY.indexOf(enChars[size]);
                num = num * len + poi;
                size--;
            }
            return num;
        }
    }

    public static String createSpmTag(String localSource, int version) {
        return localSource + "." + version + "." + SpmUtil.SpmEUtil.encrypt(new Date().getTime());
    }
}
