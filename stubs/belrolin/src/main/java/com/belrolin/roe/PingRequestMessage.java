// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks a service for a PingResponseMessage.
 */
public final class PingRequestMessage extends RoeMessage {
    public static final short TYPE = 1;
    private static final Field[] FIELDS = {};

    public PingRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static PingRequestMessage create() {
        return new PingRequestMessage();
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
    public PingRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(PingRequestMessage target) {
            super(target);
        }
    }
}
