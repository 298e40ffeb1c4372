/*
 * Encrypts or decrypts a whole file with AES in GCM mode, streaming it from one file to another in
 * 64-byte chunks. The File and FileObject overloads end in the same private implementation, and
 * FileObjects are converted with FileUtil.toFile, so they must be backed by files on disk.
 * Decryption only works with the same byte array that was used for encryption.
 */
package com.velvefen.rbtool.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class AESUtils {
    public static void encrypt(File inputFile, File outputFile, byte[] password) throws GeneralSecurityException, IOException {
        encryptImpl(inputFile, outputFile, password);
    }
    
    public static void encrypt(FileObject inputFile, FileObject outputFile, byte[] password) throws GeneralSecurityException, IOException {
        encryptImpl(FileUtil.toFile(inputFile), FileUtil.toFile(outputFile), password);
    }
    
    public static void decrypt(File inputFile, File outputFile, byte[] password) throws GeneralSecurityException, IOException {
        decryptImpl(inputFile, outputFile, password);
    }
    
    public static void decrypt(FileObject inputFile, FileObject outputFile, byte[] password) throws GeneralSecurityException, IOException {
        decryptImpl(FileUtil.toFile(inputFile), FileUtil.toFile(outputFile), password);
    }
    
    private static void encryptImpl(File inputFile, File outputFile, byte[] password) throws GeneralSecurityException, IOException {
        try {
            // Both files are opened before any key check, so the output file is created or
            // truncated even when a later step fails and the method throws.
            try (FileInputStream inFile = new FileInputStream(inputFile);
                    FileOutputStream outFile = new FileOutputStream(outputFile);) {
                // The array length must be a valid AES key size of 16, 24 or 32 bytes. Otherwise
                // cipher.init throws InvalidKeyException, which propagates as a
                // GeneralSecurityException.
                SecretKey secret = new SecretKeySpec(password, "AES");
                
                GCMParameterSpec myParams = new GCMParameterSpec(128, password); // We have to use same secret key and iv in both encrypt and decrypt
                
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, secret, myParams);
                
                byte[] input = new byte[64];
                int bytesRead;
                
                // update may return null or fewer bytes than it was given, which is why output is
                // checked for null. The remainder comes from doFinal.
                while ((bytesRead = inFile.read(input)) != -1) {
                    byte[] output = cipher.update(input, 0, bytesRead);
                    
                    if (output != null)
                        outFile.write(output);
                }
                
                // doFinal appends the 128-bit tag, so the ciphertext is the input plus 16 bytes: a
                // 100-byte file, read as 64 then 36 bytes, becomes 116 bytes.
                byte[] output = cipher.doFinal();
                
                if (output != null)
                    outFile.write(output);
                
                outFile.flush();
            }
            
        } catch (NoSuchAlgorithmException | NoSuchPaddingException ex) {
            // Only these two exceptions are caught. They are printed and the method returns
            // normally with the output file left empty, while other security errors propagate to
            // the caller.
            Exceptions.printStackTrace(ex);
        }
    }
    
    private static void decryptImpl(File inputFile, File outputFile, byte[] password) throws GeneralSecurityException, IOException {
        try {
            try (FileInputStream inFile = new FileInputStream(inputFile);
                    FileOutputStream outFile = new FileOutputStream(outputFile);) {
                SecretKey secret = new SecretKeySpec(password, "AES");
                
                GCMParameterSpec myParams = new GCMParameterSpec(128, password); // We have to use same secret key and iv in both encrypt and decrypt
                
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, secret, myParams);
                
                byte[] in = new byte[64];
                int read;
                
                while ((read = inFile.read(in)) != -1) {
                    byte[] output = cipher.update(in, 0, read);
                    
                    if (output != null)
                        outFile.write(output);
                }
                
                // Here doFinal checks the tag over all data read, so a different key or an altered
                // file throws AEADBadTagException. The standard JDK provider buffers data during
                // update and releases the plaintext at this step.
                byte[] output = cipher.doFinal();
                
                if (output != null)
                    outFile.write(output);
                
                outFile.flush();
            }
            
        } catch (NoSuchAlgorithmException | NoSuchPaddingException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
}
