/*
 * Checks the varint and fixed-width readers on hand-built byte streams: lengths as 7-bit groups,
 * strings prefixed with their UTF-8 byte count, and reads that run out of bytes giving zero
 * instead of throwing.
 */
package multicast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import org.junit.Test;

public class VarintCodecTest {
    /**
     * Each int is cut to its low 8 bits, so 172 becomes the byte 0xAC (-84 as a Java byte).
     */
    private static InputStream stream(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return new ByteArrayInputStream(bytes);
    }

    @Test
    public void lengthsRoundTripThroughVarints() throws Exception {
        byte[] encoded = VarintCodec.encodeLength(300);
        // 300 is 0b1_0010_1100. Its low seven bits give 44, and adding 128 for "more follows"
        // makes 172; the rest, 300 >> 7, is 2.
        assertArrayEquals(new byte[]{(byte) 172, 2}, encoded);
        assertEquals(300, VarintCodec.readVarint(new ByteArrayInputStream(encoded)));
        assertArrayEquals(new byte[]{0}, VarintCodec.encodeLength(0));
    }

    @Test
    public void stringsArePrefixedWithTheirUtf8ByteCount() throws Exception {
        InputStream encoded = new ByteArrayInputStream(VarintCodec.encodeString("Zoë"));
        // "Zoë" has three characters but four UTF-8 bytes, because ë takes two, and the prefix
        // counts bytes.
        assertEquals(4, VarintCodec.readVarint(encoded));
        assertEquals("Zoë", VarintCodec.readString(encoded, 4));
    }

    @Test
    public void shortStreamsReadAsZero() throws Exception {
        // 172 has the continuation bit set but no byte follows, so the read gives 0.
        assertEquals(0, VarintCodec.readVarint(stream(172)));
        InputStream uint16s = stream(1, 2, 9);
        // Big-endian: 1 * 256 + 2 = 258.
        assertEquals(258, VarintCodec.readUInt16(uint16s));
        // Only the byte 9 is left. A short read gives 0 and still uses up that byte, since the
        // next read returns -1.
        assertEquals(0, VarintCodec.readUInt16(uint16s));
        assertEquals(-1, uint16s.read());
        assertEquals(0, VarintCodec.readUInt32(stream(1, 2, 3)));
        assertEquals(0, VarintCodec.readByte(stream()));
        // A stream shorter than the requested length gives an empty string.
        assertEquals("", VarintCodec.readString(stream(), 3));
    }
}
