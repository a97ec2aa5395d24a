// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks to cancel the running minute OHLC history fetch.
 */
public final class CancelStocksMinuteOHLCHistoryFetchRequestMessage extends RoeMessage {
    public static final short TYPE = 210;
    private static final Field[] FIELDS = {};

    public CancelStocksMinuteOHLCHistoryFetchRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static CancelStocksMinuteOHLCHistoryFetchRequestMessage create() {
        return new CancelStocksMinuteOHLCHistoryFetchRequestMessage();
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
    public CancelStocksMinuteOHLCHistoryFetchRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(CancelStocksMinuteOHLCHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
