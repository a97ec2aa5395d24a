// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Acknowledges a replay stop.
 */
public final class StopHistoricalStocksTickReplayResponseMessage extends RoeMessage {
    public static final short TYPE = 130;
    private static final Field[] FIELDS = {};

    public StopHistoricalStocksTickReplayResponseMessage() {
        super(TYPE, FIELDS);
    }

    public static StopHistoricalStocksTickReplayResponseMessage create() {
        return new StopHistoricalStocksTickReplayResponseMessage();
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
    public StopHistoricalStocksTickReplayResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StopHistoricalStocksTickReplayResponseMessage target) {
            super(target);
        }
    }
}
