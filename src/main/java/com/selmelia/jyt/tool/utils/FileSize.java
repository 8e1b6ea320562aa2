/*
 * Formats a byte count in the largest unit that keeps the value under 1024, with at most two
 * decimals: 1536 gives 1.5K and 500 gives 500B.
 */
package com.selmelia.jyt.tool.utils;

import java.text.DecimalFormat;

/**
 * 文件大小文字，如 1.5M
 */
public class FileSize {

    public static String format(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "M";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "G";
    }
}
