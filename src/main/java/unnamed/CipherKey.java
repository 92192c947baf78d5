package unnamed;

import javax.crypto.SecretKey;

/** An AES key; its text is the key in Base64. */
public class CipherKey {
    public final SecretKey secretKey;

    public CipherKey(SecretKey secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public String toString() {
        return Base64Encoder.encode(secretKey.getEncoded());
    }
}
