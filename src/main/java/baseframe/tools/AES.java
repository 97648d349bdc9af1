/*
 * Runs AES in ECB mode over raw bytes, keyed by one static array that setAesKey must set before
 * use. Both methods print a message and return null when the key is missing or not 16 bytes long.
 */
package baseframe.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB 加密类，AES的key为16位的情况
 */
public class AES {
    //AES key
    private static byte[] AES_KEY;

    public static void setAesKey(byte[] aesKey) {
        // The caller's array itself is kept, so later writes to it change the key.
        AES_KEY = aesKey;
    }


    // 加密
    public static byte[] Encrypt(byte[] sSrc) throws Exception {
        if (AES_KEY == null) {
            System.out.print("Key为空null");
            return null;
        }
        // key must be 16 bytes
        if (AES_KEY.length != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }
        byte[] raw = AES_KEY;
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // NoPadding needs the sSrc length to be a multiple of 16: 32 bytes in gives 32 bytes out,
        // while 20 bytes make doFinal throw to the caller.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");//"算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(sSrc);

        return encrypted;//此处使用AES加密后的结果
    }

    // 解密
    public static byte[] Decrypt(byte[] sSrc) throws Exception {
        // Failures in getInstance, init or doFinal are printed and become a null result rather
        // than an exception.
        try {
            if (AES_KEY == null) {
                System.out.print("Key为空null");
                return null;
            }
            // key must be 16 bytes
            if (AES_KEY.length != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            byte[] raw = AES_KEY;
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");//"算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted = null;
            try {
                encrypted = cipher.doFinal(sSrc);
            } catch (Exception ex) {
                System.out.println(ex.toString());
            }

            return encrypted;
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return null;
        }
    }
}
