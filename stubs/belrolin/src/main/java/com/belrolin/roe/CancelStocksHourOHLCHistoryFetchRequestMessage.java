// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks to cancel the running hour OHLC history fetch.
 */
public final class CancelStocksHourOHLCHistoryFetchRequestMessage extends RoeMessage {
    public static final short TYPE = 216;
    private static final Field[] FIELDS = {};

    public CancelStocksHourOHLCHistoryFetchRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static CancelStocksHourOHLCHistoryFetchRequestMessage create() {
        return new CancelStocksHourOHLCHistoryFetchRequestMessage();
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
    public CancelStocksHourOHLCHistoryFetchRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(CancelStocksHourOHLCHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
