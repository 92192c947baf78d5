/*
 * generateKey makes a 128-bit AES key. Each encrypt call draws a new random 16-byte IV, so the
 * same text encrypts differently every time, and puts that IV ahead of the ciphertext so it can be
 * split off again.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

/** AES (CBC) with a fresh key; the result is the IV and the ciphertext, in Base64. */
public final class CipherUtils {

    public static CipherKey generateKey() throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        return new CipherKey(generator.generateKey());
    }

    public static String encrypt(String text, CipherKey key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key.secretKey, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Layout: bytes 0-15 are the IV and the rest is ciphertext; for example, 5 bytes of text
        // pad to one 16-byte block, which gives 32 bytes and 44 Base64 characters.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64Encoder.encode(out);
    }
}
