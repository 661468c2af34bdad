/*
 * Computes a file's MD5 digest as hex and compares it with an expected value. computeMd5 streams
 * the file through MessageDigest and returns null when the digest or the file cannot be obtained.
 * verifyMd5 wraps it and turns every such problem into false.
 */
package ir.priraro.sdk;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Verifier {

    static String computeMd5(File file) {
        final String algorithm = "MD5";
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            MagnetLog.logTrace(algorithm, "Exception while getting digest");
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            MagnetLog.logTrace(algorithm, "Exception while getting FileInputStream");
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try
        {
            // Reads in 8 KiB chunks, so a file of any size is hashed without being loaded whole.
            while ((read = is.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, read);
            }
            byte[] md5sum = messageDigest.digest();
            // Signum 1 keeps the number positive. toString(16) drops leading zeros, so a digest
            // whose first byte is 0x0a yields 31 digits, and the format pads it back to 32,
            // starting 0a.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        }
        catch (IOException e) {
            // Read errors are not turned into null; they escape as an unchecked exception.
            throw new RuntimeException("Unable to process file for MD5", e);
        }
        finally {
            try {
                is.close();
            }
            catch (IOException e) {
                MagnetLog.logTrace(algorithm, "Exception on closing MD5 input stream");
            }
        }
    }

    static boolean verifyMd5(String md5, File updateFile) {
        boolean returnVal = false;
        final String algorithm = "MD5";

        if (!TextUtils.isEmpty(md5) && updateFile != null) {
            String calculatedDigest = computeMd5(updateFile);

            if (calculatedDigest == null) {
                MagnetLog.logTrace(algorithm, "calculatedDigest null");
            }
            else {
                MagnetLog.logMessage(algorithm, "Calculated digest: " + calculatedDigest);

                MagnetLog.logMessage(algorithm, "Provided digest: " + md5);

                // The comparison is case-insensitive, so an upper-case expected digest matches the
                // lower-case computed one.
                returnVal = calculatedDigest.equalsIgnoreCase(md5);
            }
        }
        else {
            MagnetLog.logTrace(algorithm, "MD5 string empty or updateFile null");
        }
        return returnVal;
    }
}
