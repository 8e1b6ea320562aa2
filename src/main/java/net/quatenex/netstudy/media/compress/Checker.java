/*
 * Inspects raw image bytes to tell whether a stream holds a JPEG and which EXIF rotation it
 * carries. It also decides the file extension and whether a file is big enough to compress. Both
 * stream methods first read the whole stream into memory with toByteArray, which returns an empty
 * array on null input or a read failure, so those cases end up as not-JPEG and 0 degrees. The
 * parser walks JPEG segments to the EXIF block, then through the TIFF header and first directory,
 * reading every multi-byte field through pack.
 */
package net.quatenex.netstudy.media.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片格式与 EXIF 方向的判断(读文件头)
 */
enum Checker {
    SINGLE;

    private static final String JPG = ".jpg";

    private final byte[] JPEG_SIGNATURE = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};

    /**
     * 文件头是否为 JPEG
     */
    boolean isJPG(InputStream is) {
        return isJPG(toByteArray(is));
    }

    private boolean isJPG(byte[] data) {
        if (data == null || data.length < 3) {
            return false;
        }
        return data[0] == JPEG_SIGNATURE[0] && data[1] == JPEG_SIGNATURE[1] && data[2] == JPEG_SIGNATURE[2];
    }

    /**
     * JPEG 的 EXIF 方向换算成旋转角度(0/90/180/270)
     */
    int getOrientation(InputStream is) {
        return getOrientation(toByteArray(is));
    }

    private int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }
        int offset = 0;
        int length = 0;
        // 找到 APP1 (EXIF) 段
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            int marker = jpeg[offset] & 0xFF;
            if (marker == 0xFF) {
                continue;
            }
            offset++;
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }
            // The two length bytes count themselves, so a length of 2 means no payload, and offset
            // + length is the next marker.
            length = pack(jpeg, offset, 2, false);
            if (length < 2 || offset + length > jpeg.length) {
                return 0;
            }
            // Only an APP1 segment whose four identifier bytes and two following zero bytes match
            // is accepted. Skipping 8 bytes passes the length field and that 6-byte header, which
            // leaves offset at the TIFF header and length as its size.
            if (marker == 0xE1 && length >= 8 && pack(jpeg, offset + 2, 4, false) == 0x45786966 && pack(jpeg, offset + 6, 2, false) == 0) {
                offset += 8;
                length -= 8;
                break;
            }
            offset += length;
            length = 0;
        }
        if (length > 8) {
            int tag = pack(jpeg, offset, 4, false);
            // The first four TIFF bytes pick the byte order; any other value means there is no
            // usable EXIF data.
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);
            // The directory offset counts from the TIFF start, and the added 2 also skips the
            // entry-count field. With the usual offset 8, count is 10 and offset lands on the
            // first 12-byte entry.
            int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                return 0;
            }
            offset += count;
            length -= count;
            count = pack(jpeg, offset - 2, 2, littleEndian);
            while (count-- > 0 && length >= 12) {
                tag = pack(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    // A short value sits 8 bytes into its 12-byte entry. For example, 6 returns 90
                    // and 3 returns 180, and any unknown value falls back to 0.
                    int orientation = pack(jpeg, offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                        default:
                            return 0;
                    }
                }
                offset += 12;
                length -= 12;
            }
        }
        return 0;
    }

    /**
     * 压缩文件的扩展名: 原图为 JPEG 或读不出时用 .jpg, 其余按 MIME 子类型
     */
    String extSuffix(InputStreamProvider input) {
        try {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            // Decoding only the bounds reads the header without building a bitmap. The opened
            // stream is left for the provider to close on its next open or close.
            options.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeStream(input.open(), null, options);
            if (options.outMimeType == null) {
                return JPG;
            }
            // For example, image/png becomes .png.
            return options.outMimeType.replace("image/", ".");
        } catch (Exception e) {
            return JPG;
        }
    }

    /**
     * 大于 leastCompressSize (KB) 才需要压缩; 读不到文件时不压
     */
    boolean needCompress(int leastCompressSize, String path) {
        if (leastCompressSize > 0) {
            java.io.File source = new java.io.File(path);
            // Shifting by 10 turns KB into bytes, so 100 means more than 102400 bytes. A missing
            // file is never compressed.
            return source.exists() && source.length() > (leastCompressSize << 10);
        }
        // A threshold of zero or less means every file is compressed, without checking whether it
        // exists.
        return true;
    }

    /**
     * Reads length bytes as an unsigned big-endian number, or walks backward from the last byte
     * for little-endian. For example, bytes 0x12 0x34 give 0x1234 big-endian and 0x3412
     * little-endian.
     */
    private int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }
        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }

    private byte[] toByteArray(InputStream is) {
        if (is == null) {
            return new byte[0];
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int read;
        // Copies the stream in 4096-byte chunks; the input stream itself is not closed here.
        byte[] data = new byte[4096];
        try {
            while ((read = is.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, read);
            }
        } catch (Exception ignored) {
            return new byte[0];
        } finally {
            try {
                buffer.close();
            } catch (IOException ignored) {
            }
        }
        return buffer.toByteArray();
    }
}
