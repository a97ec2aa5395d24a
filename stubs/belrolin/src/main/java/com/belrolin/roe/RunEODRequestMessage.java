// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks a service to run its end of day.
 */
public final class RunEODRequestMessage extends RoeMessage {
    public static final short TYPE = 5;
    private static final Field[] FIELDS = {};

    public RunEODRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static RunEODRequestMessage create() {
        return new RunEODRequestMessage();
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
    public RunEODRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(RunEODRequestMessage target) {
            super(target);
        }
    }
}
