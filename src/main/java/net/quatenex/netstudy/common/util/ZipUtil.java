/*
 * Packs a file or directory tree into a zip and unpacks a zip into a folder. zip opens the output
 * and walks the source recursively through addEntry, which asks the optional ZipFilter about each
 * file and directory and writes only regular files. unzip checks each entry's resolved path
 * against the destination before creating directories or writing bytes. Both share copy to stream
 * data in 8 KB chunks.
 */
package net.quatenex.netstudy.common.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩/解压 zip
 */
public class ZipUtil {

    /**
     * 返回 true 的文件不打进压缩包
     */
    public interface ZipFilter {
        /**
         * Called for directories as well as files; rejecting a directory skips its whole subtree.
         */
        boolean filter(File file);
    }

    /**
     * 把文件或目录 srcPath 压成 zipPath
     */
    public static void zip(String srcPath, String zipPath, ZipFilter filter) throws IOException {
        File src = new File(srcPath);
        File zipFile = new File(zipPath);
        // Creates any missing parent folders of the archive; a bare relative name with no parent
        // skips this step.
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            // A directory source starts with an empty base, so entries are named relative to it,
            // without the top folder's own name. A single file gets null and is stored under its
            // own name.
            addEntry(out, src, src.isDirectory() ? "" : null, filter);
        } finally {
            out.close();
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String base, ZipFilter filter) throws IOException {
        if (filter != null && filter.filter(file)) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read; that subtree is then
            // skipped silently instead of failing the archive.
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                // Child names accumulate into the path, with a slash added for subdirectories: a
                // source dir containing s/b.txt yields base "s/" and then entry "s/b.txt".
                // Directories get no entry of their own, so empty folders are not stored.
                addEntry(out, child, (base == null ? "" : base) + child.getName() + (child.isDirectory() ? "/" : ""), filter);
            }
            return;
        }
        // A null or empty base only occurs for a single-file source, which is named by its file
        // name.
        String name = base == null || base.length() == 0 ? file.getName() : base;
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    /**
     * 解压到 destDir; 跳出目标目录的条目(如 ../x)会被拒绝
     */
    public static void unzip(File zip, String destDir) throws IOException {
        File dest = new File(destDir);
        // The trailing separator stops a sibling such as /data/out2 from passing a prefix check
        // against /data/out.
        String destCanonical = dest.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dest, entry.getName());
                // Canonical paths resolve ".." and symlinks, so an entry like ../x lands outside
                // the destination and aborts the whole extraction with IOException. Files written
                // before that entry remain on disk.
                if (!target.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("非法的压缩条目: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                if (target.getParentFile() != null) {
                    // Creates parent directories even when the archive has no directory entries
                    // for them.
                    target.getParentFile().mkdirs();
                }
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }

    public static void unzip(String zipPath, String destDir) throws IOException {
        unzip(new File(zipPath), destDir);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Writes only the bytes actually read on each pass; closing the streams is left to the
        // callers.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
