// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks whether a hour OHLC history fetch is running.
 */
public final class IsStocksHourOHLCHistoryFetchRunningRequestMessage extends RoeMessage {
    public static final short TYPE = 214;
    private static final Field[] FIELDS = {};

    public IsStocksHourOHLCHistoryFetchRunningRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static IsStocksHourOHLCHistoryFetchRunningRequestMessage create() {
        return new IsStocksHourOHLCHistoryFetchRunningRequestMessage();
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
    public IsStocksHourOHLCHistoryFetchRunningRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(IsStocksHourOHLCHistoryFetchRunningRequestMessage target) {
            super(target);
        }
    }
}
