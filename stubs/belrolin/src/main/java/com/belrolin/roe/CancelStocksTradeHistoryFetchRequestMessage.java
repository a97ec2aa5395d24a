// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks to cancel the running trade history fetch.
 */
public final class CancelStocksTradeHistoryFetchRequestMessage extends RoeMessage {
    public static final short TYPE = 240;
    private static final Field[] FIELDS = {};

    public CancelStocksTradeHistoryFetchRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static CancelStocksTradeHistoryFetchRequestMessage create() {
        return new CancelStocksTradeHistoryFetchRequestMessage();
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
    public CancelStocksTradeHistoryFetchRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(CancelStocksTradeHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
