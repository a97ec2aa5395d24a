// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * Outcome of cancelling a day OHLC history fetch (status set on error).
 */
public final class CancelStocksDayOHLCHistoryFetchResponseMessage extends HistoryStatusResponseMessage {
    public static final short TYPE = 223;

    public CancelStocksDayOHLCHistoryFetchResponseMessage() {
        super(TYPE);
    }

    public static CancelStocksDayOHLCHistoryFetchResponseMessage create() {
        return new CancelStocksDayOHLCHistoryFetchResponseMessage();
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
    public CancelStocksDayOHLCHistoryFetchResponseMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends HistoryStatusResponseMessage.Serializer<Serializer> {
        Serializer(CancelStocksDayOHLCHistoryFetchResponseMessage target) {
            super(target);
        }
    }
}
