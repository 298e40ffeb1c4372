/*
 * Builds zip files from files and folder trees and extracts them again, using the java.util.zip
 * streams. Both zip methods hand each top-level item to the recursive add, which writes folders as
 * entries ending in a slash and files with their contents and modification time. unzip writes each
 * entry under the target folder after checking that its canonical path stays inside that folder.
 */
package com.velvefen.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zipping and unzipping of files and folders.
 */
public class ZIPUtils {

    /**
     * Writes the files into a new zip. A file goes in under its name, a directory with its name
     * as the top folder of its contents. Null entries are skipped.
     */
    public static void zip(File zipFile, File... files) {
        // Creating the zip replaces any existing file. I/O errors come out unchecked here, unlike
        // in the other two methods.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                if (file != null) {
                    add(out, file, file.getName());
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Writes the contents of a folder into a new zip, with paths relative to the folder.
     */
    public static void zipFolderContents(File zipFile, File folder) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            File[] children = folder.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The zip may be created inside the folder it packs, so it is left out;
                    // otherwise the file being written would be added to itself.
                    if (!child.equals(zipFile)) {
                        add(out, child, child.getName());
                    }
                }
            }
        }
    }

    /**
     * Extracts a zip into a folder. Entries that would land outside the folder are refused.
     */
    public static void unzip(File zipFile, File folder) throws IOException {
        folder.mkdirs();
        // The trailing separator makes the prefix check exact. With folder /out, a path /outside/x
        // does not match, and an entry such as ../x resolves outside the folder and is refused.
        String root = folder.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                // The first refused entry stops the extraction with an IOException; entries
                // written before it stay on disk.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                }
                in.closeEntry();
            }
        }
    }

    private static void add(ZipOutputStream out, File file, String path) throws IOException {
        if (file.isDirectory()) {
            // A slash at the end marks a folder entry in the zip, so empty folders are kept. Entry
            // paths always use /, whatever the local separator is.
            out.putNextEntry(new ZipEntry(path + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, path + "/" + child.getName());
                }
            }
        } else {
            ZipEntry entry = new ZipEntry(path);
            entry.setTime(file.lastModified());
            out.putNextEntry(entry);
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            out.closeEntry();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read gives -1 at the end of the stream or of the current zip entry, which ends the loop.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
