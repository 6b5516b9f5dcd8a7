/*
 * Encrypts and decrypts request text with AES in CBC mode with PKCS5 padding, under one fixed key
 * and IV. encrypt returns raw cipher bytes, which the static encode turns into Base64; decrypt
 * takes that Base64 form back to plain bytes. No cipher is kept between calls, so one instance can
 * serve any number of requests.
 */
package app.printing;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request protocol's cipher: AES in CBC mode with PKCS5 padding, key and IV held here, shared
 * with the server. KEY_DATA is encode(encrypt(text)), and encrypted answers go through decrypt.
 */
public class Base64Crypto {

    /**
     * Each is 16 ASCII bytes, which gives a 128-bit AES key and an IV one cipher block long.
     */
    private static final byte[] KEY = "fR4myFlexiKey#16".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "fR4myFlexiIv#016".getBytes(StandardCharsets.US_ASCII);

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    public byte[] encrypt(String text) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] decrypt(String base64) throws Exception {
        // trim drops surrounding whitespace, such as a trailing newline, which the basic Base64
        // decoder would reject.
        return cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64.trim()));
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
