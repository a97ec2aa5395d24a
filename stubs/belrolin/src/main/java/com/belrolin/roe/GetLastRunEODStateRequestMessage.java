// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks for the state of the last end-of-day run.
 */
public final class GetLastRunEODStateRequestMessage extends RoeMessage {
    public static final short TYPE = 7;
    private static final Field[] FIELDS = {};

    public GetLastRunEODStateRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static GetLastRunEODStateRequestMessage create() {
        return new GetLastRunEODStateRequestMessage();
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
    public GetLastRunEODStateRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(GetLastRunEODStateRequestMessage target) {
            super(target);
        }
    }
}
