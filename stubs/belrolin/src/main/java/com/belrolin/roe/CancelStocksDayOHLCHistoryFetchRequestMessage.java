// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Asks to cancel the running day OHLC history fetch.
 */
public final class CancelStocksDayOHLCHistoryFetchRequestMessage extends RoeMessage {
    public static final short TYPE = 222;
    private static final Field[] FIELDS = {};

    public CancelStocksDayOHLCHistoryFetchRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static CancelStocksDayOHLCHistoryFetchRequestMessage create() {
        return new CancelStocksDayOHLCHistoryFetchRequestMessage();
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
    public CancelStocksDayOHLCHistoryFetchRequestMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(CancelStocksDayOHLCHistoryFetchRequestMessage target) {
            super(target);
        }
    }
}
