/*
 * Reads license keys from dongle memory into static lists and classifies the attached dongle by
 * the features it reports. loadKeys reads the key map lines from an installed file once, then
 * chooses a reading scheme by dongle type. A big dongle gets one 32-byte key per key map line, a
 * small-plus dongle gets up to six keys, and any other dongle gets a single key. Each memory read
 * opens and closes its own login session.
 */
package com.velvefen.rbtool.core.dongle.utils;

import Aladdin.Hasp;
import Aladdin.HaspStatus;

import com.velvefen.rbtool.core.dongle.DongleChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.Exceptions;

public class DongleUtils {

    /**
     * Sizes of the two memory areas in bytes. With 32-byte keys, the big areas hold 128 and 64
     * keys.
     */
    private static final int MEMORY_SIZE_RW_BIG = 0x1000;
    private static final int MEMORY_SIZE_RO_BIG = 0x800;
    private static final int MEMORY_SIZE_RW_SMALL = 112;
    private static final int MEMORY_SIZE_RO_SMALL = 112;
    
    /**
     * Both are null until loadKeys first runs. On a big dongle, keys are read in key map order,
     * one per line.
     */
    private static List<byte[]> keys;
    private static List<String> keyMap;

    /**
     * Returns size bytes read from the given memory file at the given offset, or null if login
     * fails, so the key lists can contain null entries.
     */
    private static byte[] readMemory(long fileId, int offset, int size) {
        Hasp hasp = new Hasp(DongleChecker.RBT_FEATURE_ID);
        if (hasp.login(DongleChecker.vendorCode)) {
            byte[] memBlock = new byte[size];
            hasp.read(fileId, offset, memBlock);
            hasp.logout();
            return memBlock;
        }
        return null;

    }
    
    public static synchronized void loadKeys() {
        // The key map file is read only on the first call, and later calls only re-read the keys.
        // If reading the file fails, keyMap stays an empty list, so a big dongle then loads no
        // keys.
        if(keyMap == null){
            keyMap = new ArrayList<>();
            File keyMapFile = InstalledFileLocator.getDefault().locate("keys/key_map", "com.velvefen.rbtool.core", false);
            FileObject keyMapFileObject = FileUtil.toFileObject(keyMapFile);
            try {
                keyMap = keyMapFileObject.asLines("UTF-8");
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        if (isBigDongle()) {
            int noOfKeys = keyMap.size();
            int read = 0;
            keys = new ArrayList<>(noOfKeys);
            // Example: 130 key map lines give 128 keys from 0xFFF4, at offsets 0 to 4064, and the
            // remaining 2 keys from 0xFFF5. The counter read counts keys across both loops.
            for (int offset = 0; offset < MEMORY_SIZE_RW_BIG && read < noOfKeys; read++, offset += 32) {
                keys.add(readMemory(0xFFF4, offset, 32));
            }
            if (read < noOfKeys) {
                for (int offset = 0; offset < MEMORY_SIZE_RO_BIG && read < noOfKeys; read++, offset += 32) {
                    keys.add(readMemory(0xFFF5, offset, 32));
                }
            }
        } else if (isSmallDonglePlus()) {
            keys = new ArrayList<>(6);
            // The test offset + 32 < 112 allows only offsets 0, 32 and 64, so each area yields at
            // most three keys. An all-zero block after the first one ends loading at once and
            // keeps the keys read so far.
            for (int offset = 0; offset+32 < MEMORY_SIZE_RW_SMALL; offset += 32) {
                byte[] key = readMemory(0xFFF4, offset, 32);
                if(offset != 0 && Arrays.equals(key, new byte[32])){
                    return;
                }
                keys.add(key);
            }
            for (int offset = 0; offset+32 < MEMORY_SIZE_RW_SMALL; offset += 32) {
                byte[] key = readMemory(0xFFF5, offset, 32);
                // In this area, even the first block ends loading if it is all zero.
                if(Arrays.equals(key, new byte[32])){
                    return;
                }
                keys.add(key);
            }
            
        } else {
            // When neither feature is found, only one key is read, from the start of the first
            // area.
            keys = Collections.singletonList(readMemory(0xFFF4, 0, 32));
        }
    }
    
    public static List<String> getKeyMap(){
        return keyMap;
    }
    
    public static List<byte[]> getKeys(){
        return keys;
    }

    /**
     * Asks for HASP-HL feature info in the given format and looks for the exact feature element
     * with id 2. Any status other than OK gives false. The match is on text, so the attributes
     * must appear in exactly this order and spacing.
     */
    public static boolean isBigDongle() {
        String scope = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<haspscope>    <hasp type=\"HASP-HL\" /></haspscope>";
        String format = "<haspformat root=\"hasp_info\">"
                + "    <feature>       <attribute name=\"id\" />       <attribute name=\"locked\" />       <attribute name=\"expired\" />       <attribute name=\"disabled\" />       <attribute name=\"usable\" />    "
                + "</feature></haspformat>";
        Hasp hasp = new Hasp(DongleChecker.RBT_FEATURE_ID);
        String info = hasp.getInfo(scope, format, DongleChecker.vendorCode);
        int status = hasp.getLastError();
        if (HaspStatus.HASP_STATUS_OK != status) {
            return false;
        }
        return info.contains(DongleChecker.FEATURE_BIG_DONGLE);
    }

    /**
     * Runs the same query as isBigDongle but matches the feature element with id 3.
     */
    public static boolean isSmallDonglePlus() {
        String scope = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<haspscope>    <hasp type=\"HASP-HL\" /></haspscope>";
        String format = "<haspformat root=\"hasp_info\">"
                + "    <feature>       <attribute name=\"id\" />       <attribute name=\"locked\" />       <attribute name=\"expired\" />       <attribute name=\"disabled\" />       <attribute name=\"usable\" />    "
                + "</feature></haspformat>";
        Hasp hasp = new Hasp(DongleChecker.RBT_FEATURE_ID);
        String info = hasp.getInfo(scope, format, DongleChecker.vendorCode);
        int status = hasp.getLastError();
        if (HaspStatus.HASP_STATUS_OK != status) {
            return false;
        }
        return info.contains(DongleChecker.FEATURE_SMALL_DONGLE_PLUS);

    }
}
