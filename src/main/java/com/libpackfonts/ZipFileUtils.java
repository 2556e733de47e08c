/*
 * Unpacks a zip archive into a folder one entry at a time, streaming each file through a single
 * shared buffer. Each entry's canonical path is checked against the folder before anything is
 * written.
 */
package com.libpackfonts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFileUtils {
    /**
     * Extracts the zip at {@code zipPath} into {@code folderOut}. Entries that would land outside
     * it ("../") are skipped. Returns false when the archive can't be read.
     */
    public static boolean unzipFile(String zipPath, String folderOut) {
        File root = new File(folderOut);
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator makes the prefix check exact. With root /a/fonts, a sibling
            // path /a/fonts2/x would pass a bare startsWith but fails against /a/fonts/.
            String rootPath = root.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry can come before its folder entry, or have none, so each file's
                // parent folders are made here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zis, os, buffer);
                }
            }
            return true;
        } catch (IOException e) {
            // An IOException partway through returns false but leaves the files already extracted
            // in place.
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
    }
}
