/*
 * Extracts a zip archive entry by entry into a destination folder, recreating folders and copying
 * each file through one shared 8 KB buffer. It returns true once the whole archive is read. On the
 * first IOException it logs the error and returns false, and files already written stay on disk.
 */
package com.bp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a wallpaper archive (zip) into a folder.
 */
public class ArchiveUtils {

    /** Extracts every entry of the archive at archivePath under destDir; false on a read error. */
    public static boolean extract(String archivePath, String destDir) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archivePath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Names are resolved against destDir, so an entry a/b.png lands in
                // destDir/a/b.png.
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive can list a file with no directory entry before it, so the file's
                // parent folders are created here.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // Reads only the current entry, and the loop ends when read returns -1 at that
                    // entry's end.
                    for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Logger.printException(e);
            return false;
        }
    }
}
