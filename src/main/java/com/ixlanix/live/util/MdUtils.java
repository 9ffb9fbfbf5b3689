package com.ixlanix.live.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utilities for message digest
 */
public class MdUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Prevent instantiation
     */
    private MdUtils() {
    }

    /**
     * MD5摘要
     *
     * @param message text to digest, taken as UTF-8
     * @return the 16 digest bytes
     */
    public static byte[] md5(String message) {
        try {
            return MessageDigest.getInstance("MD5").digest(message.getBytes(UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5摘要，转为32位小写十六进制字符串
     *
     * @param message text to digest, taken as UTF-8
     * @return e.g. "e10adc3949ba59abbe56e057f20f883e" for "123456"
     */
    public static String messageMd5(String message) {
        return ByteUtils.byteToHex(md5(message));
    }
}
