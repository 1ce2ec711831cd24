package com.belnolix.fitblekit.Tools;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte helpers shared by the command builders and the parsers.
 */
public class FBKSpliceBle {

    /**
     * Upper-case hex, two digits a byte and no separators; null gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /**
     * Bits startBit..endBit (both included, bit 0 the lowest) of value, shifted down; e.g. 0xC3
     * with 6..7 gives 3.
     */
    public static int getIntBit(int value, int startBit, int endBit) {
        int width = endBit - startBit + 1;
        return (value >> startBit) & ((1 << width) - 1);
    }

    /**
     * True when both arrays hold the same bytes.
     */
    public static boolean compareByte(byte[] first, byte[] second) {
        return Arrays.equals(first, second);
    }

    /**
     * One byte per character; characters outside ASCII become '?'.
     */
    public static byte[] stringToAscii(String value) {
        return value.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * The text as big-endian UTF-16 units, two bytes a character.
     */
    public static byte[] utf8ToUnicode(String value) {
        return value.getBytes(StandardCharsets.UTF_16BE);
    }
}
