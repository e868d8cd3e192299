/*
 * Static helpers for a binary message format: fixed-width unsigned reads, raw-length string reads,
 * and a base-128 variable-length integer used as the length prefix of UTF-8 strings. The numeric
 * readers return 0 instead of throwing when the stream runs out.
 */
package multicast;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public abstract class VarintCodec {
    private static Charset UTF8 = Charset.forName("UTF-8");

    protected static long readUInt16(InputStream inputStream) throws IOException {
        int[] values = {inputStream.read(), inputStream.read()};
        return (values[0] == -1 || values[1] == -1) ? 0L : ByteArrayCodec.decodeUInt16(values);
    }

    protected static String readString(InputStream inputStream, int length) throws IOException {
        byte[] buffer = new byte[length];
        return inputStream.read(buffer, 0, length) == -1 ? "" : new String(buffer, UTF8);
    }

    /**
     * Emits seven bits per byte, lowest group first, setting the high bit on every byte but the
     * last; the bit-count loop only sizes the array. Example: 300 has 9 bits, so 2 bytes; 300 %
     * 128 = 44, plus 128 gives 172, then 300 / 128 = 2 is the last byte, giving {172, 2}. Zero or
     * negative input yields a single zero byte.
     */
    protected static byte[] encodeLength(int value) {
        if (value < 1) {
            return new byte[1];
        }
        int remaining = value;
        int bitCount = 0;
        while (remaining > 0) {
            remaining >>>= 1;
            bitCount++;
        }
        byte[] buffer = new byte[(int) Math.ceil(bitCount / 7.0d)];
        int index = 0;
        while (value > 127) {
            buffer[index] = (byte) (value % 128);
            buffer[index] = (byte) (buffer[index] + 128);
            value /= 128;
            index++;
        }
        buffer[index] = (byte) value;
        return buffer;
    }

    protected static byte[] encodeString(String str) {
        // The prefix counts UTF-8 bytes, not characters.
        byte[] bytes = str.getBytes(UTF8);
        byte[] lengthPrefix = encodeLength(bytes.length);
        byte[] buffer = new byte[lengthPrefix.length + bytes.length];
        System.arraycopy(lengthPrefix, 0, buffer, 0, lengthPrefix.length);
        System.arraycopy(bytes, 0, buffer, lengthPrefix.length, bytes.length);
        return buffer;
    }

    protected static long readUInt32(InputStream inputStream) throws IOException {
        int[] values = {inputStream.read(), inputStream.read(), inputStream.read(), inputStream.read()};
        return (values[0] == -1 || values[1] == -1 || values[2] == -1 || values[3] == -1) ? 0L : ByteArrayCodec.decodeUInt32(values);
    }

    protected static long readByte(InputStream inputStream) throws IOException {
        int read = inputStream.read();
        if (read == -1) {
            return 0L;
        }
        return read;
    }

    /**
     * Reverses encodeLength: each byte above 127 adds (byte - 128) * 128^position and continues,
     * and the first byte of 127 or less ends the number. For {172, 2}: 44 * 1, then 44 + 2 * 128 =
     * 300. Hitting end of stream midway returns 0 and discards what was read.
     */
    protected static long readVarint(InputStream inputStream) throws IOException {
        long result = 0;
        long position = 0;
        while (true) {
            int read = inputStream.read();
            if (read == -1) {
                return 0L;
            }
            if (read <= 127) {
                return result + (read * ((long) Math.pow(128.0d, position)));
            }
            result += (read - 128) * ((long) Math.pow(128.0d, position));
            position++;
        }
    }
}
