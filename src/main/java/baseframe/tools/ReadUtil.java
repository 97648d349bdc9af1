/*
 * Byte helpers for device data: slicing, hex text in both directions, big-endian int reading, and
 * MAC address reordering and parsing.
 */
package baseframe.tools;

/**
 * 蓝牙数据的字节工具.
 */
public class ReadUtil {

    /**
     * 从 offset 起取 len 个字节.
     */
    public static byte[] readByteOff(byte[] data, int offset, int len) {
        byte[] result = new byte[len];
        // arraycopy throws if offset plus len runs past the end of data, and a negative len fails
        // when the array is created.
        System.arraycopy(data, offset, result, 0, len);
        return result;
    }

    /**
     * 大写十六进制, 没有分隔符.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            // %02X prints a byte as two unsigned digits, for example (byte) -1 gives FF.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * offset 起 4 字节, 高位在前.
     */
    public static int bytesToInt4(byte[] src, int offset) {
        // Each byte is masked to 0..255 before shifting so sign bits do not spread. Bytes 00 00 01
        // 02 give 258, and a first byte of 0x80 or more gives a negative int.
        return ((src[offset] & 0xFF) << 24) | ((src[offset + 1] & 0xFF) << 16)
                | ((src[offset + 2] & 0xFF) << 8) | (src[offset + 3] & 0xFF);
    }

    /**
     * MAC 地址的字节倒序, 例如 AA:BB:CC:DD:EE:FF 变为 FF:EE:DD:CC:BB:AA.
     */
    public static String getBackMAC(String mac) {
        String[] parts = mac.split(":");
        StringBuilder sb = new StringBuilder();
        // Walks the parts from last to first and puts colons only between them, so any number of
        // parts works.
        for (int i = parts.length - 1; i >= 0; i--) {
            sb.append(parts[i]);
            if (i > 0) sb.append(":");
        }
        return sb.toString();
    }

    /**
     * MAC 地址的每个字节 (十六进制) 转为 short, 作为加密的 key.
     */
    public static short[] getMacShorts16(String mac) {
        String[] parts = mac.split(":");
        short[] shorts = new short[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Each part is read as base 16, for example AB gives 171; a non-hex part throws
            // NumberFormatException.
            shorts[i] = (short) Integer.parseInt(parts[i], 16);
        }
        return shorts;
    }

    /**
     * 十六进制字符串转字节, 奇数长度前面补 0.
     */
    public static byte[] change(String hex) {
        if (hex.length() % 2 != 0) {
            // Padding aligns pairs from the right: ABC becomes 0ABC, giving bytes 0x0A and 0xBC.
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair is parsed and then cast, so FF gives -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
