package app.util;

/**
 * The receiver protocol's frame length: 4 bytes, big-endian.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
