// Stand-in for the Play licensing library's (LVL) AESObfuscator, which Maven Central does not serve.
// Own implementation: AES-CBC with a random IV, then HMAC-SHA256 over the storage key, IV and
// cipher text. Both keys are derived with PBKDF2 from the application id and device id, using the
// given salt.
package com.google.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@link Obfuscator} that really encrypts. A value read back under another key, made on another
 * device or app, or altered in storage fails with {@link ValidationException}.
 */
public class AESObfuscator implements Obfuscator {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final String MAC = "HmacSHA256";
    private static final int IV_LENGTH = 16;
    private static final int MAC_LENGTH = 32;
    private static final int ITERATIONS = 1024;

    private final SecretKeySpec mCipherKey;
    private final SecretKeySpec mMacKey;
    private final SecureRandom mRandom = new SecureRandom();

    /**
     * @param salt          bytes mixed into the key derivation
     * @param applicationId the application's package name
     * @param deviceId      an identifier of this device
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, ITERATIONS, 256);
            byte[] material = factory.generateSecret(spec).getEncoded();
            mCipherKey = new SecretKeySpec(Arrays.copyOfRange(material, 0, 16), "AES");
            mMacKey = new SecretKeySpec(Arrays.copyOfRange(material, 16, 32), MAC);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Cannot derive obfuscation keys", e);
        }
    }

    @Override
    public String obfuscate(String original, String key) {
        if (original == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            mRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, mCipherKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(original.getBytes(UTF8));
            byte[] mac = mac(key, iv, encrypted);

            byte[] out = new byte[iv.length + encrypted.length + mac.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            System.arraycopy(mac, 0, out, iv.length + encrypted.length, mac.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Cannot obfuscate", e);
        }
    }

    @Override
    public String unobfuscate(String obfuscated, String key) throws ValidationException {
        if (obfuscated == null) {
            return null;
        }
        byte[] in;
        try {
            in = Base64.decode(obfuscated, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new ValidationException("Not a stored value: " + e.getMessage());
        }
        if (in.length < IV_LENGTH + MAC_LENGTH) {
            throw new ValidationException("Stored value is too short");
        }
        byte[] iv = Arrays.copyOfRange(in, 0, IV_LENGTH);
        byte[] encrypted = Arrays.copyOfRange(in, IV_LENGTH, in.length - MAC_LENGTH);
        byte[] mac = Arrays.copyOfRange(in, in.length - MAC_LENGTH, in.length);
        try {
            if (!MessageDigest.isEqual(mac, mac(key, iv, encrypted))) {
                throw new ValidationException("Stored value does not match its key");
            }
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, mCipherKey, new IvParameterSpec(iv));
            return new String(cipher.doFinal(encrypted), UTF8);
        } catch (GeneralSecurityException e) {
            throw new ValidationException("Cannot read stored value: " + e.getMessage());
        }
    }

    /** MAC over the storage key, the IV and the cipher text, so a value is bound to its key. */
    private byte[] mac(String key, byte[] iv, byte[] encrypted) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(MAC);
        mac.init(mMacKey);
        byte[] keyBytes = String.valueOf(key).getBytes(UTF8);
        mac.update(keyBytes);
        // The key length goes in too, so key and IV bytes cannot be shifted between each other.
        mac.update(new byte[]{(byte) (keyBytes.length >>> 24), (byte) (keyBytes.length >>> 16),
                (byte) (keyBytes.length >>> 8), (byte) keyBytes.length});
        mac.update(iv);
        return mac.doFinal(encrypted);
    }
}
