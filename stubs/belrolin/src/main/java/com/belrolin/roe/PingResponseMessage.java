// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Answers a PingRequestMessage.
 */
public final class PingResponseMessage extends RoeMessage {
    public static final short TYPE = 2;
    private static final Field[] FIELDS = {};

    public PingResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static PingResponseMessage create() {
        return new PingResponseMessage();
    }

    /** Starts writing this message anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    @Override
    public PingResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(PingResponseMessage target) {
            super(target);
        }
    }
}
