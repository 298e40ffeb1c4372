/*
 * Round-trips 1000 bytes through AESUtils.encrypt and decrypt with a 32-byte key in the work
 * directory. It then changes one key byte and expects the authenticated decryption to fail.
 */
package com.velvefen.rbtool.core.utils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;

import org.netbeans.junit.NbTestCase;

/**
 * The encryption of project files: what is encrypted with a key comes back with that key, and
 * another key is refused.
 */
public class AESUtilsTest extends NbTestCase {

    public AESUtilsTest(String name) {
        super(name);
    }

    public void testRoundTripAndWrongKey() throws Exception {
        // Starts from an empty work directory so files from an earlier run cannot be taken for
        // output.
        clearWorkDir();
        byte[] key = new byte[32];
        Arrays.fill(key, (byte) 0x5A);
        byte[] data = new byte[1000];
        Arrays.fill(data, (byte) 'p');
        File plain = new File(getWorkDir(), "project.zip");
        File encrypted = new File(getWorkDir(), "plant.rbtproject");
        File decrypted = new File(getWorkDir(), "back.zip");
        Files.write(plain.toPath(), data);

        AESUtils.encrypt(plain, encrypted, key);
        // 1000 bytes go in and 1016 come out: the ciphertext is as long as the plaintext, and only
        // the tag is added.
        assertEquals("GCM adds its 16-byte tag", data.length + 16, encrypted.length());
        AESUtils.decrypt(encrypted, decrypted, key);
        assertTrue(Arrays.equals(data, Files.readAllBytes(decrypted.toPath())));

        // One changed byte is enough to make the tag check fail.
        key[0]++;
        try {
            AESUtils.decrypt(encrypted, decrypted, key);
            fail("a wrong key must not decrypt");
        } catch (AEADBadTagException ex) {
            // what the project opening catches to try the next key
        }
    }
}
