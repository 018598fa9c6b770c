/*
 * Issues and reads license keys. createLicense turns a License into text and RSA-encrypts it with
 * the classpath private key. loadLicense reads a file, decrypts it with the classpath public key
 * and parses the text back through License.fromString. order2License builds the License from order
 * properties, so issuing a key usually means order2License followed by createLicense. The class
 * holds no state, and each call reads its key resource again.
 */
package de.valvitec.impfdoc.license;

import de.valvitec.impfdoc.license.model.License;
import de.valvitec.impfdoc.license.model.Order;
import de.valvitec.impfdoc.license.util.LicenseServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.joda.time.LocalDate;

public class LicenseService {

  @NotNull
  public byte[] createLicense(@NotNull License license) throws LicenseServiceException {
    // Loading the key is wrapped on its own, so the exception message separates a missing or
    // malformed private key from a failure during encryption.
    Key key;
    try {
      key = readPrivateKey();
    } catch (Throwable t) {
      throw new LicenseServiceException("Unable to read private key", t);
    }
    try {
      // The whole text goes through one Cipher.doFinal call, so it must fit into a single RSA
      // block; longer text makes doFinal throw, and that surfaces as the exception below.
      String text = license.toString();
      System.out.printf("license text length:%d \n", text.length());
      byte[] licenseKey = encode(text, key);
      return licenseKey;
    } catch (Throwable t) {
      throw new LicenseServiceException("Unable to create license key", t);
    }
  }

  /*
   * externe funktionen
   ***********************************/
  /**
   * Lizenz laden
   */
  @NotNull
  public License loadLicense(@NotNull File file) throws LicenseServiceException {
    // Every failure here ends as the same LicenseServiceException: an unreadable file, a key that
    // does not match, or text that License.fromString rejects.
    try {
      Key key = readPublicKey();
      return License.fromString(decode(key, file));
    } catch (Throwable t) {
      throw new LicenseServiceException("Lizenz konnte nicht gelesen werden");
    }
  }

  @NotNull
  public License order2License(@NotNull Properties properties) throws LicenseServiceException {
    // Parsing errors inside loadOrder, such as a non-numeric count, propagate unchecked instead of
    // as LicenseServiceException.
    final Order order = Order.loadOrder(properties);
    // First name, last name and installation id are checked in argument order, so only the first
    // missing one is reported. The expiry is today's date plus 100 years, and the user count is
    // the order's doctor count.
    final License license = new License(UUID.randomUUID(), order.getFirstName().orElseThrow(() -> new LicenseServiceException("Fehlende Information: Vorname")),
            order.getLastName().orElseThrow(() -> new LicenseServiceException("Fehlende Information: Nachname")), new LocalDate().plusYears(100),
            order.getDoctorCount(), order.getInstallationId().orElseThrow(() -> new LicenseServiceException("Fehlende Information: Installations-Id")));
    return license;
  }

  /*
   * Schlüssel lesen
   ******************************/
  @NotNull
  private static Key readPrivateKey() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
    byte[] encodedPrivateKey;
    // Reads the PKCS#8-encoded RSA private key from the classpath resource private.key; the stream
    // is closed before the key is built.
    try (InputStream is = LicenseService.class.getClassLoader().getResourceAsStream("private.key")) {
      encodedPrivateKey = IOUtils.toByteArray(is);
    }
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(encodedPrivateKey);
    Key key = keyFactory.generatePrivate(privateKeySpec);
    return key;
  }

  @NotNull
  private static Key readPublicKey() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
    byte[] encodedPublicKey;
    // Works like readPrivateKey, but reads the X.509-encoded public key in public.key, which
    // decrypts what the private key encrypted.
    try (InputStream is = LicenseService.class.getClassLoader().getResourceAsStream("public.key")) {
      encodedPublicKey = IOUtils.toByteArray(is);
    }
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encodedPublicKey);
    Key key = keyFactory.generatePublic(publicKeySpec);
    return key;
  }

  @NotNull
  private static byte[] encode(@NotNull String value, @NotNull Key privateKey) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IOException, InvalidKeySpecException {
    // The bare algorithm name selects the provider's default RSA mode and padding, and decode must
    // request the same transformation or decryption fails.
    Cipher cipher = Cipher.getInstance("RSA");
    cipher.init(Cipher.ENCRYPT_MODE, privateKey);
    byte[] bytes = cipher.doFinal(value.getBytes(Charset.forName("windows-1250")));
    return bytes;
  }

  @NotNull
  private static String decode(@NotNull Key publicKey, @NotNull File file) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IOException, InvalidKeySpecException {
    Cipher cipher = Cipher.getInstance("RSA");
    cipher.init(Cipher.DECRYPT_MODE, publicKey);
    try (FileInputStream fis = new FileInputStream(file)) {
      final byte[] bytes = IOUtils.toByteArray(fis);
      // The decrypted bytes are turned back into text with the platform default charset.
      return new String(cipher.doFinal(bytes));
    }
  }
}
