/*
 * Static helpers that delete a file tree and copy files, creating the target folders first.
 */
package com.velvefen.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File and folder utilities.
 */
public class FileUtils {

    /**
     * Deletes a directory with everything in it (or a single file).
     *
     * @return true when it is gone
     */
    public static boolean deleteDirectory(File directory) {
        // A path that is not there counts as already deleted, so null and missing paths give true.
        if (directory == null || !directory.exists()) {
            return true;
        }
        // listFiles gives null for a plain file, so a file passed in is simply deleted below.
        // Child failures are not checked here; a child left behind makes the final delete of the
        // folder fail, so the result still shows it.
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return directory.delete();
    }

    /**
     * Copies a file, replacing the target.
     */
    public static void copyFile(File source, File target) throws IOException {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Copies files into a directory under their own names.
     */
    public static void copyFiles(File[] files, File directory) throws IOException {
        directory.mkdirs();
        // A later file with the same name replaces an earlier one. The first failing copy stops
        // the loop and leaves the earlier copies in place.
        for (File file : files) {
            copyFile(file, new File(directory, file.getName()));
        }
    }
}
