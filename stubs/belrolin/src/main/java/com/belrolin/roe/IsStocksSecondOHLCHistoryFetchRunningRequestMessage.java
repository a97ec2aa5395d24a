// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks whether a second OHLC history fetch is running.
 */
public final class IsStocksSecondOHLCHistoryFetchRunningRequestMessage extends RoeMessage {
    public static final short TYPE = 202;
    private static final Field[] FIELDS = {};

    public IsStocksSecondOHLCHistoryFetchRunningRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static IsStocksSecondOHLCHistoryFetchRunningRequestMessage create() {
        return new IsStocksSecondOHLCHistoryFetchRunningRequestMessage();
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
    public IsStocksSecondOHLCHistoryFetchRunningRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(IsStocksSecondOHLCHistoryFetchRunningRequestMessage target) {
            super(target);
        }
    }
}
