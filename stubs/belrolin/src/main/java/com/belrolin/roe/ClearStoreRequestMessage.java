// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks a service to clear its store.
 */
public final class ClearStoreRequestMessage extends RoeMessage {
    public static final short TYPE = 3;
    private static final Field[] FIELDS = {};

    public ClearStoreRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static ClearStoreRequestMessage create() {
        return new ClearStoreRequestMessage();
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
    public ClearStoreRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(ClearStoreRequestMessage target) {
            super(target);
        }
    }
}
