package element;

import multicast.ByteArrayCodec;

/**
 * The time to live of a message, sent as an unsigned 32-bit value.
 */
public class TtlElement extends Element {
    public static final int TYPE = 1;

    private final int ttl;

    public TtlElement(int ttl) {
        super(TYPE, ByteArrayCodec.encodeUInt32(ttl));
        this.ttl = ttl;
    }

    public int getTtl() {
        return this.ttl;
    }
}
