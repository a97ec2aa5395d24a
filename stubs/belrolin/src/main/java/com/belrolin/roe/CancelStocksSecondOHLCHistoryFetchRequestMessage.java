// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks to cancel the running second OHLC history fetch.
 */
public final class CancelStocksSecondOHLCHistoryFetchRequestMessage extends RoeMessage {
    public static final short TYPE = 204;
    private static final Field[] FIELDS = {};

    public CancelStocksSecondOHLCHistoryFetchRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static CancelStocksSecondOHLCHistoryFetchRequestMessage create() {
        return new CancelStocksSecondOHLCHistoryFetchRequestMessage();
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
    public CancelStocksSecondOHLCHistoryFetchRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(CancelStocksSecondOHLCHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
