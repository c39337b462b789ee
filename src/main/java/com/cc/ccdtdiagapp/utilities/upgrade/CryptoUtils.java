/*
 * Encrypts a whole file in memory with AES and writes the result to another file, replacing its
 * contents.
 */
package com.cc.ccdtdiagapp.utilities.upgrade;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts logs before they leave the device.
 */
public class CryptoUtils {

    /**
     * Writes the AES encryption of the input file, with the 16-character key, to the output file.
     */
    public static void encryptLog(String key, File inputFile, File outputFile) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are the AES key, so they must be 16, 24 or 32 bytes long or init
        // throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        byte[] encrypted = cipher.doFinal(Files.readAllBytes(inputFile.toPath()));
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            out.write(encrypted);
        }
    }
}
