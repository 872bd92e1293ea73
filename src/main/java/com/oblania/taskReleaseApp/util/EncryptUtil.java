/*
 * Gives the MD5 digest of a string's UTF-8 bytes as lowercase hex, turning the checked exceptions
 * into a RuntimeException.
 */
package com.oblania.taskReleaseApp.util;

import java.security.MessageDigest;

/**
 * 加密工具类
 */
public class EncryptUtil {

    /**
     * MD5加密，返回32位小写十六进制字符串
     */
    public static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops the sign extension of negative bytes, and %02x pads to
                // two digits. For example, -1 gives "ff" and 5 gives "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
