/*
 * Round-trips a small project folder through both ways ZIPUtils zips, then checks that unzipping
 * restores nested files with their content and relative paths, and that FileUtils.deleteDirectory
 * removes the whole tree.
 */
package com.velvefen.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.netbeans.junit.NbTestCase;

/**
 * Zipping and unzipping project folders.
 */
public class ZIPUtilsTest extends NbTestCase {

    public ZIPUtilsTest(String name) {
        super(name);
    }

    public void testZipAndUnzipKeepFoldersAndContents() throws Exception {
        File work = getWorkDir();
        File project = new File(work, "project");
        new File(project, "fb/custom").mkdirs();
        Files.write(new File(project, "a.rbproject").toPath(), "conf".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(project, "fb/custom/c.rbfb").toPath(), "block".getBytes(StandardCharsets.UTF_8));
        File contents = new File(work, "contents.zip");
        File folders = new File(work, "folders.zip");

        // Zipping the folder's contents stores paths relative to project, so the file must appear
        // under out1 with no project prefix.
        ZIPUtils.zipFolderContents(contents, project);
        // Named files and folders land at the top of the archive under their own names, with each
        // folder's subtree kept below it.
        ZIPUtils.zip(folders, new File(project, "a.rbproject"), new File(project, "fb"));
        File out1 = new File(work, "out1");
        File out2 = new File(work, "out2");
        ZIPUtils.unzip(contents, out1);
        ZIPUtils.unzip(folders, out2);

        assertEquals("block", new String(Files.readAllBytes(new File(out1, "fb/custom/c.rbfb").toPath()), StandardCharsets.UTF_8));
        assertEquals("conf", new String(Files.readAllBytes(new File(out2, "a.rbproject").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(out2, "fb/custom/c.rbfb").isFile());

        assertTrue(FileUtils.deleteDirectory(project));
        assertFalse(project.exists());
    }
}
