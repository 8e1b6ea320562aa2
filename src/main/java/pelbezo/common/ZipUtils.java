/*
 * Builds and unpacks zip archives with java.util.zip. zipFiles walks each given file or directory
 * through the recursive zipFile, writing one entry per regular file. DoUpZipFile writes every
 * entry under a target directory and rejects entry names that resolve outside it. All streams are
 * closed in finally blocks, and errors surface as IOException.
 */
package pelbezo.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zip 打包和解包.
 */
public class ZipUtils {

    /**
     * 64 KB, used both for copy buffers and for the buffered streams.
     */
    private static final int BUFF_SIZE = 64 * 1024;

    /** 把文件(目录则递归)打进 zipFile, 各项以文件名为根 */
    public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
        // Creates the archive's folder first so FileOutputStream can open the file.
        File parent = zipFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Wraps the stream in a 64 KB buffer; closing zipout in finally closes the file stream as
        // well.
        ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFF_SIZE));
        try {
            for (File resFile : resFileList) {
                zipFile(resFile, zipout, "");
            }
        } finally {
            zipout.close();
        }
    }

    private static void zipFile(File resFile, ZipOutputStream zipout, String rootpath) throws IOException {
        // Names are joined with "/", with each top-level item named after itself. A top-level
        // directory a holding b/c.txt gives entry a/b/c.txt.
        String name = rootpath + (rootpath.isEmpty() ? "" : "/") + resFile.getName();
        // Directories only recurse and write no entry of their own, so an empty directory does not
        // appear in the archive. listFiles can return null, for example when the directory cannot
        // be read, and such a directory is skipped.
        if (resFile.isDirectory()) {
            File[] fileList = resFile.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    zipFile(file, zipout, name);
                }
            }
            // Nothing below applies to directories, since they cannot be opened as input streams.
            return;
        }
        byte[] buffer = new byte[BUFF_SIZE];
        InputStream in = new BufferedInputStream(new FileInputStream(resFile), BUFF_SIZE);
        try {
            // The entry is started only after the input file has opened, so a file that cannot be
            // opened leaves no half-made entry.
            zipout.putNextEntry(new ZipEntry(name));
            int realLength;
            while ((realLength = in.read(buffer)) != -1) {
                zipout.write(buffer, 0, realLength);
            }
            zipout.closeEntry();
        } finally {
            in.close();
        }
    }

    /**
     * 解压 zipFile 到 folderPath 目录.
     * @param bDeleteZip 解压成功后是否删除 zip 文件
     */
    public static void DoUpZipFile(File zipFile, String folderPath, boolean bDeleteZip) throws IOException {
        File desDir = new File(folderPath);
        desDir.mkdirs();
        // The trailing separator matters for the prefix test: with target /data/out, an entry
        // resolving to /data/out2/x would otherwise pass a plain startsWith check.
        String strDesCanonical = desDir.getCanonicalPath() + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            byte[] buffer = new byte[BUFF_SIZE];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File desFile = new File(desDir, entry.getName());
                // 不允许解压到目标目录之外
                if (!desFile.getCanonicalPath().startsWith(strDesCanonical)) {
                    // An entry named ../x resolves to the target's parent, fails the prefix test
                    // and aborts the whole extraction. Files written before it stay on disk.
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                // Directory entries only create folders; they carry no data to copy.
                if (entry.isDirectory()) {
                    desFile.mkdirs();
                    continue;
                }
                // File entries can come before, or without, entries for their folders, so the
                // parent folder is made here.
                File parent = desFile.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new FileOutputStream(desFile);
                try {
                    int realLength;
                    // Reuses one buffer for every entry; the loop ends when read returns -1 at the
                    // end of the entry.
                    while ((realLength = in.read(buffer)) > 0) {
                        out.write(buffer, 0, realLength);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            zf.close();
        }
        // Reached only when no exception was thrown, so a failed extraction keeps the archive. The
        // result of delete is not checked.
        if (bDeleteZip) {
            zipFile.delete();
        }
    }
}
