/*
 * Wraps single-block RSA with PKCS#1 v1.5 padding. decryptWithPrivateKey turns Base64 ciphertext
 * and a Base64 PKCS#8 private key into text. encryptWithPublicKey turns text and a Base64 X.509
 * public key into Base64 ciphertext. The first method declares each checked JCA exception, while
 * the second passes any failure to rethrow.
 */
package com.elviro.annetconsultation.util;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

    /**
     * 使用私钥进行解密
     * 使用的文件base64编码,得到的为原文
     *
     * @param content    原内容base64加密的
     * @param privateKey base64加密的私钥
     * @return 返回原内容
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decryptWithPrivateKey(String content, String privateKey) throws
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The whole decoded input goes into one doFinal call, so it must be a single RSA block,
        // for example 256 bytes for a 2048-bit key.
        byte[] content_bytes = content.getBytes(StandardCharsets.UTF_8);
        byte[] decode_content = Base64.decodeBase64(content_bytes);// base64 解码
        byte[] decode_key = Base64.decodeBase64(privateKey);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(decode_key);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        RSAPrivateKey myPrivateKey = (RSAPrivateKey) kf.generatePrivate(spec);
        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cp.init(Cipher.DECRYPT_MODE, myPrivateKey);
        // The decrypted bytes become a String in the platform default charset.
        return new String(cp.doFinal(decode_content));
    }

    /**
     * 使用公钥进行加密
     *
     * @param msg       encrypt message
     * @param publicKey base64 encoded public key
     * @return base64 encoded ciphertext
     */
    public static String encryptWithPublicKey(String msg, String publicKey) {
        try {

            byte[] backData = Base64Codec.decode(publicKey);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec pub = new X509EncodedKeySpec(backData);
            RSAPublicKey myPublicKey = (RSAPublicKey) kf.generatePublic(pub);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, myPublicKey);

            // PKCS#1 padding takes 11 bytes of the block, so the UTF-8 message can be at most the
            // key size in bytes minus 11: 245 bytes for a 2048-bit key.
            byte[] msg_byted = msg.getBytes(StandardCharsets.UTF_8);
            return Base64.encodeBase64String(cipher.doFinal(msg_byted));
        } catch (Throwable t) {
            // rethrow never returns. The throw keyword here only tells the compiler that this path
            // ends.
            throw rethrow(t);
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased at run time.
        // The original checked exception therefore propagates unwrapped without being declared.
        throw (T) thrown;
    }

}
