// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks whether a trade history fetch is running.
 */
public final class IsStocksTradeHistoryFetchRunningRequestMessage extends RoeMessage {
    public static final short TYPE = 238;
    private static final Field[] FIELDS = {};

    public IsStocksTradeHistoryFetchRunningRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static IsStocksTradeHistoryFetchRunningRequestMessage create() {
        return new IsStocksTradeHistoryFetchRunningRequestMessage();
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
    public IsStocksTradeHistoryFetchRunningRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(IsStocksTradeHistoryFetchRunningRequestMessage target) {
            super(target);
        }
    }
}
