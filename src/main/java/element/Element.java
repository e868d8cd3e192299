package element;

import multicast.VarintCodec;

/**
 * One field of a message. On the wire it is its type byte, the length of its value as a varint,
 * then the value itself.
 */
public abstract class Element extends VarintCodec {
    private final int type;
    private final byte[] value;

    protected Element(int type, byte[] value) {
        this.type = type;
        this.value = value;
    }

    public byte[] toByteArray() {
        byte[] length = encodeLength(this.value.length);
        byte[] buffer = new byte[1 + length.length + this.value.length];
        buffer[0] = (byte) this.type;
        System.arraycopy(length, 0, buffer, 1, length.length);
        System.arraycopy(this.value, 0, buffer, 1 + length.length, this.value.length);
        return buffer;
    }
}
