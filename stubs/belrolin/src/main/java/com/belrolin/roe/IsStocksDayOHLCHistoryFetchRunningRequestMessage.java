// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks whether a day OHLC history fetch is running.
 */
public final class IsStocksDayOHLCHistoryFetchRunningRequestMessage extends RoeMessage {
    public static final short TYPE = 220;
    private static final Field[] FIELDS = {};

    public IsStocksDayOHLCHistoryFetchRunningRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static IsStocksDayOHLCHistoryFetchRunningRequestMessage create() {
        return new IsStocksDayOHLCHistoryFetchRunningRequestMessage();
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
    public IsStocksDayOHLCHistoryFetchRunningRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(IsStocksDayOHLCHistoryFetchRunningRequestMessage target) {
            super(target);
        }
    }
}
