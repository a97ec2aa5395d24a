// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks whether a historical replay is running.
 */
public final class IsHistoricalStocksTickReplayRunningRequestMessage extends RoeMessage {
    public static final short TYPE = 127;
    private static final Field[] FIELDS = {};

    public IsHistoricalStocksTickReplayRunningRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static IsHistoricalStocksTickReplayRunningRequestMessage create() {
        return new IsHistoricalStocksTickReplayRunningRequestMessage();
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
    public IsHistoricalStocksTickReplayRunningRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(IsHistoricalStocksTickReplayRunningRequestMessage target) {
            super(target);
        }
    }
}
