package multicast;

/**
 * Fixed-width unsigned fields in network byte order (the most significant byte first). The int
 * arrays hold one unsigned byte (0-255) each, as InputStream.read() returns them.
 */
public final class ByteArrayCodec {
    private ByteArrayCodec() {
    }

    public static long decodeUInt16(int[] values) {
        return ((long) values[0] << 8) | values[1];
    }

    public static long decodeUInt32(int[] values) {
        return ((long) values[0] << 24) | ((long) values[1] << 16) | ((long) values[2] << 8) | values[3];
    }

    /**
     * Writes the low 32 bits of the value in the order decodeUInt32 reads them back.
     */
    public static byte[] encodeUInt32(long value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
