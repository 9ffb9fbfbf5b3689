package com.ixlanix.live.util;

/**
 * Utilities for bytes
 */
public class ByteUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Prevent instantiation
     */
    private ByteUtils() {
    }

    /**
     * 字节数组转为十六进制字符串
     *
     * @param bytes bytes to convert
     * @return two lowercase hex digits per byte, e.g. {0x0f, (byte) 0xa0} gives "0fa0"
     */
    public static String byteToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
