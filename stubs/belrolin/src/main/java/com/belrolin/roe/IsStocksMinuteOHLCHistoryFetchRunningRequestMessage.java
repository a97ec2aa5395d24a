// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks whether a minute OHLC history fetch is running.
 */
public final class IsStocksMinuteOHLCHistoryFetchRunningRequestMessage extends RoeMessage {
    public static final short TYPE = 208;
    private static final Field[] FIELDS = {};

    public IsStocksMinuteOHLCHistoryFetchRunningRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static IsStocksMinuteOHLCHistoryFetchRunningRequestMessage create() {
        return new IsStocksMinuteOHLCHistoryFetchRunningRequestMessage();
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
    public IsStocksMinuteOHLCHistoryFetchRunningRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(IsStocksMinuteOHLCHistoryFetchRunningRequestMessage target) {
            super(target);
        }
    }
}
