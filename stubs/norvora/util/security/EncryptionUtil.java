// Stand-in for the norvora framework: reversible encryption of stored passwords (AES, with the key from the setting
// standin.encryption.key, hashed to 128 bits), as Base64 text.
package norvora.util.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptionUtil {

  private EncryptionUtil() {
  }

  private static Cipher cipher(final int mode) throws GeneralSecurityException {
    final String key = System.getProperty("standin.encryption.key", "standin");
    final byte[] digest = MessageDigest.getInstance("SHA-256")
        .digest(key.getBytes(StandardCharsets.UTF_8));
    final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
    return cipher;
  }

  public static String encryptDBPassword(final String plain) throws GeneralSecurityException {
    return Base64.getEncoder().encodeToString(
        cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
  }

  public static String decryptDBPassword(final String encrypted) throws GeneralSecurityException {
    return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted)),
        StandardCharsets.UTF_8);
  }
}
