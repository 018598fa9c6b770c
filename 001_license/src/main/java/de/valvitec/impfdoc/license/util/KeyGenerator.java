/*
 * Command-line tool whose first argument picks one of three actions: create an RSA key pair,
 * encrypt a string with the private key, or decrypt it with the public key. GENERATE writes
 * public.key and private.key to the working directory. ENCODE and DECODE both load those files
 * into the static key fields through readKeys before using them, so GENERATE must have run first.
 * ENCODE writes encoded.txt, which DECODE reads back and prints.
 */
package de.valvitec.impfdoc.license.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.jetbrains.annotations.NotNull;

public class KeyGenerator {

    /**
     * Every file is resolved against this relative path, so it lands in the directory the JVM was
     * started from.
     */
    final static String path = ".";
    /**
     * Null until readKeys runs, so cipher setup must come after that call.
     */
    static Key PRIVATE_KEY;
    static Key PUBLIC_KEY;

    public static void main(String[] args) throws NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, InvalidKeyException, IllegalBlockSizeException, IOException, InvalidKeySpecException {
        // With no argument, this throws ArrayIndexOutOfBoundsException; ENCODE also needs args[1]
        // as the text.
        final String mode = args[0];
        // A mode that matches no case does nothing, and the program ends without output.
        switch (mode) {
            case "GENERATE" -> generateKeyPair();
            case "ENCODE" -> encode(args[1]);
            case "DECODE" -> decode();
        }
    }

    static void generateKeyPair() throws NoSuchAlgorithmException, IOException {

        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // The 1024-bit modulus sets the RSA block size, which bounds the input of encode's single
        // doFinal call.
        kpg.initialize(1024);
        KeyPair keyPair = kpg.genKeyPair();
        PrivateKey privateKey = keyPair.getPrivate();
        PublicKey publicKey = keyPair.getPublic();

        // The public key is stored in X.509 form and the private key in PKCS#8 form, the same
        // encodings readKeys rebuilds them from.
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());
        try (FileOutputStream fos = new FileOutputStream(String.format("%s/public.key", path))) {
            fos.write(x509EncodedKeySpec.getEncoded());
        }

        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
        try (FileOutputStream fos = new FileOutputStream(String.format("%s/private.key", path))) {
            fos.write(pkcs8EncodedKeySpec.getEncoded());
        }

        System.out.printf("Keys saved in %s%n",new File(path).getAbsolutePath());
    }

    static void readKeys() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        final File filePublicKey = new File(path, "public.key");
        System.out.println(filePublicKey.getAbsolutePath());
        byte[] encodedPublicKey;
        try (FileInputStream fis = new FileInputStream(filePublicKey)) {
            encodedPublicKey = new byte[(int) filePublicKey.length()];
            fis.read(encodedPublicKey);
        }

        final File filePrivateKey = new File(path, "private.key");
        byte[] encodedPrivateKey;
        try (FileInputStream fis = new FileInputStream(filePrivateKey)) {
            encodedPrivateKey = new byte[(int) filePrivateKey.length()];
            fis.read(encodedPrivateKey);
        }

        // One RSA KeyFactory rebuilds both keys; bytes in the wrong encoding make generatePublic
        // or generatePrivate throw InvalidKeySpecException.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encodedPublicKey);
        PUBLIC_KEY = keyFactory.generatePublic(publicKeySpec);

        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(encodedPrivateKey);
        PRIVATE_KEY = keyFactory.generatePrivate(privateKeySpec);
    }

    static void encode(@NotNull final String value) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IOException, InvalidKeySpecException {
        final Cipher cipher = Cipher.getInstance("RSA");
        readKeys();
        // Encrypting with the private key lets anyone holding public.key recover the value in
        // decode.
        cipher.init(Cipher.ENCRYPT_MODE, PRIVATE_KEY);
        try (FileOutputStream fos = new FileOutputStream(
                new File(path, "encoded.txt"))) {
            // getBytes uses the platform charset, and decode uses it again to rebuild the String;
            // a value longer than one RSA block makes doFinal throw.
            fos.write(cipher.doFinal(value.getBytes()));
        }
    }

    static void decode() throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IOException, InvalidKeySpecException {
        final Cipher cipher = Cipher.getInstance("RSA");
        readKeys();
        cipher.init(Cipher.DECRYPT_MODE, PUBLIC_KEY);
        try (FileInputStream fis = new FileInputStream(
                new File(path, "encoded.txt"))) {
            // available() is taken as the file size, so the whole cipher text goes into one
            // doFinal call.
            final byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            System.out.println(new String(cipher.doFinal(bytes)));
        }
    }
}
