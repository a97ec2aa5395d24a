// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Stops a running historical replay.
 */
public final class StopHistoricalStocksTickReplayRequestMessage extends RoeMessage {
    public static final short TYPE = 129;
    private static final Field[] FIELDS = {};

    public StopHistoricalStocksTickReplayRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static StopHistoricalStocksTickReplayRequestMessage create() {
        return new StopHistoricalStocksTickReplayRequestMessage();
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
    public StopHistoricalStocksTickReplayRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StopHistoricalStocksTickReplayRequestMessage target) {
            super(target);
        }
    }
}
